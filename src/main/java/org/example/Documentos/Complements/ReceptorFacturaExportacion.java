/*
 * Public-field receiver holder; tipo_persona is a primitive defaulting to 0, so it is never null.
 */
package org.example.Documentos.Complements;

public class ReceptorFacturaExportacion
{
	public String tipo_documento;
	public String numero_documento;
	public String nombre;
	public String descripcion_actividad;
	public String nombre_comercial;
	public String codigo_pais;
	public String complemento;
	public String correo;
	public int tipo_persona;
}
