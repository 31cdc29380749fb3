/*
 * Bean for a related document reference, read and written by Jackson with snake_case JSON keys
 * that match the getter names; null fields are omitted.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DocumentoRelacionado
{
	private String tipo_documento;
	/**
	 * NON_DEFAULT drops this int when it is 0, so an unset value and an explicit 0 both leave the
	 * key out of the JSON.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int tipo_generacion;
	private String numero_documento;
	private String fecha_emision;

	public String getTipo_documento() { return tipo_documento; }

	public void setTipo_documento(String tipo_documento) { this.tipo_documento = tipo_documento; }

	public int getTipo_generacion() { return tipo_generacion; }

	public void setTipo_generacion(int tipo_generacion) { this.tipo_generacion = tipo_generacion; }

	public String getNumero_documento() { return numero_documento; }

	public void setNumero_documento(String numero_documento) { this.numero_documento = numero_documento; }

	public String getFecha_emision() { return fecha_emision; }

	public void setFecha_emision(String fecha_emision) { this.fecha_emision = fecha_emision; }
}
