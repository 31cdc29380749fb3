package org.example.utils;

/**
 * Una fila de la ventana de resultados: archivo, estado y fecha de modificacion.
 */
public class Resultado {

    private final String nombre;
    private final String estado;
    private final String fecha;

    public Resultado(String nombre, String estado, String fecha) {
        this.nombre = nombre;
        this.estado = estado;
        this.fecha = fecha;
    }

    public String getNombre() {
        return nombre;
    }

    public String getEstado() {
        return estado;
    }

    public String getFecha() {
        return fecha;
    }
}
