package org.example.listener;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;

import org.example.Home;
import org.example.Service.FileProcessor_inv;
import org.example.Service.JsonCreatorInv;

/**
 * Polls the invalidation folder once per second and sends each file found to FileProcessor_inv.
 */
public class InvalidacionAutomatica {
    private ScheduledExecutorService executorService;
    JsonCreatorInv jsonCreator = new JsonCreatorInv();

    /**
     * Inicializa el servicio de ejecución programada.
     */
    public void init() {
        executorService = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Inicia una tarea programada para verificar una carpeta y procesar archivos existentes.
     *
     * @param list      JList que representa la carpeta de documentos en la interfaz gráfica.
     * @param model     Modelo de datos que asocia los archivos con la JList.
     * @param label     JLabel que muestra información sobre el progreso de la carpeta.
     */
    public void start(JList list, DefaultListModel model, JLabel label) {
        final String folderPath = Home.pathInvalidador;
        System.out.println("Ruta invalidador " + folderPath);
        FileProcessor_inv fileProcessor = new FileProcessor_inv();
        executorService.scheduleAtFixedRate(() -> {
            File folder = new File(folderPath);
            File[] files = folder.listFiles();
            // A new model is built on every run; the model parameter is not used.
            DefaultListModel modelo = new DefaultListModel();
            int i = 0;
            if (files != null) {
                for (File file : files) {
                    i += 1;
                    label.setText(i + " Elementos procesados");
                    modelo.addElement(file);
                    list.setModel(modelo);
                    // The payload is built with 100 as the first argument for every file. Every
                    // file found in the folder is sent again on each run for as long as it stays
                    // there.
                    fileProcessor.processJsonInv(jsonCreator.crearJsonInv(100, file), file);
                }
                try {
                    // Waits one second between sending the files and clearing them from the list.
                    // Because the executor has one thread, this pause pushes back the next run.
                    Thread.sleep(1000);
                } catch (Exception ignored) {
                }
                for (File file : files) {
                    i -= 1;
                    processFile(file);
                    label.setText(i + " Elementos procesados");
                    modelo.removeElement(file);
                    list.setModel(modelo);
                }
            } else {
                System.out.println("La carpeta está vacía o no existe.");
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Detiene el servicio de ejecución programada.
     */
    public void stop() {
        executorService.shutdown();
    }

    /**
     * Devuelve un texto identificativo con el nombre del archivo.
     *
     * @param file Archivo a procesar.
     * @return Texto con el nombre del archivo.
     */
    private static String processFile(File file) {
        // The returned text is not used by the caller; this method has no effect on the files.
        String json = "json " + file.getName();

        return json;
    }

}
