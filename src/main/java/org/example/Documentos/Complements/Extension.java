/*
 * Bean holding extension data: who delivers and who receives (a name and a document for each),
 * observaciones, placa_vehiculo and codigo_empleado. All fields are text and are bound by Jackson.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Every field is a String, so NON_NULL alone controls the output: a null field is omitted, while
 * an empty string is still written as "". Unknown input keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Extension
{
	/**
	 * The entrega and recibe pairs are independent fields; nothing in this class requires a name
	 * to come with its document or the reverse.
	 */
	private String nombre_entrega;
	private String documento_entrega;
	private String nombre_recibe;
	private String documento_recibe;
	private String observaciones;
	private String placa_vehiculo;
	private String codigo_empleado;

	public String getNombre_entrega() { return nombre_entrega; }

	public void setNombre_entrega(String nombre_entrega) { this.nombre_entrega = nombre_entrega; }

	public String getDocumento_entrega() { return documento_entrega; }

	public void setDocumento_entrega(String documento_entrega) { this.documento_entrega = documento_entrega; }

	public String getNombre_recibe() { return nombre_recibe; }

	public void setNombre_recibe(String nombre_recibe) { this.nombre_recibe = nombre_recibe; }

	public String getDocumento_recibe() { return documento_recibe; }

	public void setDocumento_recibe(String documento_recibe) { this.documento_recibe = documento_recibe; }

	public String getObservaciones() { return observaciones; }

	public void setObservaciones(String observaciones) { this.observaciones = observaciones; }

	public String getPlaca_vehiculo() { return placa_vehiculo; }

	public void setPlaca_vehiculo(String placa_vehiculo) { this.placa_vehiculo = placa_vehiculo; }

	public String getCodigo_empleado() { return codigo_empleado; }

	public void setCodigo_empleado(String codigo_empleado) { this.codigo_empleado = codigo_empleado; }
}
