package org.example.listener;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.example.Contingencia.Contingencia;
import org.example.Home;
import org.example.Service.Certificacion;
import org.example.Service.JsonCreator;
import org.example.utils.ContingenciaUtils;
import org.example.utils.DownloadPdf;

/**
 * Polls the certifier folder once per second on a single background thread and routes each file
 * either to online certification or, when there is no internet, to contingency storage.
 */
public class CertificacionAutomatica {
    private ScheduledExecutorService executorService;
    ContingenciaUtils contingenciaUtils;
    Boolean isInit = false;
    private Logger listenerCertificacionLogger = Logger.getLogger(CertificacionAutomatica.class.getName());

    /**
     * Inicializa el servicio de ejecución programada para una sola tarea.
     */
    public void init() {
        executorService = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Inicia una tarea programada que verifica una carpeta y procesa archivos
     * nuevos en ella.
     *
     * @param list      JList que muestra la lista de archivos en la carpeta.
     * @param model     Modelo de datos asociado a la JList.
     * @param label     JLabel que muestra el progreso de la carga.
     */
    public void start(JList list, DefaultListModel model, JLabel label) {

        final String folderPath = Home.pathCertificador;
        // Se instancia la clase auxiliar que ayuda a detectar el estado de la conexión
        // a internet
        contingenciaUtils = new ContingenciaUtils();
        isInit = true;
        // The first run starts immediately and later runs follow every second; since the executor
        // has one thread, runs never overlap, and a run that takes longer than a second delays the
        // next one.
        executorService.scheduleAtFixedRate(() -> {
            File folder = new File(folderPath);
            File[] files = folder.listFiles();
            // A new model is built on every run, so the list shows only the files found in this
            // run; the model passed in as a parameter is never used.
            DefaultListModel modelo = new DefaultListModel();
            int i = 0;
            if (files != null) {
                for (File file : files) {
                    i += 1;
                    final int procesados = i;
                    SwingUtilities.invokeLater(() -> {
                        label.setText(procesados + " Elementos procesados");
                        modelo.addElement(file);
                        list.setModel(modelo);
                    });

                }
                // Connectivity is checked once per run, so every file in the batch takes the same
                // branch even if the connection changes partway through.
                if (!contingenciaUtils.isInternetAvailable()) {
                    JsonCreator jsonCreator = new JsonCreator();
                    // Sin conexión, los documentos se guardan como contingencia
                    for (File file : files) {
                        Contingencia contingencia = new Contingencia();
                        i -= 1;
                        // In this branch the result of processFile is overwritten two lines later;
                        // it only matters for its side effects and for any error it logs.
                        String json = processFile(file);
                        final int pendientes = i;
                        SwingUtilities.invokeLater(() -> {
                            label.setText(pendientes + " Elementos procesados");
                            modelo.removeElement(file);
                            list.setModel(modelo);
                        });
                        json = jsonCreator.crearSimpleJson(file);
                        if (json != null) {
                            try {
                                if (contingencia.crearContingencia(json, file.getName())) {
                                    file.delete();
                                } else {
                                    Files.move(file.toPath(), Path.of(Home.pathDocumentosNoCertificados + file.getName()), StandardCopyOption.REPLACE_EXISTING);
                                }
                            } catch (IOException e) {
                                // An exception thrown out of the scheduled task would cancel every
                                // later run of scheduleAtFixedRate, so it is logged and the file
                                // stays for the next run.
                                listenerCertificacionLogger.log(Level.SEVERE, "Error al guardar en contingencia: " + e.getMessage());
                            }
                        }
                    }

                } else {
                    // When the array is empty, both loops do nothing and the label keeps the last
                    // value it was given.
                    if (files.length > 0) {
                        for (File file : files) {
                            i -= 1;
                            String json = processFile(file);
                            final int pendientes = i;
                            SwingUtilities.invokeLater(() -> {
                                label.setText(pendientes + " Elementos procesados");
                                modelo.removeElement(file);
                                list.setModel(modelo);
                            });
                            if (json != null) {
                                try {
                                    procesaArchivo(json, file, Home.pathResultadosCertificadorPDF);
                                } catch (IOException e) {
                                    // As in the contingency branch, the error is logged so the
                                    // periodic task goes on, and the file is tried again next run.
                                    listenerCertificacionLogger.log(Level.SEVERE, "Error al certificar el archivo: " + e.getMessage());
                                }
                            }
                        }
                    }

                }

            } else {
                System.out.println("La carpeta está vacía o no existe.");
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Detiene la ejecución programada.
     */
    public void stop() {
        executorService.shutdown();
    }

    /**
     * Procesa el archivo existente en la carpeta del certificador y genera el JSON
     * correspondiente.
     *
     * @param file Archivo a procesar.
     * @return JSON generado a partir del archivo.
     */
    private String processFile(File file) {
        // The empty default is returned when crearJson throws. The caller only skips null, so an
        // empty string still goes on to certification.
        String json = "";
        try {
            // The path is rebuilt from the configured folder plus the file name, not from the File
            // itself, so it assumes the file is directly inside Home.pathCertificador.
            String ruta = Home.pathCertificador + "/" + file.getName();
            json = generaJsonSegunIdentificador(ruta);
        } catch (Exception e) {
            listenerCertificacionLogger.log(Level.SEVERE, "Error al procesar el archivo: " + e.getMessage());
        }
        return json;
    }

    /**
     * Genera el JSON del archivo indicado.
     *
     * @param archivo Ruta del archivo a procesar.
     * @return JSON generado a partir del archivo.
     */
    private static String generaJsonSegunIdentificador(String archivo) {
        JsonCreator jsonCreator = new JsonCreator();
        return jsonCreator.crearJson(archivo);
    }

    /**
     * Procesa el archivo con el JSON generado y realiza acciones basadas en la
     * respuesta de la certificación.
     *
     * @param json     JSON generado a partir del archivo.
     * @param archivo  Archivo a procesar.
     * @param rutaPdf  Ruta donde se guardarán los PDFs descargados.
     * @throws IOException Si ocurre un error al leer o escribir archivos.
     */
    private void procesaArchivo(String json, File archivo, String rutaPdf) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        Certificacion certificacion = new Certificacion();
        // Strips the last four characters, assuming an extension such as ".txt"; for example
        // "F001.txt" becomes "F001". A name shorter than four characters throws
        // StringIndexOutOfBoundsException.
        String identificadorArchivo = archivo.getName().substring(0, archivo.getName().length() - 4);
        String result = certificacion.certificar(json, identificadorArchivo);
        JsonNode jsonNode = objectMapper.readTree(result);
        String response = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
        // A response without an "ok" field counts as not certified.
        Boolean status = jsonNode.path("ok").asBoolean();
        if (status) {
            // Response ok
            // Se genera el archivo json
            String pathFileJson = Home.alchemyHome + "/ResultadosCertificador/"
                    + archivo.getName().substring(0, archivo.getName().length() - 4)
                    + ".json";
            escribeArchivo(response, pathFileJson);
            // Se copia el archivo original a la carpeta de txt de Resultados Certificador
            String pathToCorrects = Home.alchemyHome + "/ResultadosCertificador/"
                    + archivo.getName().substring(0, archivo.getName().length() - 4)
                    + ".txt";
            Path destinoPath = new File(pathToCorrects).toPath();
            Files.copy(archivo.toPath(), destinoPath, StandardCopyOption.REPLACE_EXISTING);
            // Se descarga el pdf
            new DownloadPdf().download(jsonNode.get("pdf_path").asText(),
                    rutaPdf + "/" + archivo.getName().substring(0, archivo.getName().length() - 4)
                            + ".pdf");
        } else {
            // The progress value 0 is not used by manejaArchivoNoCertificado.
            manejaArchivoNoCertificado(json, response, archivo, 0);
            if (!(jsonNode.get("pdf_path") == null)) {
                new DownloadPdf().download(jsonNode.get("pdf_path").asText(),
                        rutaPdf + "/" + archivo.getName().substring(0, archivo.getName().length() - 4)
                                + ".pdf");
            }
        }
        // The source file is deleted only after every output has been written. If any earlier step
        // throws, the file stays in the folder and is picked up again on the next run.
        if (archivo.exists()) {
            archivo.delete();
        }
    }

    /**
     * Escribe contenido en un archivo específico.
     *
     * @param contenido    Texto que se desea escribir.
     * @param rutaArchivo  Ruta del archivo en el que se guardará el contenido.
     * @throws IOException Si ocurre un error al escribir en el archivo.
     */
    private void escribeArchivo(String contenido, String rutaArchivo) throws IOException {
        // Write errors are logged and passed on, so the source file is not deleted when its
        // output was not written; try-with-resources closes the writer even if the write fails.
        try (FileWriter fileWriter = new FileWriter(rutaArchivo)) {
            fileWriter.write(contenido);
        } catch (IOException e) {
            listenerCertificacionLogger.log(Level.SEVERE, "Error al escribir el archivo: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Maneja un archivo no certificado y guarda el JSON generado, una copia del
     * original y la respuesta de error de certificación.
     *
     * @param json      JSON generado a partir del archivo.
     * @param response  Respuesta del certificador.
     * @param archivo   Archivo no certificado.
     * @param progress  Porcentaje de progreso actual.
     * @throws IOException Si ocurre un error al escribir en el archivo.
     */
    private void manejaArchivoNoCertificado(String json, String response, File archivo, int progress)
            throws IOException {
        // Se generan los archivos json y txt del documento no certificado
        // Se reconstruye el path para agregar el archivo json
        String nombreArchivo = archivo.getName().substring(0, archivo.getName().length() - 4);
        String rutaArchivoNoCertificado = Home.alchemyHome + "/DocumentosNoCertificados/" + nombreArchivo + ".json";
        escribeArchivo(json, rutaArchivoNoCertificado);
        // Se copia el original txt del archivo no certificado
        String rutaArchivoNoCertificadoOriginal = Home.alchemyHome + "/DocumentosNoCertificados/" + nombreArchivo
                + ".txt";
        Path destinoPath = new File(rutaArchivoNoCertificadoOriginal).toPath();
        // REPLACE_EXISTING lets a file that is resubmitted with the same name overwrite the
        // earlier copy.
        Files.copy(archivo.toPath(), destinoPath, StandardCopyOption.REPLACE_EXISTING);
        // Se genera el response del archivo no certificado de la respuesta del
        // certificador
        String rutaResponseNoCertificado = Home.alchemyHome + "/ErroresCertificador/" + nombreArchivo + ".json";
        escribeArchivo(response, rutaResponseNoCertificado);
    }

    /**
     * Devuelve si el componente ha sido inicializado.
     *
     * @return Booleano que indica si el componente ha sido inicializado.
     */
    public Boolean getIsInit() {
        return isInit;
    }

}
