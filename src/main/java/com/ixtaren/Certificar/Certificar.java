/*
 * Posts documents to the certification web service, either for certification or for contingency
 * reception, and each post is preceded by a ping to the service. The constructor fixes the
 * credentials, an optional identifier, the environment and the base URL, and every request sends
 * these as headers. As in the annulment client, ambiente "02" selects the sandbox host, while "00"
 * and "02" both select the test paths. Both public methods return either the service's response
 * body or an error message string, and no exception escapes them.
 */
package com.ixtaren.Certificar;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Certificar {
  private String usuario;
  private String llave;
  /**
   * When this stays null, no identificador header is sent on any request.
   */
  private String identificador = null;
  private String ambiente = "00"; // 00 y 02 usan la ruta de pruebas
  private String URL = "";

  /*
   * Constructor con parametros
   * @param usuario usuario
   * @param llave llave
   * @param identificador identificador
   * @param ambiente ambiente
   */
  public Certificar(String usuario, String llave, String identificador, String ambiente) {
    this.usuario = usuario;
    this.llave = llave;
    this.ambiente = ambiente;
    this.identificador = identificador;
    // A certificador.url system property overrides the host picked from ambiente; ambiente must
    // not be null here.
    URL = System.getProperty("certificador.url",
    ambiente.equals("02")
      ? "https://sandbox-certificador.example"
      : "https://certificador.example");
  }

  /**
   * Enviar DTE a WS Infile
   * @param dte DTE en json
   * @return Respuesta de WS Infile
   */
  public String certificar(String dte) {
    if (!ping()) return "Error al conectar con WS Infile";
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      System.out.println("Enviando DTE a WS Infile*******************");
      // Round-tripping through Jackson checks that the input is valid JSON and compacts it; a
      // parse error becomes the returned error string.
      JsonNode json = objectMapper.readTree(dte);
      String jsonString = objectMapper.writeValueAsString(json);
      URL url = new URL(URL + "/api/v1/certificacion/prod/documento/certificar");
      if (ambiente.equals("00") || ambiente.equals("02")) {
        url = new URL(URL + "/api/v1/certificacion/test/documento/certificar");
      }
      System.out.println("==> URL: " + url);
      HttpURLConnection con = (HttpURLConnection) url.openConnection();
      // All three requests in this class send this browser-style User-Agent, including ping.
      final String  USER_AGENT   = "Mozilla/5.0";
      con.setRequestProperty("User-Agent", USER_AGENT);
      con.setRequestMethod("POST");
      con.setRequestProperty("Content-Type", "application/json");
      con.setRequestProperty("Accept-Charset", "utf-8");
      con.setRequestProperty("usuario", usuario);
      con.setRequestProperty("llave", llave);
      // The header is added only when the constructor received a non-null identificador.
      if (identificador != null) {
        con.setRequestProperty("identificador", identificador);
      }
      con.setDoOutput(true);
      con.getOutputStream().write(jsonString.getBytes("utf-8"));
      con.getOutputStream().close();
      System.out.println(con.getResponseCode());
      InputStream inputStream = null;
      // Certification counts 201 Created as success, unlike the 200 the annulment client expects;
      // any other status returns the body of the error stream.
      if (con.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
        inputStream = con.getInputStream();
      } else {
        inputStream = con.getErrorStream();
      }
      BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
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
   * Enviar DTE en contingencia a WS Infile
   * @param token Token devuelto por la firma del DTE
   * @param jsonDte json con el campo 'documento' del DTE a enviar en contingencia
   *  @return Respuesta de WS Infile
   */
  public String enviarContingencia(String token, String jsonDte) {
    if (!ping()) return "Error al conectar con WS Infile";
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      Map<String, Object> payloadMap = new HashMap<>();
      // Only the documento member of the input is kept; if it is missing, a message is returned
      // before any post (ping has already run by then).
      JsonNode dte = objectMapper.readTree(jsonDte);
      if (!dte.has("documento")){
        return "La estrucutra del json no es correcta";
      }
      // The body has exactly two members: the original documento node and documento_firmado
      // holding the signing token.
      payloadMap.put("documento", dte.get("documento"));
      payloadMap.put("documento_firmado", token);
      String jsonString = objectMapper.writeValueAsString(payloadMap);
      System.out.println("Enviando DTE en contingencia a WS Infile*******************");
      URL url = new URL(URL + "/api/v1/contingencia/prod/recepcion/documento");
      if (ambiente.equals("00") || ambiente.equals("02")) {
        url = new URL(URL + "/api/v1/contingencia/test/recepcion/documento");
      }
      HttpURLConnection con = (HttpURLConnection) url.openConnection();
      con.setRequestMethod("POST");
      final String  USER_AGENT   = "Mozilla/5.0";
      con.setRequestProperty("User-Agent", USER_AGENT);
      con.setRequestProperty("Content-Type", "application/json");
      con.setRequestProperty("Accept-Charset", "utf-8");
      con.setRequestProperty("usuario", usuario);
      con.setRequestProperty("llave", llave);
      if (identificador != null) {
        con.setRequestProperty("identificador", identificador);
      }
      con.setDoOutput(true);
      con.getOutputStream().write(jsonString.getBytes("utf-8"));
      con.getOutputStream().close();
  
      // The normal input stream is read whatever the status; HttpURLConnection throws from
      // getInputStream on 4xx and 5xx responses, so those come back as the catch's error string.
      BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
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
   * @return true si la conexión es exitosa
   * */
  private Boolean ping() {
    System.out.println("Pinging server*******************");
    try {
      URL url = new URL(URL + "/api/v1/ping");
      HttpURLConnection con = (HttpURLConnection) url.openConnection();
      final String  USER_AGENT   = "Mozilla/5.0";
      con.setRequestProperty("User-Agent", USER_AGENT);
      con.setRequestMethod("GET");
      // Five-second connect and read timeouts stop an unreachable service from holding up the send
      // methods for long.
      con.setConnectTimeout(5000);
      con.setReadTimeout(5000);
      int status = con.getResponseCode();
      // Any status other than 200 makes both send methods return the connection error without
      // posting.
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
