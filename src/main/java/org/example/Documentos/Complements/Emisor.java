/*
 * Bean for the emisor party, holding identifiers, names, establishment codes, contact data and a
 * nested Direccion, bound by Jackson. JSON keys follow the getter names, such as nombre_comercial
 * and codigo_establecimiento_mh.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Unknown input keys are skipped instead of failing deserialization, and any field left null is
 * omitted from the output rather than written as null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Emisor
{
	/**
	 * Identifiers are kept as String, so leading zeros and separators in the input text are kept
	 * as they arrive.
	 */
	private String nit;
	private String nrc;
	private String nombre;
	private String nombre_comercial;
	private String codigo_actividad;
	private String tipo_establecimiento;
	private String codigo_establecimiento_mh;
	private String correo;
	private String telefono;
	/**
	 * Nested object; when it is null, the whole direccion key is omitted.
	 */
	private Direccion direccion;

	public String getNit() { return nit; }

	public void setNit(String nit) { this.nit = nit; }

	public String getNrc() { return nrc; }

	public void setNrc(String nrc) { this.nrc = nrc; }

	public String getNombre() { return nombre; }

	public void setNombre(String nombre) { this.nombre = nombre; }

	public String getNombre_comercial() { return nombre_comercial; }

	public void setNombre_comercial(String nombre_comercial) { this.nombre_comercial = nombre_comercial; }

	public String getCodigo_actividad() { return codigo_actividad; }

	public void setCodigo_actividad(String codigo_actividad) { this.codigo_actividad = codigo_actividad; }

	public String getTipo_establecimiento() { return tipo_establecimiento; }

	public void setTipo_establecimiento(String tipo_establecimiento) { this.tipo_establecimiento = tipo_establecimiento; }

	public String getCodigo_establecimiento_mh() { return codigo_establecimiento_mh; }

	public void setCodigo_establecimiento_mh(String codigo_establecimiento_mh) { this.codigo_establecimiento_mh = codigo_establecimiento_mh; }

	public String getCorreo() { return correo; }

	public void setCorreo(String correo) { this.correo = correo; }

	public String getTelefono() { return telefono; }

	public void setTelefono(String telefono) { this.telefono = telefono; }

	public Direccion getDireccion() { return direccion; }

	public void setDireccion(Direccion direccion) { this.direccion = direccion; }
}
