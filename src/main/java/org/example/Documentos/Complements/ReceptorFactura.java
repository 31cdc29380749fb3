/*
 * Public-field receiver holder; its activity description is keyed "descActividad", not
 * "descripcion_actividad".
 */
package org.example.Documentos.Complements;

public class ReceptorFactura
{
	public String tipo_documento;
	public String numero_documento;
	public String nrc;
	public String nombre;
	public String descActividad;
	public String codigo_actividad;
	public String nombre_comercial;
	public String telefono;
	public String correo;
}
