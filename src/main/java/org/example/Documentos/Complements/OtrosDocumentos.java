/*
 * Bean for an entry of other documents, bound by Jackson with null fields omitted. It holds a
 * numeric codigo, descripcion and detalle, an optional nested Medico, and transport data with
 * plate and driver details.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OtrosDocumentos
{
	/**
	 * codigo and modo_transporte use NON_DEFAULT, so each is left out of the JSON when it is 0.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int codigo;
	private String descripcion;
	private String detalle;
	/**
	 * Medico is written as a nested object only when set.
	 */
	private Medico medico;
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int modo_transporte;
	private String placa_transporte;
	/**
	 * The JSON key is identificacion_conductor for both reading and writing, which differs from
	 * the Java name identificador_conductor. Code that builds or reads this JSON by hand must use
	 * the annotated key.
	 */
	@JsonProperty("identificacion_conductor")
	private String identificador_conductor;
	private String nombre_conductor;

	public int getCodigo() { return codigo; }

	public void setCodigo(int codigo) { this.codigo = codigo; }

	public String getDescripcion() { return descripcion; }

	public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

	public String getDetalle() { return detalle; }

	public void setDetalle(String detalle) { this.detalle = detalle; }

	public Medico getMedico() { return medico; }

	public void setMedico(Medico medico) { this.medico = medico; }

	public int getModo_transporte() { return modo_transporte; }

	public void setModo_transporte(int modo_transporte) { this.modo_transporte = modo_transporte; }

	public String getPlaca_transporte() { return placa_transporte; }

	public void setPlaca_transporte(String placa_transporte) { this.placa_transporte = placa_transporte; }

	public String getIdentificador_conductor() { return identificador_conductor; }

	public void setIdentificador_conductor(String identificador_conductor) { this.identificador_conductor = identificador_conductor; }

	public String getNombre_conductor() { return nombre_conductor; }

	public void setNombre_conductor(String nombre_conductor) { this.nombre_conductor = nombre_conductor; }
}
