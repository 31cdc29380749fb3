/*
 * Carries one tax line as a Jackson bean: getters and setters define the JSON properties, unknown
 * properties are ignored on reading, and any field still null is left out on writing. Every field
 * is a boxed type, so an unset field is null and never written as a zero default.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Tributo
{
	private String codigo;
	/**
	 * Float, while the other numeric fields are Double; arithmetic that mixes them widens the
	 * Float to double.
	 */
	private Float monto;
	private Double cantidad_gravable;
	private Double porcentaje_aplicable;
	private Double precio_ref_barril;
	private Double precio_ref_publico;
	private Double precio_unitario_sugerido;

	public String getCodigo()
	{
		return codigo;
	}

	public Float getMonto()
	{
		return monto;
	}

	public Double getCantidad_gravable()
	{
		return cantidad_gravable;
	}

	public Double getPorcentaje_aplicable()
	{
		return porcentaje_aplicable;
	}

	public Double getPrecio_ref_barril()
	{
		return precio_ref_barril;
	}

	public Double getPrecio_ref_publico()
	{
		return precio_ref_publico;
	}

	public Double getPrecio_unitario_sugerido()
	{
		return precio_unitario_sugerido;
	}

	public void setCodigo(String codigo)
	{
		this.codigo = codigo;
	}

	public void setMonto(Float monto)
	{
		this.monto = monto;
	}

	public void setCantidad_gravable(Double cantidad_gravable)
	{
		this.cantidad_gravable = cantidad_gravable;
	}

	public void setPorcentaje_aplicable(Double porcentaje_aplicable)
	{
		this.porcentaje_aplicable = porcentaje_aplicable;
	}

	public void setPrecio_ref_barril(Double precio_ref_barril)
	{
		this.precio_ref_barril = precio_ref_barril;
	}

	public void setPrecio_ref_publico(Double precio_ref_publico)
	{
		this.precio_ref_publico = precio_ref_publico;
	}

	public void setPrecio_unitario_sugerido(Double precio_unitario_sugerido)
	{
		this.precio_unitario_sugerido = precio_unitario_sugerido;
	}
}
