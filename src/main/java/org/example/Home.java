package org.example;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.example.Contingencia.Contingencia;
import org.example.Service.Certificacion;
import org.example.Service.FileProcessor_inv;
import org.example.Service.JsonCreator;
import org.example.Service.JsonCreatorInv;
import org.example.listener.CertificacionAutomatica;
import org.example.listener.InvalidacionAutomatica;
import org.example.listener.ListenerCertificacion;
import org.example.utils.Archivo;
import org.example.utils.ContingenciaUtils;
import org.example.utils.DownloadPdf;
import org.example.utils.GetProperties;
import org.example.utils.MenuBarAlchemy;
import org.example.utils.ScannearDocumentos;

public class Home extends JFrame {

    JPanel jPanel;
    private JList list1;
    private JButton btnScanearCertificacion;
    private JProgressBar progressBar1;
    private JButton btnCertificar;
    private JTabbedPane tabbedPane1;
    private JCheckBox checkBoxCertificarCertificacion;
    private JLabel lblElementos;
    List<Archivo> lista;
    List<Archivo> listaInvalidacion;
    public static DefaultListModel modelo;
    public static final String alchemyHome = System.getProperty("user.home") + "/Alchemy";
    public static String pathCertificador = alchemyHome + "/Certificador";
    public static final String pathContingencia = alchemyHome + "/Contingencia";
    public static final String pathDocumentosNoCertificados = alchemyHome + "/DocumentosNoCertificados/";
    public static final String pathDocumentosNoInvalidados = alchemyHome + "/DocumentosNoInvalidados/";
    public static final String pathErroresCertificador = alchemyHome + "/ErroresCertificador/";
    public static final String pathErroresInvalidador = alchemyHome + "/ErroresInvalidador/";
    public static final String pathInvalidador = alchemyHome + "/Invalidador";
    public static final String pathResultadosCertificador = alchemyHome + "/ResultadosCertificador/";
    public static final String pathResultadosCertificadorPDF = alchemyHome + "/ResultadosCertificadorPDF/";
    public static final String pathResultadosInvalidador = alchemyHome + "/ResultadosInvalidador/";
    public static final String pathResultadosInvalidadorPDF = alchemyHome + "/ResultadosInvalidadorPDF/";
    private JList listInvalidacion;
    private JProgressBar progressBarInvalidacion;
    private JButton btnScannerInvalidacion;
    private JButton btnInvalidar;
    private JCheckBox invalidarDocumentosCheck;
    private JLabel lblElementosInv;
    public DefaultListModel modeloInvalidacion;
    public static ListenerCertificacion listenerCertificacionOnPath;
    private ScannearDocumentos scanner;
    ContingenciaUtils contingenciaUtils;
    JsonCreatorInv jsonCreator;
    private Logger homeLogger;
    private static Home instance;
    private CertificacionAutomatica certificacionAutomatica;
    private InvalidacionAutomatica invalidacionAutomatica;
    private static Map<String, String> generalConfigProperties;

    public static synchronized Home getInstance() {
        if (instance == null) {
            instance = new Home();
        }
        return instance;
    }

    private Home() {
        super("AlchemyDoc");
        $$$setupUI$$$();
        lista = new ArrayList<>();
        listaInvalidacion = new ArrayList<>();
        jsonCreator = new JsonCreatorInv();
        homeLogger = Logger.getLogger(Home.class.getName());
        setContentPane(jPanel);
        createUIComponents();
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //agregar logo
        ImageIcon icono = new ImageIcon(getClass().getResource("/icon.png"));
        setIconImage(icono.getImage());

        //ubicar en el centro de la pantalla
        int ancho = 800;
        int alto = 450;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;

        GraphicsDevice gdArray[] = ge.getScreenDevices();
        for (int i = 0; i < gdArray.length; i++) {
            GraphicsDevice gd = gdArray[i];
            Rectangle bounds = gd.getDefaultConfiguration().getBounds();
            screenWidth = bounds.width;
            screenHeight = bounds.height;
        }

        System.out.println("Screenwidth " + screenWidth);
        System.out.println("Screenheight " + screenHeight);

        int x = (screenWidth - ancho) / 2;
        int y = (screenHeight - alto) / 2;

        System.out.println("X " + x);
        System.out.println("Y " + y);
        setLocation(x, y);

        setTitle("AlchemyDoc");
        setSize(ancho, alto);
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setVisible(true);
        reloadConfig();

        Action closeAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int isCloseOperation = JOptionPane.showConfirmDialog(null, "Está a punto de cerrar la instancia de AlchemyDoc \n¿desea continuar?", "Advertencia", JOptionPane.OK_CANCEL_OPTION);
                if (isCloseOperation == JOptionPane.OK_OPTION) {
                    System.exit(0);
                }
            }
        };

        String keyStrokeAndKey = "alt shift Q";
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyStrokeAndKey);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, keyStrokeAndKey);
        getRootPane().getActionMap().put(keyStrokeAndKey, closeAction);
        scanner = new ScannearDocumentos();
        modelo = new DefaultListModel<>();
        contingenciaUtils = new ContingenciaUtils();
        modeloInvalidacion = new DefaultListModel<>();
        list1.setAutoscrolls(true);
        listInvalidacion.setAutoscrolls(true);

        // Ejecuta la función de escaneo cuando se presiona el botón
        btnScanearCertificacion.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                lista = scanner.Scannear(pathCertificador);
                modelo.clear();
                for (Archivo item : lista) {
                    modelo.addElement(item.getPath());
                }
                list1.setModel(modelo);
                lblElementos.setText(modelo.getSize() + " Elementos");
            }
        });

        // Ejecuta la función de certificación cuando se presiona el botón
        btnCertificar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (contingenciaUtils.isInternetAvailable()) {
                    certificacion();
                } else {
                    contingencia();
                }
            }
        });

        // Escanea la carpeta de invalidación y llena la lista
        btnScannerInvalidacion.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<Archivo> lista = scanner.Scannear(pathInvalidador);
                modeloInvalidacion.clear();
                for (Archivo item : lista) {
                    System.out.println("Archivo a procesar: " + item.getNombre());
                    System.out.println(item.getNombre());
                    modeloInvalidacion.addElement(item.getPath());

                }
                listInvalidacion.setModel(modeloInvalidacion);
            }
        });

        // Invalida los documentos de la lista
        btnInvalidar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.out.println("iniciando invalidacion");
                FileProcessor_inv fileProcessor = new FileProcessor_inv();

                ListModel<Object> model = listInvalidacion.getModel();
                int totalElementos = model.getSize();

                // Los documentos se procesan fuera del hilo de la interfaz, que solo quita cada
                // elemento de la lista y actualiza la barra de progreso
                new Thread(() -> {
                    int progress = 0;

                    for (int i = 0; i < totalElementos; i++) {
                        // Cada elemento procesado se quita de la lista, el siguiente queda siempre al inicio
                        System.out.println(model.getElementAt(0));
                        String filePath = model.getElementAt(0).toString();
                        File file = new File(filePath);
                        if (file.exists()) {
                            System.out.println("Archivo a procesar: " + filePath);
                            fileProcessor.processJsonInv(jsonCreator.crearJsonInv(100, file), file);
                        } else {
                            System.out.println("El archivo no existe: " + filePath);
                        }
                        //Calcular el porcentaje de progreso
                        progress = (int) (((i + 1.0) / totalElementos) * 100);
                        final int avance = progress;
                        try {
                            // Actualizar la lista y la barra de progreso
                            SwingUtilities.invokeAndWait(() -> {
                                modeloInvalidacion.remove(0);
                                progressBarInvalidacion.setValue(avance);
                            });
                            Thread.sleep(300);
                        } catch (Exception interruptedException) {
                            interruptedException.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        checkBoxCertificarCertificacion.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                homeLogger.info("--> Certificacion automatica listener.");
                if (checkBoxCertificarCertificacion.isSelected()) {
                    int respuesta = JOptionPane.showConfirmDialog(instance, "¿Desea activar la certificación automática?", "Confirmación", JOptionPane.YES_NO_OPTION);
                    if (respuesta == JOptionPane.YES_OPTION) {
                        homeLogger.info("--> checkBoxCertificarCertificacion on!");
                        enableCertificacionButtons(false);
                        if (hasCustomPath()) {
                            listenerCertificacionOnPath = new ListenerCertificacion(list1, modelo, lblElementos);
                            listenerCertificacionOnPath.start();
                        } else {
                            certificacionAutomatica = new CertificacionAutomatica();
                            certificacionAutomatica.init();
                            btnScanearCertificacion.setEnabled(false);
                            certificacionAutomatica.start(list1, modelo, lblElementos);
                        }
                    } else {
                        checkBoxCertificarCertificacion.setSelected(false);
                        JOptionPane.showMessageDialog(instance, "Certificación automática cancelada.");
                    }
                } else {
                    homeLogger.info("--> checkBoxCertificarCertificacion off!");
                    enableCertificacionButtons(true);
                    if (listenerCertificacionOnPath != null) {
                        listenerCertificacionOnPath.interrupt();
                    }
                    if (certificacionAutomatica != null) {
                        certificacionAutomatica.stop();
                    }
                }
            }
        });

        invalidarDocumentosCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                System.out.println("Invalidar invalidacion");
                if (invalidarDocumentosCheck.isSelected()) {
                    int respuesta = JOptionPane.showConfirmDialog(instance, "¿Desea activar la invalidación automática?", "Confirmación", JOptionPane.YES_NO_OPTION);
                    if (respuesta == JOptionPane.YES_OPTION) {
                        if (hasCustomPath()) {
                            invalidacionAutomatica = new InvalidacionAutomatica();
                            invalidacionAutomatica.init();
                            invalidacionAutomatica.start(listInvalidacion, modeloInvalidacion, lblElementosInv);
                            System.out.println("Seleccionado");
                            invalidarDocumentosCheck.setEnabled(true);
                        } else {
                            btnInvalidar.setEnabled(false);
                            invalidacionAutomatica = new InvalidacionAutomatica();
                            invalidacionAutomatica.init();
                            btnScannerInvalidacion.setEnabled(false);
                            invalidacionAutomatica.start(listInvalidacion, modeloInvalidacion, lblElementosInv);
                        }
                    } else {
                        invalidarDocumentosCheck.setSelected(false);
                        JOptionPane.showMessageDialog(instance, "Invalidación automática cancelada.");
                    }
                } else {
                    btnScannerInvalidacion.setEnabled(true);
                    btnInvalidar.setEnabled(true);
                    if (invalidacionAutomatica != null) {
                        invalidacionAutomatica.stop();
                    }
                    System.out.println("Invalidar No seleccionado");
                }
            }
        });
    }

    public void createUIComponents() {
        String carpetaRaizUsuario = System.getProperty("user.home");
        String carpetaContenedora = "Alchemy";
        String[] nombresSubcarpetas = {"Certificador", "Invalidador", "ResultadosCertificador", "ResultadosCertificadorPDF", "ResultadosInvalidadorPDF", "DocumentosNoCertificados", "ErroresCertificador", "ResultadosInvalidador", "DocumentosNoInvalidados", "ErroresInvalidador", "Contingencia"};
        File carpetaAlchemy = new File(carpetaRaizUsuario, carpetaContenedora);

        // Crear la carpeta 'Alchemy' si no existe
        if (!carpetaAlchemy.exists()) {
            if (!carpetaAlchemy.mkdir()) {
                System.err.println("No se pudo crear la carpeta '" + carpetaContenedora + "'.");
                System.exit(1);
            }
        }

        // Crear las subcarpetas si no existen
        for (String nombreSubcarpeta : nombresSubcarpetas) {
            File subcarpeta = new File(carpetaAlchemy, nombreSubcarpeta);
            if (!subcarpeta.exists()) {
                if (!subcarpeta.mkdir()) {
                    continue;
                }
            }
        }
        // Configuración del menú
        MenuBarAlchemy menuBar = new MenuBarAlchemy();
        menuBar.CrearMenu(this, carpetaAlchemy.toString());
        setResizable(false);
        setVisible(true);
    }


    public static void reloadConfig() {
        GetProperties getProperties = new GetProperties();
        generalConfigProperties = getProperties.getProperties();

        if (generalConfigProperties.containsKey("PATH")) {
            if (generalConfigProperties.get("LECTURA").equals("CUSTOM")) {
                pathCertificador = generalConfigProperties.get("PATH");
            } else {
                pathCertificador = alchemyHome + "/Certificador";
            }
        } else {
            pathCertificador = alchemyHome + "/Certificador";
        }
    }

    public static boolean hasCustomPath() {
        return generalConfigProperties.containsKey("LECTURA") && generalConfigProperties.get("LECTURA").equals("CUSTOM");
    }

    public void contingencia() {
        JsonCreator jsonCreator = new JsonCreator();
        int totalElementos = lista.size();

        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                int i = 0;
                for (Archivo item : lista) {
                    File archivo = new File(item.getPath());

                    String json = "";
                    if (hasCustomPath()) {
                        json = jsonCreator.processSimpleMicomiXmlFiles(archivo);
                    } else {
                        json = jsonCreator.crearSimpleJson(archivo);
                    }

                    Contingencia contingencia = new Contingencia();
                    if (!contingencia.crearContingencia(json, item.getNombre())) {
                        Files.move(archivo.toPath(), Path.of(pathDocumentosNoCertificados + archivo.getName()), StandardCopyOption.REPLACE_EXISTING);
                    }

                    int progreso = (int) ((i + 1) * 100.0 / totalElementos);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            modelo.removeElement(item.getPath());
                            progressBar1.setValue(progreso);
                            System.out.println("Progreso = " + progreso);
                            lblElementos.setText(modelo.getSize() + " Elementos");
                            File archivoRemover = new File(item.getPath());
                            System.out.println("eliminar " + item.getPath());
                            if (archivoRemover.exists()) {
                                archivoRemover.delete();
                            }
                        }
                    });
                    i++;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return null;
            }
        };
        worker.execute();
    }

    private void certificacion() {
        GetProperties getProperties = new GetProperties();

        if (!getProperties.verificarConfiguracion()) {
            JOptionPane.showMessageDialog(null, "La configuración para certificacion no está completa \npor favor completar la información para continuar con \nla certificacion de documentos", "Advertencia", JOptionPane.WARNING_MESSAGE);
            checkBoxCertificarCertificacion.setSelected(false);
            return;
        }

        JsonCreator jsonCreator = new JsonCreator();
        Certificacion certificacion = new Certificacion();
        int totalElementos = lista.size();

        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() {
                checkBoxCertificarCertificacion.setEnabled(false);
                int i = 0;
                for (Archivo item : lista) {
                    DownloadPdf downloadPdf = new DownloadPdf();
                    File archivo = new File(item.getPath());

                    String json = "";
                    Dictionary<String, Object> tranformData = null;
                    String documentFileNameSave = "";

                    if (hasCustomPath()) {
                        if (generalConfigProperties.get("IDENTIFICADOR").equals("micomi")) {
                            tranformData = jsonCreator.processMicomiXmlFiles(archivo);
                            json = (String) tranformData.get("JsonSimplificado");
                        } else {
                            json = jsonCreator.crearJson(archivo);
                        }
                    } else {
                        json = jsonCreator.crearJson(archivo);
                    }

                    System.out.println(json);
                    System.out.println("Elemento a eliminar " + item.getPath());


                    int progreso = (int) ((i + 1) * 100.0 / totalElementos);
                    ObjectMapper objectMapper = new ObjectMapper();

                    if (tranformData == null || tranformData.get("Identificador").equals("null")) {
                        documentFileNameSave = item.getNombre();
                    } else {
                        documentFileNameSave = nombreArchivo((String) tranformData.get("Identificador"), item.getNombre());
                    }

                    String rutaArchivo = alchemyHome + "/ResultadosCertificador/" + documentFileNameSave + ".json";
                    String result = certificacion.certificar(json, documentFileNameSave);

                    // Parsear la respuesta del certificador a formato JSON . JsonNode
                    String response = null;
                    JsonNode jsonNode = null;
                    try {
                        jsonNode = objectMapper.readTree(result);
                        response = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
                    } catch (JsonProcessingException e) {
                        System.err.println("--> Error al parsear la respuesta del certificador. " + e.getMessage());
                        // Una respuesta que no es JSON se guarda tal cual y el documento queda como no certificado
                        response = result;
                        jsonNode = objectMapper.createObjectNode();
                    }

                    // Guardar la respuesta del certificador en la ruta de destino
                    boolean guardado = true;
                    boolean status = jsonNode.path("ok").asBoolean();
                    if (status) {
                        try (FileWriter fileWriter = new FileWriter(rutaArchivo)) {
                            fileWriter.write(response);
                            String pathToCorrects = pathResultadosCertificador + documentFileNameSave + ".txt";
                            Path destinoPath = new File(pathToCorrects).toPath();
                            Files.copy(archivo.toPath(), destinoPath, StandardCopyOption.REPLACE_EXISTING);
                            downloadPdf.download(jsonNode.get("pdf_path").asText(), pathResultadosCertificadorPDF + documentFileNameSave + ".pdf");
                        } catch (IOException e) {
                            guardado = false;
                            System.err.println("--> Error al guardar la respuesta del certificador. " + e.getMessage());
                        }
                    } else {
                        // Guardar archivos no certificados en la otra ruta de desitno
                        String rutaArchivoNoCertificado = alchemyHome + "/DocumentosNoCertificados/" + documentFileNameSave + ".json";
                        try (FileWriter fileWriter = new FileWriter(rutaArchivoNoCertificado)) {
                            fileWriter.write(json);
                        } catch (IOException e) {
                            guardado = false;
                            System.err.println("--> Error al guardar el archivo no certificado. " + e.getMessage());
                        }

                        // Guardar archivos no certificados .txt
                        String rutaArchivoNoCertificadoOriginal = alchemyHome + "/DocumentosNoCertificados/" + documentFileNameSave + ".txt";
                        Path destinoPath = new File(rutaArchivoNoCertificadoOriginal).toPath();
                        try {
                            Files.copy(archivo.toPath(), destinoPath, StandardCopyOption.REPLACE_EXISTING);
                        } catch (IOException e) {
                            guardado = false;
                            System.err.println("--> Error al guardar el archivo original no certificado. " + e.getMessage());
                        }

                        String rutaResponseNoCertificado = alchemyHome + "/ErroresCertificador/" + documentFileNameSave + ".json";
                        try (FileWriter fileWriter = new FileWriter(rutaResponseNoCertificado)) {
                            fileWriter.write(response);
                        } catch (IOException e) {
                            guardado = false;
                            System.err.println("--> Error al guardar la respuesta del certificador. " + e.getMessage());
                        }

                        if (jsonNode.get("pdf_path") != null) {
                            downloadPdf.download(jsonNode.get("pdf_path").asText(), pathResultadosCertificadorPDF + documentFileNameSave + ".pdf");
                        }
                    }

                    // El original se conserva si su respuesta o su copia no se pudieron guardar
                    final boolean eliminar = guardado;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            modelo.removeElement(item.getPath());
                            System.out.println("Progreso = " + progreso);
                            lblElementos.setText(modelo.getSize() + " Elementos");
                            progressBar1.setValue(progreso);
                            File archivoRemover = new File(item.getPath());
                            System.out.println("eliminar " + item.getPath());
                            if (eliminar && archivoRemover.exists()) {
                                archivoRemover.delete();
                            }
                        }
                    });
                    i++;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                progressBar1.setValue(0);
                checkBoxCertificarCertificacion.setEnabled(true);
                return null;
            }
        };
        worker.execute();
    }

    private static String nombreArchivo(String identificador, String nombrePorDefecto) {
        if (identificador == null) {
            return nombrePorDefecto;
        }
        String nombre = new File(identificador).getName();
        if (nombre.isEmpty() || nombre.equals(".") || nombre.equals("..") || !nombre.equals(identificador)) {
            return nombrePorDefecto;
        }
        return nombre;
    }

    private void enableCertificacionButtons(boolean isEnabled) {
        btnScanearCertificacion.setEnabled(isEnabled);
        btnCertificar.setEnabled(isEnabled);
    }

    public static String getAlchemyHome() {
        return alchemyHome;
    }

    public static String getPathCertificador() {
        return pathCertificador;
    }

    public static String getPathContingencia() {
        return pathContingencia;
    }

    public static String getPathDocumentosNoCertificados() {
        return pathDocumentosNoCertificados;
    }

    public static String getPathDocumentosNoInvalidados() {
        return pathDocumentosNoInvalidados;
    }

    public static String getPathErroresCertificador() {
        return pathErroresCertificador;
    }

    public static String getPathErroresInvalidador() {
        return pathErroresInvalidador;
    }

    public static String getPathInvalidador() {
        return pathInvalidador;
    }

    public static String getPathResultadosCertificador() {
        return pathResultadosCertificador;
    }

    public static String getPathResultadosCertificadorPDF() {
        return pathResultadosCertificadorPDF;
    }

    public static String getPathResultadosInvalidador() {
        return pathResultadosInvalidador;
    }

    public static String getPathResultadosInvalidadorPDF() {
        return pathResultadosInvalidadorPDF;
    }

    public static Map<String, String> getGeneralConfigProperties() {
        return generalConfigProperties;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        jPanel = new JPanel();
        jPanel.setLayout(new GridLayoutManager(5, 8, new Insets(10, 40, 10, 40), -1, -1, false, false));
        jPanel.setPreferredSize(new Dimension(800, 223));
        jPanel.putClientProperty("html.disable", Boolean.FALSE);
        tabbedPane1 = new JTabbedPane();
        jPanel.add(tabbedPane1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane1.addTab("Certificar", panel1);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        lblElementos = new JLabel();
        Font lblElementosFont = this.$$$getFont$$$(null, -1, 14, lblElementos.getFont());
        if (lblElementosFont != null) lblElementos.setFont(lblElementosFont);
        lblElementos.setText("0 Elementos");
        panel2.add(lblElementos, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel2.add(scrollPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(700, -1), new Dimension(700, -1), new Dimension(700, -1)));
        list1 = new JList();
        list1.setAlignmentY(1.0f);
        list1.setAutoscrolls(true);
        list1.setFixedCellHeight(25);
        list1.setFocusCycleRoot(false);
        Font list1Font = this.$$$getFont$$$(null, -1, 12, list1.getFont());
        if (list1Font != null) list1.setFont(list1Font);
        scrollPane1.setViewportView(list1);
        progressBar1 = new JProgressBar();
        panel2.add(progressBar1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(700, 30), new Dimension(700, 30), new Dimension(-1, 30)));
        checkBoxCertificarCertificacion = new JCheckBox();
        Font checkBoxCertificarCertificacionFont = this.$$$getFont$$$(null, -1, 12, checkBoxCertificarCertificacion.getFont());
        if (checkBoxCertificarCertificacionFont != null)
            checkBoxCertificarCertificacion.setFont(checkBoxCertificarCertificacionFont);
        checkBoxCertificarCertificacion.setText("Certificar documentos automaticamente");
        panel2.add(checkBoxCertificarCertificacion, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        btnCertificar = new JButton();
        Font btnCertificarFont = this.$$$getFont$$$(null, -1, 12, btnCertificar.getFont());
        if (btnCertificarFont != null) btnCertificar.setFont(btnCertificarFont);
        btnCertificar.setText("Certificar documentos");
        panel1.add(btnCertificar, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 40), new Dimension(-1, 40), new Dimension(-1, 40)));
        btnScanearCertificacion = new JButton();
        Font btnScanearCertificacionFont = this.$$$getFont$$$(null, -1, 12, btnScanearCertificacion.getFont());
        if (btnScanearCertificacionFont != null) btnScanearCertificacion.setFont(btnScanearCertificacionFont);
        btnScanearCertificacion.setText("Escanear documentos");
        panel1.add(btnScanearCertificacion, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 40), new Dimension(-1, 40), new Dimension(-1, 40)));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane1.addTab("Invalidar", panel3);
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel3.add(panel4, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        lblElementosInv = new JLabel();
        Font lblElementosInvFont = this.$$$getFont$$$(null, -1, 14, lblElementosInv.getFont());
        if (lblElementosInvFont != null) lblElementosInv.setFont(lblElementosInvFont);
        lblElementosInv.setText("0 Elementos");
        panel4.add(lblElementosInv, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JScrollPane scrollPane2 = new JScrollPane();
        panel4.add(scrollPane2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(700, -1), new Dimension(700, -1), new Dimension(700, -1)));
        listInvalidacion = new JList();
        listInvalidacion.setAlignmentY(1.0f);
        listInvalidacion.setAutoscrolls(true);
        listInvalidacion.setFixedCellHeight(25);
        listInvalidacion.setFocusCycleRoot(false);
        Font listInvalidacionFont = this.$$$getFont$$$(null, -1, 12, listInvalidacion.getFont());
        if (listInvalidacionFont != null) listInvalidacion.setFont(listInvalidacionFont);
        scrollPane2.setViewportView(listInvalidacion);
        progressBarInvalidacion = new JProgressBar();
        panel4.add(progressBarInvalidacion, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(700, 30), new Dimension(700, 30), new Dimension(-1, 30)));
        invalidarDocumentosCheck = new JCheckBox();
        Font invalidarDocumentosCheckFont = this.$$$getFont$$$(null, -1, 12, invalidarDocumentosCheck.getFont());
        if (invalidarDocumentosCheckFont != null) invalidarDocumentosCheck.setFont(invalidarDocumentosCheckFont);
        invalidarDocumentosCheck.setText("Invalidar documentos automaticamente");
        panel4.add(invalidarDocumentosCheck, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        btnInvalidar = new JButton();
        Font btnInvalidarFont = this.$$$getFont$$$(null, -1, 12, btnInvalidar.getFont());
        if (btnInvalidarFont != null) btnInvalidar.setFont(btnInvalidarFont);
        btnInvalidar.setText("Invalidar documentos");
        panel3.add(btnInvalidar, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 40), new Dimension(-1, 40), new Dimension(-1, 40)));
        btnScannerInvalidacion = new JButton();
        Font btnScannerInvalidacionFont = this.$$$getFont$$$(null, -1, 12, btnScannerInvalidacion.getFont());
        if (btnScannerInvalidacionFont != null) btnScannerInvalidacion.setFont(btnScannerInvalidacionFont);
        btnScannerInvalidacion.setText("Escanear documentos");
        panel3.add(btnScannerInvalidacion, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 40), new Dimension(-1, 40), new Dimension(-1, 40)));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return jPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize()) : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }

}
