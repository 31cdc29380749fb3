/*
 * Watches one folder for files being created or deleted and passes each new regular file to
 * FileProcessor_inv, keeping a Swing list and label in step with the folder contents.
 * runConArchivosExistentes first handles the files already in the folder and then follows events,
 * while run only follows events. Both block on one WatchService made in the constructor and close
 * it when they end, so each instance serves one watching run.
 */
package org.example.listener;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.example.Service.FileProcessor_inv;
import org.example.Service.JsonCreatorInv;

public class ListenerInvalidacion extends Thread {
    private String folderPath;
    private JList list;
    private DefaultListModel modelo;
    private JProgressBar progressBar1;
    private JLabel lblElementos;
    /**
     * Created in the constructor and shared by both watch methods; closed in their finally blocks,
     * after which registering again would fail.
     */
    private WatchService watchService;

    private JCheckBox checkBox;

    JsonCreatorInv jsonCreator = new JsonCreatorInv();

    /**
     * Constructor de la clase ListenerInvalidacion.
     *
     * @param folderPath   Ruta de la carpeta que se va a verificar.
     * @param list         JList que se utilizará para mostrar los archivos.
     * @param modelo       DefaultListModel para el modelo de la lista de archivos.
     * @param progressBar1 JProgressBar para indicar el progreso de la operación.
     * @param lblElementos JLabel que muestra el número de elementos en la lista.
     * @param checkInvalidacion JCheckBox que se deshabilita mientras se procesan eventos.
     */
    public ListenerInvalidacion(String folderPath, JList list, DefaultListModel modelo, JProgressBar progressBar1, JLabel lblElementos, JCheckBox checkInvalidacion) {
        this.folderPath = folderPath;
        this.list = list;
        this.modelo = modelo;
        this.progressBar1 = progressBar1;
        this.lblElementos = lblElementos;
        this.checkBox = checkInvalidacion;

        try {
            // An IOException here is rethrown unchecked, so the constructor fails rather than
            // leaving a thread with no watch service.
            watchService = FileSystems.getDefault().newWatchService();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        System.out.println("El folder es " + folderPath);
    }

    /**
     * Runs on the calling thread, not as the thread body; it returns only on interruption, an
     * IOException or a key that is no longer valid.
     */
    public void runConArchivosExistentes() {
        try {
            Path path = Paths.get(folderPath);

            // Registration comes before the folder is listed, so files created while the existing
            // ones are being processed still produce events.
            path.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);

            FileProcessor_inv fileProcessor = new FileProcessor_inv();

            // Procesa los archivos existentes en el folder al inicio
            File[] existingFiles = path.toFile().listFiles();
            // listFiles returns null if the path is not a readable directory; then only events are
            // followed.
            if (existingFiles != null) {
                for (File existingFile : existingFiles) {
                    // Subfolders are skipped; only regular files are shown and processed.
                    if (existingFile.isFile()) {
                        System.out.println("Archivo existente a procesar: " + existingFile.getName());
                        SwingUtilities.invokeLater(() -> {
                            modelo.addElement(existingFile);
                            list.setModel(modelo);
                            lblElementos.setText(modelo.size() + "");
                        });
                        // Processing runs on this thread, so the next file waits until this one is
                        // finished.
                        fileProcessor.processJsonInv(jsonCreator.crearJsonInv(100, existingFile), existingFile);
                    }
                }
            }

            while (!Thread.interrupted()) {
                // Both counters are set again on every pass, so their values only last for one
                // batch of events.
                int documentCount = 0;
                int totalDocuments = modelo.getSize();

                // Blocks until the folder has events; if the thread is interrupted here it leaves
                // through the InterruptedException handler.
                WatchKey key = watchService.take();

                for (WatchEvent<?> event : key.pollEvents()) {
                    checkBox.setEnabled(false);
                    WatchEvent.Kind<?> kind = event.kind();
                    Path archivoPath = (Path) event.context();

                    // The event context is a name relative to the watched folder, so it is
                    // resolved against that folder to get the full file.
                    File file = new File(path.toFile(), archivoPath.toString());

                    // The isFile check drops created subfolders and files that are already gone by
                    // the time the event is read.
                    if (kind == StandardWatchEventKinds.ENTRY_CREATE && file.isFile()) {
                        System.out.println("Un archivo ingresó " + file.getName());

                        if (file.exists()) {
                            System.out.println("Archivo a procesar: " + file.getName());
                            SwingUtilities.invokeLater(() -> {
                                modelo.addElement(file);
                                list.setModel(modelo);
                                lblElementos.setText(modelo.size() + "");
                            });
                            fileProcessor.processJsonInv(jsonCreator.crearJsonInv(100, file), file);
                        } else {
                            System.out.println("El archivo no existe: " + file.getName());
                        }
                    } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                        System.out.println("Archivo eliminado: " + archivoPath.toString());
                        System.out.println("Removing element");
                        // File equality compares paths, so this removes the entry added for the
                        // same folder and name, whether it came from the first scan or a create
                        // event.
                        SwingUtilities.invokeLater(() -> {
                            modelo.removeElement(file);
                            list.setModel(modelo);
                            lblElementos.setText(modelo.size() + "");
                            list.updateUI();
                        });
                    }
                }
                checkBox.setEnabled(true);
                documentCount += 1;
                // The key must be reset to get further events; it becomes invalid when the folder
                // is no longer accessible, which ends the loop.
                boolean valid = key.reset();
                if (!valid) {
                    break;
                }

                if (modelo.getSize() > totalDocuments) {
                    totalDocuments = modelo.getSize();
                    documentCount = 0;
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared, so the caller can still see
            // it.
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on every exit, so the watch service is always closed when this method ends.
                watchService.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Thread body that only reacts to new events: files already in the folder are not processed,
     * and created files are processed without being added to the list.
     */
    @Override
    public void run() {
        try {


            Path path = Paths.get(folderPath);
            path.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
            FileProcessor_inv fileProcessor = new FileProcessor_inv();

            while (!Thread.interrupted()) {
                int documentCount = 0;
                int totalDocuments = modelo.getSize();
                WatchKey key = watchService.take();
                for (WatchEvent<?> event : key.pollEvents()) {
                    checkBox.setEnabled(false);
                    WatchEvent.Kind<?> kind = event.kind();
                    Path archivoPath = (Path) event.context();

                    File file = new File(path.toFile(), archivoPath.toString());

                    if (kind == StandardWatchEventKinds.ENTRY_CREATE && file.isFile()) {
                        System.out.println("un archivo ingresó " + file.getName());
                        if (file.exists()) {
                            System.out.println("Archivo a procesar: " + file.getName());
                            fileProcessor.processJsonInv(jsonCreator.crearJsonInv(100, file), file);
                        } else {
                            System.out.println("El archivo no existe: " + file.getName());
                        }
                    } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                        System.out.println("Archivo eliminado: " + archivoPath.toString());
                        System.out.println("removing element");
                        SwingUtilities.invokeLater(() -> {
                            // The list model is searched by equals, so this path string only
                            // matches entries that were added as strings, not File entries.
                            modelo.removeElement(file.getAbsolutePath());
                            list.setModel(modelo);
                            list.updateUI();
                        });

                    }
                }
                checkBox.setEnabled(true);
                documentCount += 1;
                boolean valid = key.reset();
                if (!valid) {
                    break;
                }
                // If there are new files added to the directory at runtime
                if (modelo.getSize() > totalDocuments) {
                    totalDocuments = modelo.getSize();
                    documentCount = 0;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                watchService.close();
            } catch (IOException ignored) {
            }
        }
    }


}
