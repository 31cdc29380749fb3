/*
 * Builds the main window's Swing menu bar: an Archivo menu that opens output folders and holds the
 * configuration and result submenus, and an Ayuda menu for update checks and an about window.
 * CrearMenu creates the items, sets icons and padding, attaches a listener to each action item,
 * and installs the bar on the given Home last. Listeners capture the carpeta argument and the
 * shared utils instance. The configuration listeners read key=value text files from the Alchemy
 * folder under the user's home into a ConfigValues before opening their editor windows.
 */
package org.example.utils;

import java.awt.Desktop;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicMenuItemUI;

import org.example.Home;
import org.example.gui.AdmonConfig;
import org.example.gui.CertificacionResults;
import org.example.gui.ContigenciaConfig;

public class MenuBarAlchemy {

    /**
     * Shared by both result listeners, which hand it a list to fill from the result and error
     * folders.
     */
    private Utils utils = new Utils();
    /**
     * Swaps in a basic UI delegate whose installDefaults sets a 5/10 margin after the default
     * values are installed, so the look-and-feel's own margin cannot overwrite it whenever the UI
     * is installed.
     */
    private static void personalizarMenuItem(JMenuItem menuItem) {
        menuItem.setUI(new BasicMenuItemUI() {
            @Override
            protected void installDefaults() {
                super.installDefaults();
                menuItem.setMargin(new Insets(5, 10, 5, 10));
            }
        });
    }

    /**
     * carpeta is the base folder for the Certificaciones and Resultados items; setJMenuBar
     * replaces any menu bar the frame already had, so calling this again rebuilds the menus from
     * scratch.
     */
    public void CrearMenu(Home home, String carpeta) {
        JMenuBar menuBar = new JMenuBar();

        menuBar.setBorder(new EmptyBorder(4, 10, 4, 10));

        JMenu menuArchivo = new JMenu("Archivo");
        JMenuItem opcionCertificaciones = new JMenuItem("Certificaciones");
        opcionCertificaciones.setBorder(new EmptyBorder(5, 10, 5, 10));
        JMenuItem opcionResultadosPDF = new JMenuItem("Resultados");
        // Created here but added only later, so the final Archivo order is Certificaciones,
        // Resultados, Abrir, then the Configuración and Resultados submenus.
        JMenuItem opcionAbrir = new JMenuItem("Abrir");

        menuArchivo.add(opcionCertificaciones);
        menuArchivo.add(opcionResultadosPDF);

        menuBar.add(menuArchivo);

        JMenu menuAyuda = new JMenu("Ayuda");
        JMenuItem opcionAyudaActualizar = new JMenuItem("Actualizar");
        opcionAyudaActualizar.setBorder(new EmptyBorder(4, 10, 4, 10));
        JMenuItem opcionAyudaAbout = new JMenuItem("Sobre Alchemy");
        opcionAyudaAbout.setBorder(new EmptyBorder(4, 10, 4, 10));
        menuAyuda.add(opcionAyudaActualizar);
        menuAyuda.add(opcionAyudaAbout);
        menuBar.add(menuAyuda);

//        ICONOS
        ImageIcon gearIcon = new ImageIcon(getClass().getResource("/gear.png"));
        // Icons load from the classpath root; getResource returns null for a missing file and
        // ImageIcon rejects a null URL, so a missing image stops menu creation with an exception.
        ImageIcon documentIcon = new ImageIcon(getClass().getResource("/document.png"));
        ImageIcon resultIcon = new ImageIcon(getClass().getResource("/json.png"));
        ImageIcon generalIcon = new ImageIcon(getClass().getResource("/general.png"));
        ImageIcon contingenciaIcon = new ImageIcon(getClass().getResource("/contingencia.png"));
        ImageIcon certificacionIcon = new ImageIcon(getClass().getResource("/certificacion.png"));
        ImageIcon invalidacionIcon = new ImageIcon(getClass().getResource("/invalidacion.png"));
        ImageIcon fileIcon = new ImageIcon(getClass().getResource("/file.png"));
        ImageIcon updateIcon = new ImageIcon(getClass().getResource("/update.png"));

        JMenu menuConfiguraciones = new JMenu("Configuración");
        opcionAyudaActualizar.setIcon(updateIcon);
        opcionAbrir.setIcon(fileIcon);
        opcionAbrir.setBorder(new EmptyBorder(4, 10, 4, 10));
        menuArchivo.add(opcionAbrir);

        menuConfiguraciones.setBorder(new EmptyBorder(4, 10, 4, 10));

        menuConfiguraciones.setIcon(gearIcon);
        opcionCertificaciones.setIcon(documentIcon);
        JMenuItem opcionConfiguracionGeneral = new JMenuItem("General");
        opcionConfiguracionGeneral.setIcon(generalIcon);
        opcionConfiguracionGeneral.setMargin(new Insets(4, 10, 4, 10));
        JMenuItem opcionConfiguracionContingencia = new JMenuItem("Contingencia");
        opcionConfiguracionContingencia.setIcon(contingenciaIcon);
        opcionConfiguracionContingencia.setMargin(new Insets(5, 10, 4, 10));
        menuConfiguraciones.add(opcionConfiguracionGeneral);
        menuConfiguraciones.add(opcionConfiguracionContingencia);

        // Adding a JMenu to a JMenu makes it a cascading submenu inside Archivo rather than a
        // top-level entry.
        menuArchivo.add(menuConfiguraciones);

        JMenu menuResultados = new JMenu("Resultados");
        menuResultados.setBorder(new EmptyBorder(4, 10, 4, 10));
        menuResultados.setIcon(resultIcon);
        JMenuItem opcionResultadosCertificacion = new JMenuItem("Certificación");
        opcionResultadosCertificacion.setIcon(certificacionIcon);
        opcionResultadosCertificacion.setMargin(new Insets(4, 10, 4, 10));
        JMenuItem opcionResultadosInvalidacion = new JMenuItem("Invalidación");
        opcionResultadosInvalidacion.setIcon(invalidacionIcon);
        opcionResultadosInvalidacion.setMargin(new Insets(4, 10, 4, 10));
        menuResultados.add(opcionResultadosCertificacion);
        menuResultados.add(opcionResultadosInvalidacion);

        menuArchivo.add(menuResultados);

        opcionAyudaActualizar.setEnabled(true);
        opcionAyudaAbout.setEnabled(true);


        opcionAyudaActualizar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Small non-modal notice centred on screen while the version is fetched; it closes
                // on its own or by the user.
                JFrame frame = new JFrame("Buscando Actualización");
                JLabel label = new JLabel("Buscando Actualización", SwingConstants.CENTER);
                frame.add(label);

                frame.setSize(300, 100);
                frame.setLocationRelativeTo(null);
                frame.setIconImage(null);
                frame.setResizable(false);
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.setVisible(true);


                UpdatedAlchemy updatedAlchemy = new UpdatedAlchemy();
                // The timer fires on the event-dispatch thread, which is also running this
                // handler, so the notice is disposed only once that thread is free to process the
                // event, at least 2000 ms after start.
                Timer timer = new Timer(2000, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        frame.dispose();
                    }
                });
                timer.setRepeats(false); // Configura el Timer para que solo ejecute una vez.
                timer.start();
                // The lookup runs synchronously on the event thread, so the UI does not respond
                // until it returns; the "version" entry is cast to Double, so any other type there
                // throws ClassCastException.
                Map<String, Object> dataUpdate = updatedAlchemy.getVersionLatest();
                if (updatedAlchemy.isUpdated((Double) dataUpdate.get("version"))){
                    JOptionPane.showMessageDialog(Home.getInstance(), "Alchemy se encuentra actualizado", "Actualizacion", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    int respuesta = JOptionPane.showConfirmDialog(Home.getInstance(), "Se ha encontrado una actualización disponible\n¿Desea descargarla?", "Descargar actualización", JOptionPane.YES_NO_OPTION);
                    if (respuesta == JOptionPane.YES_OPTION) {
                        // The download is refused while the Home certification listener thread is
                        // still running; a null or finished thread lets it proceed.
                        if (Home.listenerCertificacionOnPath != null && Home.listenerCertificacionOnPath.isAlive()) {
                            JOptionPane.showMessageDialog(Home.getInstance(), "¡Es necesario que la aplicación termine de procesar los documentos para continuar con la actualización!", "Actualizacion", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // toString on the "url_download" entry throws NullPointerException if the
                        // map has no such key.
                        updatedAlchemy.descargarArchivo(dataUpdate.get("url_download").toString());
                    } else {
                        System.out.println("Version actual " + dataUpdate.get("version"));
                        System.out.println("Descargando actualizacion");
                    }
                }
            }
        });

        opcionAyudaAbout.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                About about = new About();
                about.setVisible(true);
            }
        });


        opcionCertificaciones.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Example: carpeta "C:/Datos" gives "C:/Datos/Certificador"; isDesktopSupported is
                // checked first because getDesktop throws on platforms without desktop support,
                // and each of the three outcomes ends in either the opened folder or a dialog.
                File carpetaCertificaciones = new File(carpeta + "/Certificador");

                if (Desktop.isDesktopSupported()) {
                    Desktop desktop = Desktop.getDesktop();
                    if (carpetaCertificaciones.exists() && carpetaCertificaciones.isDirectory()) {
                        try {
                            desktop.open(carpetaCertificaciones);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            JOptionPane.showMessageDialog(null, "No se pudo abrir la carpeta.");
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, "La carpeta de certificaciones no existe en la ruta especificada.");
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "La apertura de la carpeta no es compatible con este sistema.");
                }
            }
        });

        opcionResultadosPDF.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Same checks as the Certificaciones item, pointed at the
                // ResultadosCertificadorPDF subfolder; the not-found message text is shared with
                // that item.
                File carpetaCertificaciones = new File(carpeta + "/ResultadosCertificadorPDF");

                if (Desktop.isDesktopSupported()) {
                    Desktop desktop = Desktop.getDesktop();
                    if (carpetaCertificaciones.exists() && carpetaCertificaciones.isDirectory()) {
                        try {
                            desktop.open(carpetaCertificaciones);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            JOptionPane.showMessageDialog(null, "No se pudo abrir la carpeta.");
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, "La carpeta de certificaciones no existe en la ruta especificada.");
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "La apertura de la carpeta no es compatible con este sistema.");
                }
            }
        });

        opcionConfiguracionGeneral.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ConfigValues config = new ConfigValues();
                // Resolves to the Alchemy folder in the user's home directory, for example
                // /home/ana/Alchemy/configuracionesGenerales.txt.
                String carpetaRaizUsuario = System.getProperty("user.home");
                String carpetaContenedora = "Alchemy";
                String fileName = "configuracionesGenerales.txt";

                try {
                    File file = new File(carpetaRaizUsuario + "/" + carpetaContenedora + "/" + fileName);
                    if (!file.exists()) {
                        System.out.println("El archivo no existe.");
                        // Execution continues after this call, so the Scanner below throws
                        // FileNotFoundException, which is caught, and the editor still opens with
                        // an empty ConfigValues.
                        AdmonConfig.getInstance();

                    }
                    Scanner scanner = new Scanner(file);
                    while (scanner.hasNextLine()) {
                        String line = scanner.nextLine();
                        // Only lines with exactly one '=' are kept: "ruta=C:/x" gives key "ruta"
                        // and value "C:/x"; "url=a=b" splits into three parts and is skipped;
                        // "clave=" splits into one part because split drops trailing empty
                        // strings, so it is skipped too.
                        String[] keyValue = line.split("=");
                        if (keyValue.length == 2) {
                            String key = keyValue[0].trim();
                            String value = keyValue[1].trim();
                            config.setValue(key, value);
                        }
                    }
                    scanner.close();
                } catch (FileNotFoundException exception) {
                    exception.printStackTrace();
                }

                // Opens whether or not the file was read, holding whatever keys were parsed.
                AdmonConfig configManager = new AdmonConfig(config);
                configManager.setVisible(true);
            }

        });

        opcionConfiguracionContingencia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ConfigValues config = new ConfigValues();
                String fileName = System.getProperty("user.home") + "/Alchemy" + "/contingencia.txt";

                try {
                    File file = new File(fileName);
                    // Unlike the general option, a missing file opens a blank contingency editor
                    // and returns before any reading.
                    if (!file.exists()) {
                        System.out.println("El archivo no existe.");
                        ContigenciaConfig contigenciaConfig = new ContigenciaConfig();
                        contigenciaConfig.setVisible(true);
                        return;
                    }
                    Scanner scanner = new Scanner(file);
                    while (scanner.hasNextLine()) {
                        String line = scanner.nextLine();
                        // Same parsing rule as the general file: lines without exactly one '=' are
                        // ignored.
                        String[] keyValue = line.split("=");
                        if (keyValue.length == 2) {
                            String key = keyValue[0].trim();
                            String value = keyValue[1].trim();
                            config.setValue(key, value);
                        }
                    }
                    scanner.close();
                } catch (FileNotFoundException exception) {
                    exception.printStackTrace();
                }

                ContigenciaConfig contigenciaConfig = new ContigenciaConfig(config);
                contigenciaConfig.setVisible(true);
            }
        });

        opcionResultadosCertificacion.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Both listFiles calls fill this single list, labelled "Certificación" for the
                // result folder and "NO Certificados" for the error folder, so the second printed
                // size is the combined total.
                List<Resultado> resultados = new ArrayList<>();
                String carpetaContenedoraUsuario = "Alchemy";
                String carpetaRaizUsuario = System.getProperty("user.home");
                String carpetaContenedora = carpetaContenedoraUsuario + "/ResultadosCertificador";
                String directoryPath = carpetaRaizUsuario + "/" + carpetaContenedora;

                utils.listFiles(directoryPath, "Certificación", resultados);

                System.out.println("Resultados: " + resultados.size());

                carpetaContenedora = carpetaContenedoraUsuario + "/ErroresCertificador";
                directoryPath = carpetaRaizUsuario + "/" + carpetaContenedora;

                utils.listFiles(directoryPath, "NO Certificados", resultados);

                System.out.println("Resultados: " + resultados.size());


                CertificacionResults certificacionResults = new CertificacionResults(resultados);
                certificacionResults.setVisible(true);

            }
        });

        opcionResultadosInvalidacion.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Same two-folder collection as the certification view, using the invalidation
                // folders and labels, and shown in the same CertificacionResults window.
                List<Resultado> resultados = new ArrayList<>();
                String carpetaContenedoraUsuario = "Alchemy";
                String carpetaRaizUsuario = System.getProperty("user.home");
                String carpetaContenedora = carpetaContenedoraUsuario + "/ResultadosInvalidador";
                String directoryPath = carpetaRaizUsuario + "/" + carpetaContenedora;

                utils.listFiles(directoryPath, "Invalidado", resultados);

                System.out.println("Resultados: " + resultados.size());

                carpetaContenedora = carpetaContenedoraUsuario + "/ErroresInvalidador";
                directoryPath = carpetaRaizUsuario + "/" + carpetaContenedora;

                utils.listFiles(directoryPath, "NO Invalidado", resultados);

                System.out.println("Resultados: " + resultados.size());


                CertificacionResults certificacionResults = new CertificacionResults(resultados);
                certificacionResults.setVisible(true);

            }
        });

        // Installed after every listener is attached, so the bar is complete when the frame shows
        // it.
        home.setJMenuBar(menuBar);
    }
}
