/*
 * Sends an invalidation request to the service and files away its outcome under the user's Alchemy
 * folder. The service URL is read from a properties file on each call; the reply is parsed,
 * pretty-printed and routed by its "ok" flag. Success saves the reply and downloads the linked PDF
 * if one is given; failure saves the reply as an error and keeps the original request JSON. The
 * pretty reply is returned, or a fixed error text when anything throws.
 */
package org.example.Service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.example.Home;
import org.example.utils.DownloadPdf;

public class Invalidar {


    /**
     * Paths are built once per instance from user.home; the folders are not created here, so a
     * FileWriter into a missing folder throws.
     */
    String userHomeDir = System.getProperty("user.home");
    String filePath = userHomeDir + "/Alchemy/ResultadosInvalidador";
    String filePathE = userHomeDir + "/Alchemy/ErroresInvalidador";
    String filePathPDF = userHomeDir + "/Alchemy/ResultadosInvalidadorPDF";

    String filePathN = userHomeDir + "/Alchemy/DocumentosNoInvalidados";


    /**
     * Reloads the whole properties file on every call; if it cannot be read the error is printed
     * and the lookup returns null, as it does for a missing key.
     */
    public static String getConfigValue(String key) {
        String userHomeDir = System.getProperty("user.home");
        String filePath = userHomeDir + "/Alchemy/configuracionesGenerales.txt";
        System.out.println(filePath);
        Properties prop = new Properties();

        try (InputStream input = new FileInputStream(filePath)) {
            prop.load(input);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return prop.getProperty(key);
    }


    public String enviarInvalidar(String jsonString, File archivo) {
        try {
            //Hacer la llamada al servicio
            ApiClient_Inv apiClient = new ApiClient_Inv();
            // Strips only the last extension, e.g. "doc.v2.json" becomes "doc.v2".
            String fileNameWithoutExtension = archivo.getName().replaceFirst("[.][^.]+$", "");

            String urlInvalidacion = getConfigValue("URL_INVALIDACION");

            String response = apiClient.post(urlInvalidacion, jsonString);

            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode jsonResponse = objectMapper.readTree(response);

            // A reply without "ok" makes get return null, and the resulting exception goes to the
            // catch below.
            boolean isSuccessful = jsonResponse.get("ok").asBoolean();
            response = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonResponse);


            String fileName = archivo.getName();


            if (isSuccessful) {
                System.out.println("El archivo fue procesado exitosamente");
                // Saved under the input file's own name, replacing any earlier result of that
                // name.
                try (FileWriter fileWriter = new FileWriter(filePath + "/" + fileName)) {
                    fileWriter.write(response); // Write the JSON response
                }

                // Descargar el archivo pdf
                if (jsonResponse.has("pdf_path")) {
                    String pdfUrl = jsonResponse.get("pdf_path").asText();
                    System.out.println("pdf_path");
                    // Example: a URL ending "/ver?id=7" yields "ver-id-7.pdf" after the
                    // replacements and the appended extension.
                    String pdfFileName = pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1);

                    // Reemplazar ciertos caracteres en el nombre del archivo
                    pdfFileName = pdfFileName.replace('?', '-').replace('=', '-');

                    // Asegurarse de que el nombre del archivo termina con .pdf
                    if (!pdfFileName.endsWith(".pdf")) {
                        pdfFileName += ".pdf";
                    }

                    DownloadPdf downloadPdf = new DownloadPdf();
                    downloadPdf.download(pdfUrl, filePathPDF + "/" + pdfFileName);
                    System.out.println("El archivo PDF fue descargado exitosamente");
                }
            } else {
                System.out.println("El archivo no fue procesado exitosamente");
                // The error folder is concatenated directly, so it must end with a separator;
                // ".json" follows the full original name, extension included.
                try (FileWriter fileWriter = new FileWriter(Home.pathErroresInvalidador + fileName + ".json")) {
                    fileWriter.write(response); // Write the JSON response
                }
                //Guardo el json original porque no se invalido
                String jsonFileName = fileNameWithoutExtension + ".json";
                // Parse the JSON string
                JsonNode jsonNode = objectMapper.readTree(jsonString);

                // Write the JSON node to the file with pretty printing
                String prettyJsonString = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
                try (FileWriter jsonFileWriter = new FileWriter(filePathN + "/" + jsonFileName)) {
                    jsonFileWriter.write(prettyJsonString);
                }
            }

            return response;

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error: " + e.getMessage());
            return "ERROR AL INVALIDAR ";
        }
    }
}
