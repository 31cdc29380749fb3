package org.example.listener;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Dictionary;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.example.Home;
import org.example.Service.Certificacion;
import org.example.Service.JsonCreator;
import org.example.utils.DownloadPdf;

/**
 * A long-running thread that scans the certifier folder every 500 ms and certifies each file whose
 * extension matches, then removes it from the list and deletes it.
 */
public class ListenerCertificacion extends Thread {
    private JList list;
    private DefaultListModel modelo;
    private Dictionary<String, Object> documentDataTransform;
    private String documentFileNameSave = "";
    private final String correctosPath = Home.alchemyHome + "/ResultadosCertificador/";
    private Logger listenerCertificacionLogger = Logger.getLogger(ListenerCertificacion.class.getName());

    private JLabel viewLabel;
    private int count = 0;
    private String documentExtension = ".txt";


    /**
     * Constructor de la clase ListenerCertificacion.
     *
     * @param list      JList que representa la carpeta de documentos en la interfaz gráfica.
     * @param modelo    Modelo de datos que asocia los archivos con la JList.
     * @param viewLabel JLabel que muestra el label de la lista.
     */
    public ListenerCertificacion(JList list, DefaultListModel modelo, JLabel viewLabel) {
        this.list = list;
        this.modelo = modelo;
        this.viewLabel = viewLabel;
        if (Home.hasCustomPath()) {
            // With a custom path configured, only ".xml" files are picked up; otherwise only
            // ".txt" files are.
            this.documentExtension = ".xml";
        }
    }

    @Override
    public void run() {
        try {
            Path dir = Paths.get(Home.pathCertificador);
            while (true) {
                listenerCertificacionLogger.info("1. populating view with files");
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
                    for (Path file : stream) {
                        File fileToProcess = file.toFile();
                        // The extension check is case-insensitive on the file name, but
                        // documentExtension itself is lowercase.
                        if (fileToProcess.isFile() && fileToProcess.getName().toLowerCase().endsWith(this.documentExtension)) {
                            SwingUtilities.invokeLater(() -> {
                                modelo.addElement(fileToProcess.getAbsolutePath());
                                list.setModel(modelo);
                                list.updateUI();
                                viewLabel.setText("Documento: " + fileToProcess.getAbsolutePath());
                            });
                            listenerCertificacionLogger.info("2. file added to view: " + fileToProcess.getAbsolutePath());
                            try {
                                String json = generaJsonSegunIdentificador(fileToProcess);
                                procesaArchivo(json, fileToProcess, Home.pathResultadosCertificadorPDF);
                                actualizaInterfaz(this.modelo, fileToProcess, 0);
                            } catch (Exception ex) {
                                // The file is moved aside so that it is not processed again on
                                // every scan, and the thread goes on with the next files. If it
                                // can't be moved it stays, since actualizaInterfaz deletes it.
                                listenerCertificacionLogger.log(Level.SEVERE, "Error: " + ex.getMessage());
                                if (fileToProcess.renameTo(new File(Home.pathDocumentosNoCertificados + fileToProcess.getName()))) {
                                    actualizaInterfaz(this.modelo, fileToProcess, 0);
                                }
                            }
                            // The counter also increases when procesaArchivo fails, so the total
                            // includes documents that were not certified.
                            this.count++;
                        }
                    }
                    int total = this.count;
                    SwingUtilities.invokeLater(() -> viewLabel.setText("Total documentos procesados: " + total));
                    Thread.sleep(500);
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the loop has no other exit, so interrupting this thread
            // is the way to stop it.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Genera el JSON correspondiente al archivo en función del identificador configurado.
     *
     * @param archivo Archivo para el cual se genera el JSON.
     * @return JSON generado a partir del archivo y el identificador configurado.
     */
    private String generaJsonSegunIdentificador(File archivo) {
        JsonCreator jsonCreator = new JsonCreator();
        String json = "";
        // The "IDENTIFICADOR" setting must be present: switching on a null String throws
        // NullPointerException.
        switch (Home.getGeneralConfigProperties().get("IDENTIFICADOR")) {
            case "micomi":
                // documentDataTransform is only assigned here, so with any other identifier it
                // keeps whatever value an earlier "micomi" file left in it.
                documentDataTransform = jsonCreator.processMicomiXmlFiles(archivo);
                json = (String)documentDataTransform.get("JsonSimplificado");
                break;
            default:
                json = jsonCreator.crearJson(archivo);
        }

        return json;
    }

    /**
     * Calcula el progreso de procesamiento de elementos.
     *
     * @param i                  Índice actual del elemento en el ciclo.
     * @param totalElementos     Cantidad total de elementos a procesar.
     * @return El progreso calculado en porcentaje.
     */
    private int calculaProgreso(int i, int totalElementos) {
        // Gives a whole-number percentage for a 0-based index; for example i=2 with 8 items gives
        // 37. When totalElementos is 0 there is no exception, because the division is in double,
        // and the cast gives Integer.MAX_VALUE.
        return (int) (((i + 1) * 100.0) / totalElementos);
    }

    /**
     * Procesa el archivo JSON generado y realiza la acción correspondiente según el resultado.
     *
     * @param json          JSON generado a partir del archivo.
     * @param archivo       Archivo a procesar.
     * @param rutaPdf       Ruta donde se guardarán los archivos PDF descargados.
     * @throws IOException  Si ocurre un error de entrada/salida durante el procesamiento.
     */
    private void procesaArchivo(String json, File archivo, String rutaPdf) throws IOException {
        listenerCertificacionLogger.info("3. Processing file: " + archivo.getAbsolutePath());
        ObjectMapper objectMapper = new ObjectMapper();
        Certificacion certificacion = new Certificacion();
        // Compares against the text "null", not Java null. If the "Identificador" key is missing,
        // get returns null and this line throws NullPointerException.
        if (documentDataTransform != null && !documentDataTransform.get("Identificador").equals("null")) {
            String identificador = (String)documentDataTransform.get("Identificador");
            // The identifier comes from the document content and becomes part of output paths, so
            // it must be a bare file name for the outputs to stay inside their folders.
            if (!esNombreDeArchivo(identificador)) {
                throw new IOException("Identificador de documento no válido: " + identificador);
            }
            documentFileNameSave = identificador;
        } else {
            // Strips the four-character extension, for example "A1.xml" becomes "A1".
            documentFileNameSave = archivo.getName().substring(0, archivo.getName().length() - 4);
        }
        String result = certificacion.certificar(json, documentFileNameSave);
        JsonNode jsonNode = objectMapper.readTree(result);
        String response = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
        Boolean status = jsonNode.get("ok").asBoolean();
        if (status) {
            // Response ok
            listenerCertificacionLogger.info("4. File certified: " + archivo.getAbsolutePath() + " - " + documentFileNameSave + ".json");
            String jsonFilePath = correctosPath + documentFileNameSave + ".json";
            escribeArchivo(response, jsonFilePath);
            String pathToCorrects = correctosPath + documentFileNameSave + ".txt";
            Path destinoPath = new File(pathToCorrects).toPath();
            // Se copia el archivo original a la carpeta de txt de Resultados Certificador
            listenerCertificacionLogger.info("5. Moving file to corrects folder: " + archivo.getAbsolutePath() + " - " + pathToCorrects);
            Files.copy(archivo.toPath(), destinoPath, StandardCopyOption.REPLACE_EXISTING);
            // Se descarga el pdf
            listenerCertificacionLogger.info("6. Downloading pdf: " + jsonNode.get("pdf_path").asText() + " - " + rutaPdf + "/" + documentFileNameSave + ".pdf");
            // On success, "pdf_path" is expected to be present; if it is missing, get returns null
            // and this line throws NullPointerException.
            new DownloadPdf().download(jsonNode.get("pdf_path").asText(),
                    rutaPdf + "/" + documentFileNameSave + ".pdf");
        } else {
            manejaArchivoNoCertificado(json, response, archivo);
            if (!(jsonNode.get("pdf_path") == null)) {
                new DownloadPdf().download(jsonNode.get("pdf_path").asText(),
                        rutaPdf + "/" + documentFileNameSave + ".pdf");
            }
        }
    }

    /**
     * Indica si el texto es un nombre de archivo simple, sin componentes de directorio.
     *
     * @param nombre Texto a comprobar.
     * @return true si el texto puede usarse como nombre de archivo dentro de una carpeta.
     */
    private static boolean esNombreDeArchivo(String nombre) {
        // Rejects empty names, "." and "..", both kinds of slash, the platform separator and NUL,
        // so the name cannot leave or name its target folder.
        return nombre != null && !nombre.isEmpty() && !nombre.equals(".") && !nombre.equals("..")
                && nombre.indexOf('/') < 0 && nombre.indexOf('\\') < 0
                && nombre.indexOf(File.separatorChar) < 0 && nombre.indexOf('\0') < 0;
    }

    /**
     * Escribe un texto en un archivo.
     *
     * @param contenido     Texto que se desea escribir en el archivo.
     * @param rutaArchivo   Ruta del archivo en el que se desea escribir el contenido.
     * @throws IOException  Si ocurre un error de entrada/salida durante la escritura del archivo.
     */
    private void escribeArchivo(String contenido, String rutaArchivo) throws IOException {
        // try-with-resources closes the writer even if the write fails, and any IOException is
        // passed on to the caller.
        try (FileWriter fileWriter = new FileWriter(rutaArchivo)) {
            fileWriter.write(contenido);
        }
    }

    /**
     * Maneja un archivo que no ha sido certificado, generando diferentes archivos de respaldo.
     *
     * @param json      JSON original del documento.
     * @param response  Respuesta del certificador al intentar certificar el documento.
     * @param archivo   Archivo no certificado.
     * @throws IOException Si ocurre un error de entrada/salida al guardar los archivos de respaldo.
     */
    private void manejaArchivoNoCertificado(String json, String response, File archivo) throws IOException {
        // Se generan los archivos json y txt del documento no certificado
        // Se reconstruye el path para agregar el archivo json
        // Se copia el original txt del archivo no certificado
        listenerCertificacionLogger.info("4. File not certified: " + archivo.getAbsolutePath() + " - " + documentFileNameSave + ".json");
        String rutaArchivoNoCertificado = Home.alchemyHome + "/DocumentosNoCertificados/" + documentFileNameSave + ".json";
        escribeArchivo(json, rutaArchivoNoCertificado);
        listenerCertificacionLogger.info("5. Moving file to no certified folder: " + archivo.getAbsolutePath() + " - " + rutaArchivoNoCertificado);
        String rutaArchivoNoCertificadoOriginal = Home.alchemyHome + "/DocumentosNoCertificados/" + documentFileNameSave + ".txt";
        Path destinoPath = new File(rutaArchivoNoCertificadoOriginal).toPath();
        Files.copy(archivo.toPath(), destinoPath, StandardCopyOption.REPLACE_EXISTING);
        // Se genera el response del archivo no certificado de la respuesta del certificador
        listenerCertificacionLogger.info("6. Writing response file: " + archivo.getAbsolutePath() + " - " + documentFileNameSave + ".json");
        String rutaResponseNoCertificado = Home.alchemyHome + "/ErroresCertificador/" + documentFileNameSave + ".json";
        escribeArchivo(response, rutaResponseNoCertificado);
    }

    /**
     * Quita de la lista el archivo procesado y lo elimina del disco.
     *
     * @param modelo      Modelo de datos asociado a la JList.
     * @param archivo     Archivo que se ha procesado.
     * @param progreso    Progreso actual en porcentaje.
     */
    private void actualizaInterfaz(DefaultListModel modelo, File archivo, int progreso) {
        listenerCertificacionLogger.info("7. Updating view: " + archivo.getAbsolutePath());
        // Deleting the file inside the EDT task means it can still exist when the next scan runs,
        // because only the file's existence is checked there and not whether it is already being
        // processed.
        SwingUtilities.invokeLater(() -> {
            modelo.removeElement(archivo.getAbsolutePath());
            list.setModel(modelo);
            list.updateUI();
            if (archivo.exists()) {
                archivo.delete();
            }

        });
    }
}
