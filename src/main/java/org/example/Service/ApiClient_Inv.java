package org.example.Service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.example.utils.GetProperties;

/**
 * Envia un JSON por POST al servicio con el usuario y la llave de configuracionesGenerales.txt y
 * devuelve la respuesta. Si el servicio no responde, devuelve {"ok": false} con el motivo.
 */
public class ApiClient_Inv {

    public String post(String url, String json) {
        return post(url, json, null);
    }

    public String post(String url, String json, String identificador) {
        Map<String, String> configuracion = new GetProperties().getProperties();
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(60000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept-Charset", "utf-8");
            con.setRequestProperty("usuario", configuracion.get("USUARIO"));
            con.setRequestProperty("llave", configuracion.get("LLAVE"));
            if (identificador != null) {
                con.setRequestProperty("identificador", identificador);
            }
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            InputStream respuesta = con.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? con.getInputStream() : con.getErrorStream();
            try (InputStream in = respuesta) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            ObjectMapper objectMapper = new ObjectMapper();
            ObjectNode error = objectMapper.createObjectNode();
            error.put("ok", false);
            error.put("mensaje", "Error al conectar con el servicio: " + e);
            return error.toString();
        }
    }
}
