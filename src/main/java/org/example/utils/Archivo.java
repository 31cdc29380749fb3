package org.example.utils;

/**
 * Archivo encontrado al escanear una carpeta: nombre sin extension y ruta absoluta.
 */
public class Archivo {

    private String nombre;
    private String path;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
