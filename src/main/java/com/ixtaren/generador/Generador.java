package com.ixtaren.generador;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixtaren.Certificar.Anular;
import com.ixtaren.Certificar.Certificar;
import com.ixtaren.DTE.CCF;
import com.ixtaren.DTE.FEX;
import com.ixtaren.DTE.Factura;
import com.ixtaren.DTE.NCD;
import com.ixtaren.DTE.NR;
import com.ixtaren.Firmador.Firmador;

import java.util.HashMap;
import java.util.Map;

public class Generador {
  private String usuario;
  private String llave;

  private String ambiente;

  /**
   * The three values are stored unchanged and handed to every Certificar and Anular created later.
   */
  public Generador(String usuario, String llave, String ambiente) {
    this.usuario = usuario;
    this.llave = llave;
    this.ambiente = ambiente;
    
  }

  public String holaMundo() {
    return "Generador de DTEs";
  }

  public String generarJson(String jsonString) {
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      JsonNode json = objectMapper.readTree(jsonString);
      JsonNode jsonDte = null;
      String tipoDte = null;
      if(!json.has("documento")) {
        Map<String, Object> returnData = new HashMap<>();
        Map<String, Object> errores = new HashMap<>();
        errores.put("documento", "El campo documento es requerido");
        returnData.put("ok", false);
        returnData.put("errores", errores);
        return objectMapper.writeValueAsString(returnData);
      }
      // A missing tipo_dte becomes the text "null", which reaches the default branch and reports
      // an invalid type.
      tipoDte = json.get("documento").has("tipo_dte") ? json.get("documento").get("tipo_dte").asText(): "null";
      switch (tipoDte) {
        case "01":
            Factura fact = new Factura(json);
            jsonDte = fact.generarJson();
            break;
        case "03":
            CCF ccf = new CCF(json);
            jsonDte = ccf.generarJson();
            break;
        case "04":
            NR nr = new NR(json);
            jsonDte = nr.generarJson();
            break;
        // Types "05" and "06" are both built by NCD; the builder reads the type from the input
        // itself.
        case "05":
            NCD nc = new NCD(json);
            jsonDte = nc.generarJson();
            break;
        case "06":
            NCD nd = new NCD(json);
            jsonDte = nd.generarJson();
            break;
        case "11":
            FEX fex = new FEX(json);
            jsonDte = fex.generarJson();
            break;
        default:
            Map<String, Object> returnData = new HashMap<>();
            Map<String, Object> errores = new HashMap<>();
            errores.put("tipo_dte", "El tipo de documento no es válido");
            returnData.put("ok", false);
            returnData.put("errores", errores);
            return objectMapper.writeValueAsString(returnData);

      }

      // Whether or not the builder set ok to false, its JSON is returned serialized as is, so
      // errors and documents share one path.
      if(jsonDte.has("ok") && !jsonDte.get("ok").asBoolean()) {
        String response = objectMapper.writeValueAsString(jsonDte);
        return response;
      } else {
        String jsonDte2 = objectMapper.writeValueAsString(jsonDte);
        return jsonDte2;
      }
    } catch (Exception e) {
      // Any exception, including unparsable input, is reported under the documento key.
      // String.valueOf turns a null message into "null".
      Map<String, Object> returnData = new HashMap<>();
      Map<String, Object> errores = new HashMap<>();
      errores.put("documento", String.valueOf(e.getMessage()));
      returnData.put("ok", false);
      returnData.put("errores", errores);
      return objectMapper.valueToTree(returnData).toString();
    }
  }


  public String firmar(String json, String certificado) {
    Firmador firmador = new Firmador();
    return firmador.firmar(json, certificado);
  }

  /**
   * Without an identificador, Certificar receives null for it.
   */
  public String certificar(String json) {
    Certificar certificar = new Certificar(this.usuario, this.llave, null, this.ambiente);
    String respuesta = certificar.certificar(json);
    respuesta = respuesta.replace("\\u0026", "&");
    return respuesta;
  }

  public String certificar(String json, String identificador) {
    Certificar certificar = new Certificar(this.usuario, this.llave, identificador, this.ambiente);
    String respuesta = certificar.certificar(json);
    respuesta = respuesta.replace("\\u0026", "&");
    return respuesta;
  }

  /**
   * Sends a contingency document with the given token through the same Certificar setup as
   * certificar.
   */
  public String envioContingencia(String token, String json, String identificador) {
    Certificar certificar = new Certificar(this.usuario, this.llave, identificador, this.ambiente);
    String respuesta = certificar.enviarContingencia(token, json);
    respuesta = respuesta.replace("\\u0026", "&");
    return respuesta;
  }

  public String envioContingencia(String token, String json) {
    Certificar certificar = new Certificar(this.usuario, this.llave, null, this.ambiente);
    String respuesta = certificar.enviarContingencia(token, json);
    respuesta = respuesta.replace("\\u0026", "&");
    return respuesta;
  }

  /**
   * Anular takes only the usuario, llave and ambiente, with no identificador.
   */
  public String envioAnulacion(String json) {
    Anular anular = new Anular(this.usuario, this.llave, this.ambiente);
    String respuesta = anular.enviarAnulacion(json);
    respuesta = respuesta.replace("\\u0026", "&");
    return respuesta;
  }

}
