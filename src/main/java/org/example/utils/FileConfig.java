/*
 * Mutable bean holding seven general settings as plain strings, all null until set: key, user,
 * certification and invalidation URLs, identifier, read mode and path. toString renders them as
 * KEY=value lines. These use the same key names that GetProperties reads from
 * configuracionesGenerales.txt and LoadGeneralProperty writes into it. No newline follows the last
 * PATH line.
 */
package org.example.utils;

public class FileConfig {
    private String llave;
    private String usuario;
    private String url_certificacion;
    private String url_invalidacion;
    private String identificador;
    private String lectura;
    private String path;

    public FileConfig() {

    }

    @Override
    public String toString() {
        // Unset fields print as the text null; for example, an unset identifier yields
        // IDENTIFICADOR=null rather than an empty value.
        return "LLAVE=" + llave + "\n" +
                "USUARIO=" + usuario + "\n" +
                "URL_CERTIFICACION=" + url_certificacion + "\n" +
                "URL_INVALIDACION=" + url_invalidacion + "\n" +
                "IDENTIFICADOR=" + identificador + "\n" +
                "LECTURA=" + lectura + "\n" +
                "PATH=" + path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLlave() {
        return llave;
    }

    public void setLlave(String llave) {
        this.llave = llave;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getUrl_certificacion() {
        return url_certificacion;
    }

    public void setUrl_certificacion(String url_certificacion) {
        this.url_certificacion = url_certificacion;
    }

    public String getUrl_invalidacion() {
        return url_invalidacion;
    }

    public void setUrl_invalidacion(String url_invalidacion) {
        this.url_invalidacion = url_invalidacion;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public String getLectura() {
        return lectura;
    }

    public void setLectura(String lectura) {
        this.lectura = lectura;
    }



}
