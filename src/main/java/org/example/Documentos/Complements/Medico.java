/*
 * Bean for a medico entry with nombre, nit, documento and a service type. It is nested inside
 * OtrosDocumentos and bound by Jackson with null fields omitted.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Medico
{
	private String nombre;
	private String nit;
	private String documento;
	/**
	 * tipo_servicio is left out of the JSON whenever it is 0, because of NON_DEFAULT.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int tipo_servicio;

	public String getNombre() { return nombre; }

	public void setNombre(String nombre) { this.nombre = nombre; }

	public String getNit() { return nit; }

	public void setNit(String nit) { this.nit = nit; }

	public String getDocumento() { return documento; }

	public void setDocumento(String documento) { this.documento = documento; }

	public int getTipo_servicio() { return tipo_servicio; }

	public void setTipo_servicio(int tipo_servicio) { this.tipo_servicio = tipo_servicio; }
}
