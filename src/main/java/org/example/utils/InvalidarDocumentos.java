/*
 * procesarInvalidacion returns a Boolean that is always null, never true or false.
 */
package org.example.utils;

public class InvalidarDocumentos {

	public Boolean procesarInvalidacion() {
		return null;
	}
}
