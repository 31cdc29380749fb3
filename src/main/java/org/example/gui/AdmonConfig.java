package org.example.gui;

import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import org.example.Home;
import org.example.utils.ConfigValues;
import org.example.utils.FileConfig;
import org.example.utils.layout.RoundedBorder;

public class AdmonConfig extends JFrame{
    private JPanel mainPanel;
    private JLabel logoLabel;
    private JLabel llaveLabel;
    private JTextField llaveText;
    private JLabel userLabel;
    private JTextField userText;
    private JLabel certLabel;
    private JTextField certText;
    private JLabel invLabel;
    private JTextField invText;
    private JButton cancelButton;
    private JButton saveButton;
    private JComboBox<String> rutaCombo;
    private JLabel rutaLabel;
    private JLabel pathLabel;
    private JTextField pathText;
    ConfigValues configValues;
    private final String userHomeDir;
    private final String filePath;
    private final List<String> directories;
    private FileConfig configuration;
    private static AdmonConfig instance;

    public AdmonConfig(ConfigValues configValues) {
        super("Configuración");
        $$$setupUI$$$();
        this.mainPanel = new JPanel();
        userHomeDir = System.getProperty("user.home");
        filePath = userHomeDir + "/Alchemy/configuracionesGenerales.txt";
        directories = Arrays.asList(
                "Certificador",
                "Invalidador",
                "ResultadosCertificador",
                "ResultadosCertificadorPDF",
                "ResultadosInvalidadorPDF",
                "DocumentosNoCertificados",
                "ErroresCertificador",
                "ResultadosInvalidador",
                "DocumentosNoInvalidados",
                "ErroresInvalidador",
                "Contingencia"
        );
        this.configValues = configValues;
        init();
    }

    public static AdmonConfig getInstance() {
        if (instance == null) {
            instance = new AdmonConfig();
        }
        return instance;
    }
    public AdmonConfig() {
        super("Configuración");
        $$$setupUI$$$();
        this.mainPanel = new JPanel();
        userHomeDir = System.getProperty("user.home");
        filePath = userHomeDir + "/Alchemy/configuracionesGenerales.txt";
        directories = Arrays.asList(
                "Certificador",
                "Invalidador",
                "ResultadosCertificador",
                "ResultadosCertificadorPDF",
                "ResultadosInvalidadorPDF",
                "DocumentosNoCertificados",
                "ErroresCertificador",
                "ResultadosInvalidador",
                "DocumentosNoInvalidados",
                "ErroresInvalidador",
                "Contingencia"
        );
        init();

    }

    public void init() {
        int windWidth = 765;
        int windHeight= 490;
        this.setSize(windWidth,windHeight);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        placeComponents(mainPanel);
        add(mainPanel);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screenSize.width - windWidth) / 2;
        int y = (screenSize.height - windHeight) / 2;
        this.setLocation(x, y);
        this.setResizable(false);
        this.setVisible(true);
        toFront();

        configuration = new FileConfig();
        /*
         * CARGAR LAS CONFIGURACIONES DESDE UN ARCHIVO
         * */
        loadConfiguration();

        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (saveConfiguration()) {
                    JOptionPane.showMessageDialog(null, "LA CONFIGURACIÓN SE HA REALIZADO EXITOSAMENTE.", "INFORMACION", JOptionPane.INFORMATION_MESSAGE);
                    Home.reloadConfig();
                } else {
                    JOptionPane.showMessageDialog(null, "NO SE PUDO GUARDAR LA CONFIGURACIÓN.", "ERROR", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        rutaCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!Objects.equals(rutaCombo.getSelectedItem(), "DEFAULT")) {
                    pathText.setEnabled(true);
                }else{
                    pathText.setEnabled(false);
                }
            }
        });
    }

    private void placeComponents(JPanel panel){

        panel.setLayout(null);

        ImageIcon logoIcon = new ImageIcon(getClass().getResource("/Logo.png"));
        logoLabel = new JLabel(logoIcon);
        logoLabel.setBounds(10, 10, logoIcon.getIconWidth(), logoIcon.getIconHeight());
        panel.add(logoLabel);

        llaveLabel = new JLabel("LLAVE:");
        llaveLabel.setFont(new Font("Courier", Font.BOLD, 13));
        llaveLabel.setBounds(250, 50, 80, 25);
        panel.add(llaveLabel);

        llaveText = new JTextField(20);
        llaveText.setBounds(340, 50, 400, 25);
        panel.add(llaveText);

        userLabel = new JLabel("USUARIO:");
        userLabel.setFont(new Font("Courier", Font.BOLD, 13));
        userLabel.setBounds(250, 90, 80, 25);
        panel.add(userLabel);

        userText = new JTextField(20);
        userText.setBounds(340, 90, 400, 25);
        panel.add(userText);

        certLabel = new JLabel("URL CERTIFICACIÓN:");
        certLabel.setFont(new Font("Courier", Font.PLAIN, 13));
        certLabel.setBounds(10, 180, 150, 25);
        panel.add(certLabel);

        certText = new JTextField(40);
        certText.setBounds(190, 180, 550, 30);
        panel.add(certText);

        invLabel = new JLabel("URL INVALIDACIÓN:");
        invLabel.setFont(new Font("Courier", Font.PLAIN, 13));
        invLabel.setBounds(10, 220, 150, 25);
        panel.add(invLabel);

        invText = new JTextField(40);
        invText.setBounds(190, 220, 550, 30);
        panel.add(invText);

        rutaLabel = new JLabel("CONFIG. RUTA:");
        rutaLabel.setFont(new Font("Courier", Font.PLAIN, 13));
        rutaLabel.setBounds(10, 265, 150, 25);
        panel.add(rutaLabel);
        String[] opciones = {"DEFAULT", "CUSTOM"};
        rutaCombo = new JComboBox<>(opciones);
        rutaCombo.setFont(new Font("Courier", Font.PLAIN, 13));
        rutaCombo.setBounds(190, 260, 550, 30);
        panel.add(rutaCombo);

        pathLabel = new JLabel("RUTA LECTURA:");
        pathLabel.setFont(new Font("Courier", Font.PLAIN, 13));
        pathLabel.setBounds(10, 310, 150, 25);
        panel.add(pathLabel);

        pathText = new JTextField(40);
        pathText.setBounds(190, 305, 550, 30);
        panel.add(pathText);

        cancelButton = new JButton("CANCELAR");
        cancelButton.setBorder(new RoundedBorder(10));
        cancelButton.setBounds(130, 370, 220, 40);
        cancelButton.setFont(new Font("Courier", Font.PLAIN, 15));
        panel.add(cancelButton);

        saveButton = new JButton("GUARDAR");
        saveButton.setBorder(new RoundedBorder(10));
        saveButton.setBounds(430, 370, 220, 40);
        saveButton.setFont(new Font("Courier", Font.PLAIN, 15));
        panel.add(saveButton);
    }

    private boolean saveConfiguration() {
        try {
            // Crear directorios
            for (String dir : directories) {
                Path dirPath = Paths.get(userHomeDir + "/Alchemy/" + dir);
                if (!Files.exists(dirPath)) {
                    Files.createDirectories(dirPath);
                }
            }
            // Verificar si el archivo existe, y si no, crearlo
            if (Files.notExists(Paths.get(filePath))) {
                Files.createFile(Paths.get(filePath));
            }
            configuration.setLlave(llaveText.getText());
            configuration.setUsuario(userText.getText());
            configuration.setUrl_certificacion(certText.getText());
            configuration.setUrl_invalidacion(invText.getText());
            configuration.setLectura(rutaCombo.getSelectedItem().toString());
            configuration.setPath(pathText.getText().replace("\\", "\\\\"));

            List<String> lines = Collections.singletonList(configuration.toString());
            Files.write(Paths.get(filePath), lines, StandardCharsets.UTF_8);
            return true;

        } catch (IOException e) {
            System.err.println("Error at saving config" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    private void loadConfiguration(){
        try{
            if(!Files.notExists(Paths.get(filePath))){
                List<String> lines = Files.readAllLines(Paths.get(filePath));
                Map <String, String> dictionary = new HashMap<>();
                for (String line : lines) {
                    String[] parts = line.split("=", 2); // Dividir por el primer igual

                    if (parts.length == 2) {
                        String key = parts[0];
                        String value = parts[1];
                        dictionary.put(key, value);
                    }
                }
                llaveText.setText(dictionary.get("LLAVE"));
                userText.setText(dictionary.get("USUARIO"));
                certText.setText(dictionary.get("URL_CERTIFICACION"));
                invText.setText(dictionary.get("URL_INVALIDACION"));
                configuration.setIdentificador(dictionary.get("IDENTIFICADOR"));
                if(dictionary.get("PATH")!=null){
                    pathText.setText(dictionary.get("PATH").replace("\\\\", "\\"));
                }
                setCbxReadType(dictionary.get("LECTURA"));
            }
        }catch (IOException e){
            throw new RuntimeException(e);
        }
    }

    private void setCbxReadType(String savedOption){
        if(savedOption != null){
            if(!savedOption.equals("")){
                rutaCombo.setSelectedItem(savedOption);
                if(!savedOption.equals("CUSTOM")){
                    pathText.setEnabled(false);
                }
            }else{
                rutaCombo.setSelectedIndex(0);
                pathText.setEnabled(false);
            }
        }else{
            rutaCombo.setSelectedIndex(0);
            pathText.setEnabled(false);
        }
    }
    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        JPanel panel1 = new JPanel();
        mainPanel = panel1;
        panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 1, new Insets(2, 4, 2, 4), -1, -1, false, false));
        final Font panel1Font = this.$$$getFont$$$(null, -1, -1, panel1.getFont());
        if (panel1Font != null) panel1.setFont(panel1Font);
        panel1.setMaximumSize(new Dimension(300, 400));
        panel1.setMinimumSize(new Dimension(300, 400));
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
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
