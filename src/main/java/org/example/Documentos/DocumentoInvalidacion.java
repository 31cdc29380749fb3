package org.example.Documentos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import org.example.Documentos.Complements.InvalidacionCuerpo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DocumentoInvalidacion
{
	private InvalidacionCuerpo invalidacion;

	public InvalidacionCuerpo getInvalidacion() { return invalidacion; }

	public void setInvalidacion(InvalidacionCuerpo invalidacion) { this.invalidacion = invalidacion; }
}
