package org.example.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.example.Home;

public class ContingenciaUtils {

    public static final String ARCHIVO_CERTIFICADO = "certificado.crt";

    /**
     * Indica si el servicio de URL_CERTIFICACION responde; si no, los documentos van a contingencia.
     */
    public boolean isInternetAvailable() {
        try {
            String url = new GetProperties().getProperties().get("URL_CERTIFICACION");
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);
            con.getResponseCode();
            con.disconnect();
            return true;
        } catch (Exception e) {
            System.out.println("Sin conexion con el certificador: " + e.getMessage());
            return false;
        }
    }

    /**
     * Devuelve el texto del certificado del emisor (llave privada PEM) guardado en la carpeta Alchemy.
     */
    public String leerArchivoCRT() {
        try {
            return new String(Files.readAllBytes(Paths.get(Home.alchemyHome, ARCHIVO_CERTIFICADO)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("No se pudo leer el certificado: " + e.getMessage());
            return null;
        }
    }
}
