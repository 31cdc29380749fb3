/*
 * Bean for an invalidation body, bound by Jackson with nulls omitted. It holds the establishment,
 * a uuid, an anulacion type, an optional nuevo_documento, the motivo, and nested Responsable and
 * Solicitante objects.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class InvalidacionCuerpo
{
	private String establecimiento;
	private String uuid;
	/**
	 * NON_DEFAULT omits tipo_anulacion when it is 0, so a caller must set a nonzero value for the
	 * key to appear.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int tipo_anulacion;
	private String nuevo_documento;
	private String motivo;
	/**
	 * Nested parties; each is written only when set, using its own keys taken from its getters.
	 */
	private Responsable responsable;
	private Solicitante solicitante;

	public String getEstablecimiento() { return establecimiento; }

	public void setEstablecimiento(String establecimiento) { this.establecimiento = establecimiento; }

	public String getUuid() { return uuid; }

	public void setUuid(String uuid) { this.uuid = uuid; }

	public int getTipo_anulacion() { return tipo_anulacion; }

	public void setTipo_anulacion(int tipo_anulacion) { this.tipo_anulacion = tipo_anulacion; }

	public String getNuevo_documento() { return nuevo_documento; }

	public void setNuevo_documento(String nuevo_documento) { this.nuevo_documento = nuevo_documento; }

	public String getMotivo() { return motivo; }

	public void setMotivo(String motivo) { this.motivo = motivo; }

	public Responsable getResponsable() { return responsable; }

	public void setResponsable(Responsable responsable) { this.responsable = responsable; }

	public Solicitante getSolicitante() { return solicitante; }

	public void setSolicitante(Solicitante solicitante) { this.solicitante = solicitante; }
}
