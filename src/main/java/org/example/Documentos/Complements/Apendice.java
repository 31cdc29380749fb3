/*
 * Bean for one campo, etiqueta and valor triple, bound to JSON by Jackson: unknown keys are
 * skipped when reading, and null fields are left out when writing.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Apendice
{
	private String campo;
	private String etiqueta;
	private String valor;

	public String getCampo() { return campo; }

	public void setCampo(String campo) { this.campo = campo; }

	public String getEtiqueta() { return etiqueta; }

	public void setEtiqueta(String etiqueta) { this.etiqueta = etiqueta; }

	public String getValor() { return valor; }

	public void setValor(String valor) { this.valor = valor; }
}
