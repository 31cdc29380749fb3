/*
 * Bean describing a donante party, bound by Jackson with snake_case keys taken from the getters;
 * unknown keys are ignored and nulls are not written. The address is a nested Direccion object
 * serialized under the direccion key.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Donante
{
	private String tipo_documento;
	private String numero_documento;
	private String nrc;
	private String nombre;
	private String codigo_actividad;
	private String correo;
	/**
	 * A primitive int is never null, so NON_DEFAULT is what omits it: a value of 0 is left out of
	 * the JSON, which means 0 cannot be sent as a real value.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int domicilio_fiscal;
	private String codigo_pais;
	/**
	 * Written as a nested object only when set; its own null fields are dropped by Direccion's
	 * NON_NULL rule.
	 */
	private Direccion direccion;

	public String getTipo_documento() { return tipo_documento; }

	public void setTipo_documento(String tipo_documento) { this.tipo_documento = tipo_documento; }

	public String getNumero_documento() { return numero_documento; }

	public void setNumero_documento(String numero_documento) { this.numero_documento = numero_documento; }

	public String getNrc() { return nrc; }

	public void setNrc(String nrc) { this.nrc = nrc; }

	public String getNombre() { return nombre; }

	public void setNombre(String nombre) { this.nombre = nombre; }

	public String getCodigo_actividad() { return codigo_actividad; }

	public void setCodigo_actividad(String codigo_actividad) { this.codigo_actividad = codigo_actividad; }

	public String getCorreo() { return correo; }

	public void setCorreo(String correo) { this.correo = correo; }

	public int getDomicilio_fiscal() { return domicilio_fiscal; }

	public void setDomicilio_fiscal(int domicilio_fiscal) { this.domicilio_fiscal = domicilio_fiscal; }

	public String getCodigo_pais() { return codigo_pais; }

	public void setCodigo_pais(String codigo_pais) { this.codigo_pais = codigo_pais; }

	public Direccion getDireccion() { return direccion; }

	public void setDireccion(Direccion direccion) { this.direccion = direccion; }
}
