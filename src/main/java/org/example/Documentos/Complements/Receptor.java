/*
 * Describes the receiving party of a document as a Jackson bean: private fields exposed through
 * getters and setters, unknown JSON properties ignored on reading, null fields left out on
 * writing. Property names follow the getters, so they keep the fields' underscore spelling; for
 * example getTipo_documento gives "tipo_documento". The address is a nested Direccion object and
 * is left out entirely while null.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Receptor
{
	private String tipo_documento;
	private String numero_documento;
	private String nrc;
	private String nombre;
	private String nombre_comercial;
	private String descripcion_actividad;
	private String codigo_actividad;
	private String codigo_pais;
	private String complemento;
	private String telefono;
	private String tipo_establecimiento;
	/**
	 * When set, the address is written as a nested JSON object under "direccion"; when null, the
	 * key does not appear at all.
	 */
	private Direccion direccion;
	private String correo;
	private String correos_cc;
	/**
	 * Primitive int with NON_DEFAULT, so a tipo_persona of 0 is left out of the JSON and only
	 * non-zero values reach the output.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int tipo_persona;
	private String titulo_bienes;

	public void setCorreos_cc(String value) { this.correos_cc = value; }

	public String getCorreos_cc() { return correos_cc; }

	public String getTipo_documento()
	{
		return tipo_documento;
	}

	public String getNumero_documento()
	{
		return numero_documento;
	}

	public String getNrc()
	{
		return nrc;
	}

	public String getNombre()
	{
		return nombre;
	}

	public String getNombre_comercial()
	{
		return nombre_comercial;
	}

	public String getDescripcion_actividad()
	{
		return descripcion_actividad;
	}

	public String getCodigo_actividad()
	{
		return codigo_actividad;
	}

	public String getCodigo_pais()
	{
		return codigo_pais;
	}

	public String getComplemento()
	{
		return complemento;
	}

	public String getTelefono()
	{
		return telefono;
	}

	public String getTipo_establecimiento()
	{
		return tipo_establecimiento;
	}

	public Direccion getDireccion()
	{
		return direccion;
	}

	public String getCorreo()
	{
		return correo;
	}

	/**
	 * Returns 0 when never set, which is the same value that serialization omits, so an unset
	 * field and an explicit 0 cannot be told apart.
	 */
	public int getTipo_persona()
	{
		return tipo_persona;
	}

	public String getTitulo_bienes()
	{
		return titulo_bienes;
	}

	public void setTipo_documento(String tipo_documento) { this.tipo_documento = tipo_documento; }

	public void setNumero_documento(String numero_documento)
	{
		this.numero_documento = numero_documento;
	}

	public void setNrc(String nrc) { this.nrc = nrc; }

	public void setNombre(String nombre) { this.nombre = nombre; }

	public void setNombre_comercial(String nombre_comercial)
	{
		this.nombre_comercial = nombre_comercial;
	}

	public void setDescripcion_actividad(String descripcion_actividad)
	{
		this.descripcion_actividad = descripcion_actividad;
	}

	public void setCodigo_actividad(String codigo_actividad)
	{
		this.codigo_actividad = codigo_actividad;
	}

	public void setCodigo_pais(String codigo_pais) { this.codigo_pais = codigo_pais; }

	public void setComplemento(String complemento) { this.complemento = complemento; }

	public void setTelefono(String telefono) { this.telefono = telefono; }

	public void setTipo_establecimiento(String tipo_establecimiento)
	{
		this.tipo_establecimiento = tipo_establecimiento;
	}

	public void setDireccion(Direccion direccion) { this.direccion = direccion; }

	public void setCorreo(String correo) { this.correo = correo; }

	public void setTipo_persona(int tipo_persona)
	{
		this.tipo_persona = tipo_persona;
	}

	public void setTitulo_bienes(String titulo_bienes) { this.titulo_bienes = titulo_bienes; }
}
