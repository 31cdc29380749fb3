/*
 * Sends an invalidation document as JSON to the certification web service and returns the raw
 * response text. The constructor fixes the credentials, the environment code and the base URL.
 * enviarAnulacion then checks the service through ping before posting. The environment decides two
 * things separately: "02" picks the sandbox host, while both "00" and "02" pick the test path.
 * Failures come back as returned strings, not exceptions.
 */
package com.ixtaren.Certificar;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Anular {
  private String usuario;
  private String llave;
  private String ambiente; // 00 y 02 usan la ruta de pruebas
  private String URL = "";

  public Anular(String usuario, String llave, String ambiente) {
    this.usuario = usuario;
    this.llave = llave;
    this.ambiente = ambiente;
    // A certificador.url system property, when set, overrides the host chosen from ambiente;
    // ambiente must not be null because equals is called on it.
    URL = System.getProperty("certificador.url",
      ambiente.equals("02")
        ? "https://sandbox-certificador.example"
        : "https://certificador.example");
  }

  /**
   * POST request para enviar DTE a WS Infile
   * @param dte DTE en JSON
   * @return JSON con la respuesta del WS Infile
   */
  public String enviarAnulacion(String dte) {
    // Nothing is posted unless the ping endpoint answers 200.
    if (!ping()) return "Error al conectar con WS Infile";
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      System.out.println("Enviando DTE a WS Infile*******************");
      // Parsing and re-serialising sends a compact form of the document; malformed JSON throws
      // here and ends in the catch below.
      JsonNode json = objectMapper.readTree(dte);
      String jsonString = objectMapper.writeValueAsString(json);
      URL url = new URL(URL + "/api/v1/certificacion/prod/documento/invalidacion");
      // Environments 00 and 02 use the test path; any other value keeps the production path.
      if (ambiente.equals("00") || ambiente.equals("02")) {
        url = new URL(URL + "/api/v1/certificacion/test/documento/invalidacion");
      }
      HttpURLConnection con = (HttpURLConnection) url.openConnection();
      con.setRequestMethod("POST");
      con.setRequestProperty("Content-Type", "application/json");
      con.setRequestProperty("Accept-Charset", "utf-8");
      // Credentials travel as custom request headers, not in the body.
      con.setRequestProperty("usuario", usuario);
      con.setRequestProperty("llave", llave);
      con.setDoOutput(true);
      con.getOutputStream().write(jsonString.getBytes("utf-8"));
      con.getOutputStream().close();
      InputStream inputStream = null;
      // Only 200 counts as success; any other status reads the error stream so the service's error
      // body is still returned.
      if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
        inputStream = con.getInputStream();
      } else {
        inputStream = con.getErrorStream();
      }
      BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
      // Lines are joined without separators, so the returned body loses its line breaks.
      String line = in.readLine();
      String body = "";
      while (line != null) {
        body += line;
        line = in.readLine();
      }
      con.disconnect();
      return body;
    } catch (Exception e) {
      return "Error al enviar DTE a WS Infile: " + e;
    }
  }

  /**
   * verifica la conexión con WS Infile
   * @return true si la conexión es exitosa
   */
  private Boolean ping() {
    System.out.println("Pinging server*******************");
    try {
      URL url = new URL(URL + "/api/v1/ping");
      HttpURLConnection con = (HttpURLConnection) url.openConnection();
      con.setRequestMethod("GET");
      int status = con.getResponseCode();
      con.disconnect();
      if (status != HttpURLConnection.HTTP_OK) {
        System.out.println("Error al conectar con el servidor");
        return false;
      } else {
        System.out.println("Conectado con el servidor");
        return true;
      }
    } catch (Exception e) {
      System.out.println("Error al conectar con el servidor");
      System.out.println(e);
      return false;
    }
  }

}
