/*
 * Holds one payment entry as a Jackson bean: Jackson reads and writes it through the getters and
 * setters, ignores unknown JSON properties when reading, and leaves out null fields when writing.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Pago
{
	private String tipo;
	/**
	 * Boxed Float, so an unset amount stays null and is dropped from the JSON instead of being
	 * written as 0.
	 */
	private Float monto;
	private String codigo;
	private Float monto_pago;
	/**
	 * NON_DEFAULT on a primitive int means a periodo of 0 is never written, since 0 is its
	 * default.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int periodo;
	private String plazo;
	private String referencia;

	public String getTipo()
	{
		return tipo;
	}

	public Float getMonto()
	{
		return monto;
	}

	public String getCodigo()
	{
		return codigo;
	}

	public Float getMonto_pago()
	{
		return monto_pago;
	}

	public int getPeriodo()
	{
		return periodo;
	}

	public String getPlazo()
	{
		return plazo;
	}

	public String getReferencia()
	{
		return referencia;
	}

	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}

	public void setMonto(Float monto)
	{
		this.monto = monto;
	}

	public void setCodigo(String codigo)
	{
		this.codigo = codigo;
	}

	public void setMonto_pago(Float monto_pago)
	{
		this.monto_pago = monto_pago;
	}

	public void setPeriodo(int periodo)
	{
		this.periodo = periodo;
	}

	public void setPlazo(String plazo)
	{
		this.plazo = plazo;
	}

	public void setReferencia(String referencia)
	{
		this.referencia = referencia;
	}
}
