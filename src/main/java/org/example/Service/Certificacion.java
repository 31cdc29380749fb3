package org.example.Service;

import org.example.utils.GetProperties;

/**
 * Certifica un documento en el servicio de URL_CERTIFICACION.
 */
public class Certificacion {

    public String certificar(String json, String identificador) {
        String url = new GetProperties().getProperties().get("URL_CERTIFICACION");
        return new ApiClient_Inv().post(url, json, identificador);
    }
}
