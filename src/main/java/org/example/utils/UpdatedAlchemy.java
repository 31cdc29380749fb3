package org.example.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.example.Home;

/**
 * Consulta la ultima version publicada en la direccion de actualizacion (propiedad
 * actualizacion.url) y descarga el instalador en la carpeta Alchemy.
 */
public class UpdatedAlchemy {

    public Map<String, Object> getVersionLatest() {
        Map<String, Object> data = new HashMap<>();
        try (InputStream in = new URL(System.getProperty("actualizacion.url", "http://localhost:8089/api/v1/version")).openStream()) {
            JsonNode json = new ObjectMapper().readTree(in);
            data.put("version", json.get("version").asDouble());
            data.put("url_download", json.get("url_download").asText());
        } catch (Exception e) {
            System.err.println("No se pudo consultar la actualizacion: " + e.getMessage());
        }
        return data;
    }

    public boolean isUpdated(Double versionLatest) {
        Properties properties = new Properties();
        try (InputStream input = getClass().getResourceAsStream("/config.properties")) {
            properties.load(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return versionLatest == null || versionLatest <= Double.parseDouble(properties.getProperty("app.version"));
    }

    public void descargarArchivo(String url) {
        String nombre = url.substring(url.lastIndexOf('/') + 1);
        new DownloadPdf().download(url, Home.alchemyHome + "/" + nombre);
    }
}
