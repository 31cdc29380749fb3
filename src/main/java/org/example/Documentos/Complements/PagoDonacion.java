/*
 * Plain holder whose public fields Jackson can read and write directly.
 */
package org.example.Documentos.Complements;

public class PagoDonacion
{
	public String codigo;
	public float monto;
}
