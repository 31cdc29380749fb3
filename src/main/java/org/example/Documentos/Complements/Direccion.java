/*
 * Holds departamento, municipio and complemento as text, bound by Jackson with keys taken from the
 * getter names. Unknown JSON keys are ignored on reading and null fields are omitted on writing,
 * so a partly filled address writes only the parts that are set.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Direccion
{
	private String departamento;
	private String municipio;
	private String complemento;

	public String getDepartamento() { return departamento; }

	public void setDepartamento(String departamento) { this.departamento = departamento; }

	public String getMunicipio() { return municipio; }

	public void setMunicipio(String municipio) { this.municipio = municipio; }

	public String getComplemento() { return complemento; }

	public void setComplemento(String complemento) { this.complemento = complemento; }
}
