package com.ixtaren.Firmador;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;

public class Firmador {

  /**
   * Firma el DTE como JWS compacto (RS512) con la llave privada PEM (PKCS#8) del certificado.
   * @param json DTE en json
   * @param certificado texto PEM de la llave privada del emisor
   * @return {"ok": true, "token": jws} o {"ok": false, "mensaje": motivo}
   */
  public String firmar(String json, String certificado) {
    ObjectMapper objectMapper = new ObjectMapper();
    Map<String, Object> respuesta = new HashMap<>();
    try {
      String base64 = certificado.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
      PrivateKey llave = KeyFactory.getInstance("RSA")
          .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
      JsonWebSignature jws = new JsonWebSignature();
      jws.setPayload(objectMapper.readTree(json).toString());
      jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA512);
      jws.setKey(llave);
      respuesta.put("ok", true);
      respuesta.put("token", jws.getCompactSerialization());
    } catch (Exception e) {
      respuesta.put("ok", false);
      respuesta.put("mensaje", "Error al firmar el documento: " + e.getMessage());
    }
    try {
      return objectMapper.writeValueAsString(respuesta);
    } catch (Exception e) {
      return "{\"ok\":false}";
    }
  }
}
