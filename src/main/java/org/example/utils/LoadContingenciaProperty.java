/*
 * Declares a class with no fields or methods of its own.
 */
package org.example.utils;

public class LoadContingenciaProperty {

}
