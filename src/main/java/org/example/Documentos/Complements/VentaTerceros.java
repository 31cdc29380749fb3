/*
 * Bean with a nit and a nombre, bound by Jackson with null fields omitted. DocumentoCertificacion
 * reads and writes it under the key venta_tercero.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class VentaTerceros
{
	private String nit;
	private String nombre;

	public String getNit() { return nit; }

	public void setNit(String nit) { this.nit = nit; }

	public String getNombre() { return nombre; }

	public void setNombre(String nombre) { this.nombre = nombre; }
}
