/*
 * Manages documents issued in contingency mode. crearContingencia takes a document JSON and adds
 * issuer data and contingency fields from the contingency properties. It assigns the next control
 * number, rewrites contingencia.txt with the counter raised by one, has Generador generate and
 * sign the document, and saves the wrapper with its signed token under Contingencia. run, the
 * Runnable entry point, scans Home.pathContingencia for .json files and hands each to
 * enviarContingencia. A file is deleted only when the response reports ok. enviarContingencia
 * files the response under results or errors and may download a PDF. envioContingenciaDirecto
 * posts straight to the certificador endpoint after a ping check.
 */
package org.example.Contingencia;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtaren.generador.Generador;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.example.Home;
import org.example.utils.ContingenciaUtils;
import org.example.utils.DownloadPdf;
import org.example.utils.GetProperties;

public class Contingencia implements Runnable{

    /**
     * Both maps are loaded once in the constructor. crearContingencia later changes the
     * correlativo entry in propContingencia in memory.
     */
    Map<String, String> propGenerales;
    Map<String, String> propContingencia;
    private Logger contingenciaLogger = Logger.getLogger(Contingencia.class.getName());
    public Contingencia(){
        GetProperties properties =new GetProperties();
        propGenerales=properties.getProperties();
        propContingencia = properties.getPropertiesContingencia();
    }

    /**
     * Field initializers run before the constructor body. None of these folders is created here,
     * so a FileWriter into a missing folder throws FileNotFoundException.
     */
    String userHomeDir = System.getProperty("user.home")+"/Alchemy";
    private String filePath = userHomeDir+"/contingencia.txt";
    private String filePathResult = userHomeDir+"/ResultadosCertificador";
    String filePathPDF = userHomeDir+"/ResultadosCertificadorPDF";
    String filePathE = userHomeDir+"/ErroresCertificador";
    String filePathN = userHomeDir+"/DocumentosNoCertificados";


    public void run(){
        File carpeta = new File(Home.pathContingencia);

        // listFiles returns null when the path is not a directory or cannot be read. The check
        // below then logs instead of looping.
        File[] archivos = carpeta.listFiles();

        if (archivos != null && archivos.length > 0) {
            ObjectMapper objectMapper = new ObjectMapper();

            for (File archivo : archivos) {
                // The message below is printed once for each non-JSON entry, not once per scan.
                if (archivo.isFile() && archivo.getName().endsWith(".json")) {
                    try {
                        JsonNode jsonNode = objectMapper.readTree(archivo);

                        System.out.println("JSON CONTINGENCIA "+ jsonNode);

                        // Strips only the last extension: "ABC.json" becomes "ABC" and "a.b.json"
                        // becomes "a.b".
                        String nombreSinExtension = archivo.getName().replaceFirst("[.][^.]+$", "");

                        boolean result = enviarContingencia(jsonNode, nombreSinExtension);

                        if (result) {
                            // Only files reported ok are deleted, so failed ones are retried on
                            // the next run.
                            Files.delete(archivo.toPath());
                        }
                    } catch (IOException e) {
                        // An IOException skips only this file and the loop continues.
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        // An interrupt ends the whole scan by rethrowing as an unchecked
                        // exception.
                        throw new RuntimeException(e);
                    }
                }else {
                    System.out.println("No hay archivos validos por leer");
                }
            }
        }
        else{
            contingenciaLogger.info("No hay archivos por leer en la carpeta de contingencia.");
        }
    }

    public boolean enviarContingencia(JsonNode json, String identificador)
            throws IOException, InterruptedException {

        // Properties are reread on every call instead of using the fields loaded in the
        // constructor.
        GetProperties properties =new GetProperties();
        Map<String, String> configuracionGeneral=properties.getProperties();
        Map <String, String> configuracionContingencia = properties.getPropertiesContingencia();
        String usuario = configuracionGeneral.get("USUARIO");
        String llave = configuracionGeneral.get("LLAVE");



        Generador generador = new Generador(usuario, llave, configuracionContingencia.get("ambiente"));

        // Expects the documento_firmado text field that crearContingencia writes. If it is absent,
        // get returns null and textValue throws NullPointerException.
        String token = json.get("documento_firmado").textValue();
        // The whole stored JSON, signed token included, is sent as the document.
        String documento = json.toString();

        System.out.println("token3 "+ token);
        System.out.println("documento3 "+ documento);

        String resultado = generador.envioContingencia(token, documento);


        System.out.println(resultado);

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode jsonResponse = objectMapper.readTree(resultado);
        // A missing "ok" makes get return null and throws. Any value other than boolean true or
        // the text "true" counts as failure.
        boolean isSuccessful = jsonResponse.get("ok").asBoolean();
        // The same identifier names the response file in both the results and the errors folder.
        String fileName = identificador + ".json";
        String response = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonResponse);

        if (isSuccessful) {
            System.out.println("El archivo fue procesado exitosamente");

        FileWriter fileWriter = new FileWriter(filePathResult + "/" + fileName);
        fileWriter.write(response);
        fileWriter.close();


            if (jsonResponse.has("pdf_path")) {
                String pdfUrl = jsonResponse.get("pdf_path").asText();

                // The PDF name comes from the identifier, not from the URL: "?" and "=" become
                // "-", and ".pdf" is appended, so "ABC" becomes "ABC.pdf".
                String pdfFileName = identificador;
                pdfFileName = pdfFileName.replace('?', '-').replace('=', '-');

                if (!pdfFileName.endsWith(".pdf")) {
                    pdfFileName = pdfFileName + ".pdf";
                }

                URL obj = new URL(pdfUrl);

                String USER_AGENT = "Mozilla/5.0";

                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestProperty("User-Agent", USER_AGENT);
                con.setRequestMethod("GET");
                con.setDoOutput(true);

                DownloadPdf descargarPdf = new DownloadPdf();
                // DownloadPdf fetches pdfUrl and writes it into the PDF results folder.
                descargarPdf.download(pdfUrl, filePathPDF + "/" + pdfFileName);

            }

            // Success is returned whether or not a PDF path was present.
            return true;

        }else{
            System.out.println("El archivo no fue procesado exitosamente");

            // The failed response goes to the errors folder under the identifier name.
            FileWriter fileWriter = new FileWriter(filePathE + "/" + fileName);
            fileWriter.write(response);
            fileWriter.close();

            // The current time in milliseconds keeps repeated failures for one identifier from
            // overwriting each other.
            String jsonFileName = identificador +"_NoCertificado_"+ System.currentTimeMillis()+".txt";

            // Re-parsing the pretty string gives an equal tree, which is written pretty-printed to
            // the not-certified folder.
            JsonNode jsonNode = objectMapper.readTree(json.toPrettyString());

            String prettyJsonString = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);

            try (FileWriter jsonFileWriter = new FileWriter(filePathN + "/" + jsonFileName)) {
                jsonFileWriter.write(prettyJsonString);
            }

            return false;
        }

    }



    public boolean crearContingencia(String jsonString, String identificador) throws IOException {
        System.out.println("iniciando contingencia");
        String usuario = propGenerales.get("USUARIO");
        String llave = propGenerales.get("LLAVE");
        Generador generador = new Generador(usuario,llave, propContingencia.get("ambiente"));


        String path = userHomeDir+"/Contingencia";
        // Saved as the identifier plus ".json" under the Contingencia folder in the user's Alchemy
        // directory.
        String rutaDeGuardado = path + "/" + identificador + ".json";

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode jsonNode = objectMapper.readTree(jsonString);

        // The input must be a JSON object whose "receptor" is an object. Otherwise the casts throw
        // ClassCastException or the put below throws NullPointerException.
        ObjectNode objectNode = (ObjectNode) jsonNode;

        ObjectNode receptorNode = (ObjectNode) jsonNode.get("receptor");
        // The receiver's trade name is overwritten with the issuer's configured trade name.
        receptorNode.put("nombre_comercial", propContingencia.get("nombreComercial"));

        // The issuer node is built entirely from properties and replaces any "emisor" already in
        // the input.
        ObjectNode emisorNode = objectMapper.createObjectNode();
        emisorNode.put("nit", propContingencia.get("nit"));
        emisorNode.put("nrc", propContingencia.get("nrc"));
        emisorNode.put("nombre", propContingencia.get("nombre"));
        emisorNode.put("nombre_comercial", propContingencia.get("nombreComercial"));
        emisorNode.put("tipo_establecimiento", propContingencia.get("tipoEstablecimiento"));
        emisorNode.put("codigo_establecimiento_mh", propContingencia.get("codigoEstablecimiento"));
        emisorNode.put("codigo_actividad", propContingencia.get("codigoActividad"));
        emisorNode.put("correo", propContingencia.get("correo"));
        emisorNode.put("telefono", propContingencia.get("telefono"));
        emisorNode.put("descripcion_actividad", propContingencia.get("descripcionActividad"));


        ObjectNode direccionNode = objectMapper.createObjectNode();
        direccionNode.put("departamento", propContingencia.get("departamento"));
        direccionNode.put("municipio", propContingencia.get("municipio"));
        direccionNode.put("complemento", propContingencia.get("complemento"));

        emisorNode.set("direccion", direccionNode);

        objectNode.set("emisor", emisorNode);

        // Contingency type is fixed at 3 and the environment comes from the properties.
        objectNode.put("tipo_contingencia", 3);
        objectNode.put("ambiente", propContingencia.get("ambiente"));

        // A correlativo that is missing or not an integer throws NumberFormatException before
        // anything is written.
        int numeroCorrelativo = Integer.parseInt(propContingencia.get("correlativo"));
        String formato = "%015d";
        // Zero-pads to 15 digits: 42 becomes "000000000000042", which gives the control number
        // "DTE-03-00000001-000000000000042".
        String numeroCorrelativoFormateado = String.format(formato, numeroCorrelativo);
        objectNode.put("numero_control", "DTE-03-00000001-"+numeroCorrelativoFormateado);
        String nuevoCorrelativo = Integer.toString(numeroCorrelativo + 1);

        // Every key is rewritten with its current value, and only correlativo changes.
        List <String> lines = Arrays.asList(
                "ambiente=" + propContingencia.get("ambiente"),
                "correlativo=" + nuevoCorrelativo,
                "nrc=" + propContingencia.get("nrc"),
                "nit=" + propContingencia.get("nit"),
                "nombre=" + propContingencia.get("nombre"),
                "nombreComercial=" + propContingencia.get("nombreComercial"),
                "tipoEstablecimiento=" + propContingencia.get("tipoEstablecimiento"),
                "codigoEstablecimiento=" + propContingencia.get("codigoEstablecimiento"),
                "codigoActividad=" + propContingencia.get("codigoActividad"),
                "correo=" + propContingencia.get("correo"),
                "telefono=" + propContingencia.get("telefono"),
                "descripcionActividad=" + propContingencia.get("descripcionActividad"),
                "departamento=" + propContingencia.get("departamento"),
                "municipio=" + propContingencia.get("municipio"),
                "complemento=" + propContingencia.get("complemento")
        );

        // Files.write truncates and replaces the file. This happens before generation and signing,
        // so the counter advances even if they fail.
        Files.write(Paths.get(filePath), lines, Charset.forName("UTF-8"));

        ObjectMapper documentoMapper = new ObjectMapper();
        ObjectNode jsonToCreate = documentoMapper.createObjectNode();
        jsonToCreate.set("documento", objectNode);
        // The wrapper keeps the correlativo used in the control number, and the in-memory map then
        // moves to the next one.
        jsonToCreate.put("correlativo", propContingencia.get("correlativo"));
        propContingencia.put("correlativo", nuevoCorrelativo);
        String documentString = jsonToCreate.toString();
        ContingenciaUtils contingenciaUtils = new ContingenciaUtils();

        // The generated JSON is signed with the certificate that ContingenciaUtils reads. Signing
        // happens before the generation result is checked.
        String json = generador.generarJson(documentString);
        JsonNode jsonGenerado = objectMapper.readTree(json);
        String firmado = generador.firmar(json, contingenciaUtils.leerArchivoCRT());
        JsonNode jsonFirmado = objectMapper.readTree(firmado);

        // A missing "ok" defaults to true, so only an "ok" present and not true leads to the error
        // path.
        if(jsonGenerado.path("ok").asBoolean(true)){
            // If the signed response has no "token", get returns null and this throws.
            String token = jsonFirmado.get("token").textValue();
            ObjectMapper objectMapperGuadar = new ObjectMapper();

            // The saved file holds the unsigned wrapper built above plus the token, not the
            // generated JSON.
            JsonNode jsonNodeGuardar = objectMapperGuadar.readTree(documentString);

            ObjectNode objectNodeGuardar = (ObjectNode) jsonNodeGuardar;

            objectNodeGuardar.put("documento_firmado", token);

            String jsonGuardar = objectMapperGuadar.writeValueAsString(jsonNodeGuardar);

            File archivoJson = new File(rutaDeGuardado);

            try {
                FileWriter fileWriter = new FileWriter(archivoJson);
                fileWriter.write(jsonGuardar);
                fileWriter.close();
                System.out.println("JSON guardado en: " + rutaDeGuardado);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        // On a generation failure the raw generated response is kept in the errors folder under
        // the identifier.
        FileWriter fileWriter = new FileWriter(filePathE + "/" + identificador + ".json");
        fileWriter.write(json);
        fileWriter.close();
        return false;

    }



    public String envioContingenciaDirecto(String token, String jsonDte) {
        // The base URL comes from the certificador.url system property, with a default.
        String urlBase = System.getProperty("certificador.url", "https://sandbox-certificador.example");

        // Failures come back as message strings instead of exceptions, so callers must inspect the
        // returned text.
        if (!ping()) {
            return "Error al conectar con WS Certificador";
        }
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Map<String, Object> payloadMap = new HashMap<>();
            JsonNode dte = objectMapper.readTree(jsonDte);
            // Only the top-level "documento" node is forwarded. Any other field in the input is
            // dropped.
            if (!dte.has("documento")) {
                return "La estrucutra del json no es correcta";
            }
            payloadMap.put("documento", dte.get("documento"));
            payloadMap.put("documento_firmado", token);
            String jsonString = objectMapper.writeValueAsString(payloadMap);

            System.out.println("Enviando DTE en contingencia a WS Certificador*******************");
            URL url = new URL(urlBase+"/api/v1/contingencia/prod/recepcion/documento");
            // Environments "00" and "02" use the test path and any other value uses prod. A
            // missing ambiente throws, and the catch turns that into an error string.
            if (propContingencia.get("ambiente").equals("00") || propContingencia.get("ambiente").equals("02")) {
                url = new URL(urlBase+"/api/v1/contingencia/test/recepcion/documento");
            }

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            String USER_AGENT = "Mozilla/5.0";
            con.setRequestProperty("User-Agent", USER_AGENT);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Accept-Charset", "utf-8");
            // Credentials from the general properties travel as request headers.
            con.setRequestProperty("usuario", propGenerales.get("USUARIO"));
            con.setRequestProperty("llave", propGenerales.get("LLAVE"));

            con.setDoOutput(true);

            con.getOutputStream().write(jsonString.getBytes("utf-8"));
            con.getOutputStream().close();

            // For HTTP error statuses getInputStream throws, so the caller gets the error string
            // instead of the body.
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line = in.readLine();
            String body = "";
            while (line != null) {
                // Lines are joined without separators, so line breaks in the response body are
                // lost.
                body = body + line;
                line = in.readLine();
            }

            con.disconnect();
            return body;
        } catch (Exception e) {
            return ("Error al enviar DTE a WS Certificador: " + e);
        }
    }


    private Boolean ping() {
        try {
            String urlBase = System.getProperty("certificador.url", "https://sandbox-certificador.example");
            URL url = new URL(urlBase+"/api/v1/ping");
            System.out.println("url " + url);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            String USER_AGENT = "Mozilla/5.0";
            con.setRequestProperty("User-Agent", USER_AGENT);

            con.setRequestMethod("GET");
            // Both connecting and reading give up after 5 seconds, so an unreachable server fails
            // fast.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            int status = con.getResponseCode();

            // Only status 200 counts as reachable, so other 2xx codes are treated as failure.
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
