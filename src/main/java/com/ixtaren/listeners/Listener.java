/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.ixtaren.listeners;

public class Listener {

















}
