/*
 * Bean naming a responsible person by nombre, tipo_documento and numero_documento, nested in
 * InvalidacionCuerpo and bound by Jackson. Unknown JSON keys are ignored and null fields are
 * omitted when writing.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Responsable
{
	private String nombre;
	/**
	 * The document type is kept as text, not as a number.
	 */
	private String tipo_documento;
	private String numero_documento;

	public String getNombre() { return nombre; }

	public void setNombre(String nombre) { this.nombre = nombre; }

	public String getTipo_documento() { return tipo_documento; }

	public void setTipo_documento(String tipo_documento) { this.tipo_documento = tipo_documento; }

	public String getNumero_documento() { return numero_documento; }

	public void setNumero_documento(String numero_documento) { this.numero_documento = numero_documento; }
}
