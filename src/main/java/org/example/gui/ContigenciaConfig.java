/*
 * Builds a window of fifteen labelled text fields for issuer and contingency settings, optionally
 * pre-filled from a ConfigValues lookup, and saves them as key=value lines to a text file under
 * the user's home directory. Each constructor first builds the component grid with $$$setupUI$$$,
 * then calls init. init installs that grid as the content pane, copies stored values into the
 * fields, centres and shows the window, and attaches the button handlers. Guardar rewrites the
 * whole file from the current field contents and closes the window only when the write succeeds;
 * Cancelar closes it without writing anything.
 */
package org.example.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.example.utils.ConfigValues;

/**
 * Every widget is kept as a field so that init and the save handler can fill and read the
 * components after $$$setupUI$$$ has created them.
 */
public class ContigenciaConfig extends JFrame {
  /**
   * Each text field maps onto one key of the saved file, and the key is spelled exactly like the
   * field name. The label fields are assigned in $$$setupUI$$$ and are not read anywhere else in
   * this class.
   */
  private JTextField correlativo;
  private JTextField ambiente;
  private JButton cancelarButton;
  private JButton guardarButton;
  private JLabel lCorrelativo;
  private JLabel lAmbiente;
  private JLabel lNrc;
  private JLabel lNit;
  private JLabel lnombre;
  private JLabel lNombreComercial;
  private JLabel lTipoEstablecimiento;
  private JLabel lCodigoEstablecimientoMh;
  private JLabel lCodigoActividad;
  private JLabel lCorreo;
  private JLabel lTelefono;
  private JLabel lDescripcionActividad;
  private JLabel lDepartamento;
  private JTextField nrc;
  private JTextField nit;
  private JTextField nombre;
  private JTextField nombreComercial;
  private JTextField tipoEstablecimiento;
  private JTextField codigoEstablecimiento;
  private JTextField correo;
  private JTextField telefono;
  private JTextField descripcionActividad;
  private JTextField departamento;
  private JLabel lMunicipio;
  private JTextField municipio;
  private JLabel lComplemento;
  private JTextField complemento;
  private JTextField codigoActividad;
  /**
   * Root panel created by $$$setupUI$$$. init makes it the content pane and $$$getRootComponent$$$
   * returns it.
   */
  private JPanel jPanel;
  /**
   * Source of the initial field values. It stays null with the no-argument constructor, so init
   * skips pre-filling and every field starts empty.
   */
  private ConfigValues configValues;

  /**
   * $$$setupUI$$$ must run before init, because init dereferences the panel and fields it creates.
   * In the opposite order, init would fail on a still-null panel and still-null fields.
   */
  public ContigenciaConfig() {
    super("Configuración");
    this.$$$setupUI$$$();
    this.init();
  }

  /**
   * configValues is assigned before init runs so that init's pre-fill branch sees it.
   */
  public ContigenciaConfig(ConfigValues configValues) {
    super("Configuración");
    this.configValues = configValues;
    this.$$$setupUI$$$();
    this.init();
  }

  /**
   * Order matters here. The content pane is set first, then the fields are filled, then the window
   * is sized, placed and shown, and only then are the button handlers attached. The handlers run
   * later on the Swing event thread, each time a button is clicked.
   */
  public void init() {
    System.out.println("Iniciando configuración de contingencia...");
    this.setContentPane(this.jPanel);
    // DISPOSE_ON_CLOSE releases only this frame when its close box is used. It does not exit the
    // application by itself.
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    // The fifteen keys read here are the same fifteen keys the Guardar handler writes, in the same
    // order. Saved values therefore come back into the matching fields whenever configValues is
    // built from that data.
    if (this.configValues != null) {
      System.out.println("Cargando configuración de contingencia...");
      this.correlativo.setText(this.configValues.getValue("correlativo"));
      this.ambiente.setText(this.configValues.getValue("ambiente"));
      this.nrc.setText(this.configValues.getValue("nrc"));
      this.nit.setText(this.configValues.getValue("nit"));
      this.nombre.setText(this.configValues.getValue("nombre"));
      this.nombreComercial.setText(this.configValues.getValue("nombreComercial"));
      this.tipoEstablecimiento.setText(this.configValues.getValue("tipoEstablecimiento"));
      this.codigoEstablecimiento.setText(this.configValues.getValue("codigoEstablecimiento"));
      this.codigoActividad.setText(this.configValues.getValue("codigoActividad"));
      this.correo.setText(this.configValues.getValue("correo"));
      this.telefono.setText(this.configValues.getValue("telefono"));
      this.descripcionActividad.setText(this.configValues.getValue("descripcionActividad"));
      this.departamento.setText(this.configValues.getValue("departamento"));
      this.municipio.setText(this.configValues.getValue("municipio"));
      this.complemento.setText(this.configValues.getValue("complemento"));
    }

    // The window is fixed at 400 by 600 pixels and centred on the primary screen. For a 1920x1080
    // screen, x = (1920 - 400) / 2 = 760 and y = (1080 - 600) / 2 = 240. On a screen smaller than
    // the window, the subtraction goes negative and the window starts off-screen at the top left.
    int ancho = 400;
    int alto = 600;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int x = (screenSize.width - ancho) / 2;
    int y = (screenSize.height - alto) / 2;
    this.setSize(ancho, alto);
    this.setLocation(x, y);
    // This replaces the "Configuración" title passed to the JFrame constructor, so the
    // constructor's title is never what the user sees.
    this.setTitle("AlchemyDoc");
    this.setResizable(false);
    // The window becomes visible before any listener is attached. Until the two handlers below are
    // registered, the buttons do nothing.
    this.setVisible(true);
      // Cancelar only disposes the frame. Any edits made in the fields are discarded and the file
      // on disk is left as it was.
      this.cancelarButton.addActionListener((e) -> {
          this.dispose();
      });
      // The save handler echoes every field to standard output, builds the full file text, makes
      // sure the target folder exists, and overwrites the file. The window closes only after a
      // successful write.
      this.guardarButton.addActionListener((e) -> {
          System.out.println("Guardando configuración...");
          System.out.println("Correlativo: " + this.correlativo.getText());
          System.out.println("Ambiente: " + this.ambiente.getText());
          System.out.println("NRC: " + this.nrc.getText());
          System.out.println("NIT: " + this.nit.getText());
          System.out.println("Nombre: " + this.nombre.getText());
          System.out.println("Nombre comercial: " + this.nombreComercial.getText());
          System.out.println("Tipo establecimiento: " + this.tipoEstablecimiento.getText());
          System.out.println("Código establecimiento MH: " + this.codigoEstablecimiento.getText());
          System.out.println("Código actividad: " + this.codigoActividad.getText());
          System.out.println("Correo: " + this.correo.getText());
          System.out.println("Teléfono: " + this.telefono.getText());
          System.out.println("Descripción actividad: " + this.descripcionActividad.getText());
          System.out.println("Departamento: " + this.departamento.getText());
          System.out.println("Municipio: " + this.municipio.getText());
          System.out.println("Complemento: " + this.complemento.getText());
          // Lines are written in a fixed order, one key=value pair each, with a trailing newline
          // after the last one. For example, correlativo "5" and ambiente "00" begin the text with
          // "correlativo=5\nambiente=00\n". Field text is inserted unchanged, with no escaping.
          String content = "correlativo=" + this.correlativo.getText() + "\nambiente=" + this.ambiente.getText() + "\nnrc=" + this.nrc.getText() + "\nnit=" + this.nit.getText() + "\nnombre=" + this.nombre.getText() + "\nnombreComercial=" + this.nombreComercial.getText() + "\ntipoEstablecimiento=" + this.tipoEstablecimiento.getText() + "\ncodigoEstablecimiento=" + this.codigoEstablecimiento.getText() + "\ncodigoActividad=" + this.codigoActividad.getText() + "\ncorreo=" + this.correo.getText() + "\ntelefono=" + this.telefono.getText() + "\ndescripcionActividad=" + this.descripcionActividad.getText() + "\ndepartamento=" + this.departamento.getText() + "\nmunicipio=" + this.municipio.getText() + "\ncomplemento=" + this.complemento.getText() + "\n";
          // The folder is resolved from the user.home system property at every save. Its name and
          // the file name are fixed constants.
          String carpetaRaizUsuario = System.getProperty("user.home");
          String carpetaContenedora = "Alchemy";
          String fileName = "contingencia.txt";
          // With user.home set to /home/u, this gives /home/u/Alchemy/contingencia.txt.
          // directoryPath is the same path without the file name and is used only to create the
          // folder.
          String filePath = carpetaRaizUsuario + "/" + carpetaContenedora + "/" + fileName;
          String directoryPath = carpetaRaizUsuario + "/" + carpetaContenedora;

          // createDirectories also creates any missing parent folders. The exists check skips the
          // call when the folder is already there. A failure here is only printed, and the write
          // below still runs; if the folder is still missing, that write raises its own error.
          try {
              Path path = Paths.get(directoryPath);
              if (!Files.exists(path)) {
                  Files.createDirectories(path);
              }
          } catch (IOException e1) {
              e1.printStackTrace();
          }

          // FileWriter opened with a plain path truncates any existing file and encodes text in
          // the platform default charset. Try-with-resources flushes and closes the writer before
          // the success message is printed and the frame is disposed.
          try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
              writer.write(content);
          } catch (IOException e2) {
              e2.printStackTrace();
              // The error dialog is parented to this frame. The return leaves the window open with
              // the user's input intact, so the save can be tried again.
              JOptionPane.showMessageDialog(this, "No se pudo guardar la configuración de contingencia.", "Error", JOptionPane.ERROR_MESSAGE);
              return;
          }

          // This line is reached only when the write block finished without an IOException.
          System.out.println("El archivo se ha escrito exitosamente.");
          this.dispose();
      });
  }

  /**
   * Places every label and field on a GridLayoutManager grid and stores each component in its
   * field. Components are added out of visual order; their position comes only from the row and
   * column in each GridConstraints, not from the order of the add calls.
   */
  private void $$$setupUI$$$() {
    JPanel panel = new JPanel();
    this.jPanel = panel;
    // The grid has 17 rows and 2 columns. Rows 0 to 15 hold label/field pairs and row 16 holds the
    // buttons. The insets are 2 pixels at top and bottom and 4 at left and right. The gap values
    // of -1 leave the horizontal and vertical gaps at the layout's default.
    panel.setLayout(new GridLayoutManager(17, 2, new Insets(2, 4, 2, 4), -1, -1, false, false));
    // The panel gets a lowered bevel border with a null title, so only the bevel is drawn.
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    JLabel nrcLabel = new JLabel();
    this.lNrc = nrcLabel;
    nrcLabel.setText("NRC");
    // Label constraints read: row, column, row span, column span, anchor, fill, horizontal and
    // vertical size policy, then minimum, preferred and maximum size. The final argument, 2, is
    // the indent. Labels stay at a fixed size in column 0, anchored to the west.
    panel.add(nrcLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JLabel nitLabel = new JLabel();
    this.lNit = nitLabel;
    nitLabel.setText("NIT");
    panel.add(nitLabel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField nrcField = new JTextField();
    this.nrc = nrcField;
    // Fields fill their cell horizontally and may grow in width, so column 1 takes up extra window
    // width. The preferred size of 150 by -1 fixes only the preferred width; -1 leaves the height
    // unspecified.
    panel.add(nrcField, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JTextField ambienteField = new JTextField();
    this.ambiente = ambienteField;
    panel.add(ambienteField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JTextField correlativoField = new JTextField();
    this.correlativo = correlativoField;
    correlativoField.setAlignmentX(0.0F);
    correlativoField.setAlignmentY(0.0F);
    correlativoField.setMargin(new Insets(2, 6, 2, 6));
    // The correlativo field is anchored to the centre rather than to the west like the other
    // fields. It also gets 6-pixel inner margins on the left and right.
    panel.add(correlativoField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel correlativoLabel = new JLabel();
    this.lCorrelativo = correlativoLabel;
    correlativoLabel.setText("Correlativo");
    panel.add(correlativoLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField nitField = new JTextField();
    this.nit = nitField;
    panel.add(nitField, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel nombreLabel = new JLabel();
    this.lnombre = nombreLabel;
    nombreLabel.setText("Nombre");
    panel.add(nombreLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField nombreComercialField = new JTextField();
    this.nombreComercial = nombreComercialField;
    // The nombreComercial field spans rows 5 and 6, matching its label added at the end of this
    // method. Row 6 holds nothing else, which is why tipoEstablecimiento starts at row 7.
    panel.add(nombreComercialField, new GridConstraints(5, 1, 2, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JTextField nombreField = new JTextField();
    this.nombre = nombreField;
    panel.add(nombreField, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel tipoEstablecimientoLabel = new JLabel();
    this.lTipoEstablecimiento = tipoEstablecimientoLabel;
    tipoEstablecimientoLabel.setText("Tipo Establecimiento");
    panel.add(tipoEstablecimientoLabel, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField tipoEstablecimientoField = new JTextField();
    this.tipoEstablecimiento = tipoEstablecimientoField;
    panel.add(tipoEstablecimientoField, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel codigoEstablecimientoLabel = new JLabel();
    this.lCodigoEstablecimientoMh = codigoEstablecimientoLabel;
    codigoEstablecimientoLabel.setText("Código Establecimiento MH");
    panel.add(codigoEstablecimientoLabel, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField codigoEstablecimientoField = new JTextField();
    this.codigoEstablecimiento = codigoEstablecimientoField;
    panel.add(codigoEstablecimientoField, new GridConstraints(8, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel codigoActividadLabel = new JLabel();
    this.lCodigoActividad = codigoActividadLabel;
    codigoActividadLabel.setText("Código de Actividad");
    panel.add(codigoActividadLabel, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField codigoActividadField = new JTextField();
    this.codigoActividad = codigoActividadField;
    // The field starts empty here. init overwrites this text whenever configValues is present.
    codigoActividadField.setText("");
    panel.add(codigoActividadField, new GridConstraints(9, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel correoLabel = new JLabel();
    this.lCorreo = correoLabel;
    correoLabel.setText("Correo");
    panel.add(correoLabel, new GridConstraints(10, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField correoField = new JTextField();
    this.correo = correoField;
    panel.add(correoField, new GridConstraints(10, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel telefonoLabel = new JLabel();
    this.lTelefono = telefonoLabel;
    telefonoLabel.setText("Teléfono");
    panel.add(telefonoLabel, new GridConstraints(11, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField telefonoField = new JTextField();
    this.telefono = telefonoField;
    panel.add(telefonoField, new GridConstraints(11, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel descripcionActividadLabel = new JLabel();
    this.lDescripcionActividad = descripcionActividadLabel;
    descripcionActividadLabel.setText("Descripción de Actividad");
    panel.add(descripcionActividadLabel, new GridConstraints(12, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField descripcionActividadField = new JTextField();
    this.descripcionActividad = descripcionActividadField;
    panel.add(descripcionActividadField, new GridConstraints(12, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel departamentoLabel = new JLabel();
    this.lDepartamento = departamentoLabel;
    departamentoLabel.setText("Departamento");
    panel.add(departamentoLabel, new GridConstraints(13, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField departamentoField = new JTextField();
    this.departamento = departamentoField;
    panel.add(departamentoField, new GridConstraints(13, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel municipioLabel = new JLabel();
    this.lMunicipio = municipioLabel;
    municipioLabel.setText("Municipio");
    panel.add(municipioLabel, new GridConstraints(14, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField municipioField = new JTextField();
    this.municipio = municipioField;
    panel.add(municipioField, new GridConstraints(14, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JLabel complementoLabel = new JLabel();
    this.lComplemento = complementoLabel;
    complementoLabel.setText("Complemento");
    panel.add(complementoLabel, new GridConstraints(15, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JTextField complementoField = new JTextField();
    this.complemento = complementoField;
    panel.add(complementoField, new GridConstraints(15, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    JButton botonCancelar = new JButton();
    this.cancelarButton = botonCancelar;
    botonCancelar.setText("Cancelar");
    // Both buttons share row 16 and may shrink or grow horizontally. Cancelar gets an indent of 1,
    // and Guardar uses the constructor form without an indent argument.
    panel.add(botonCancelar, new GridConstraints(16, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
    JButton botonGuardar = new JButton();
    this.guardarButton = botonGuardar;
    botonGuardar.setText("Guardar");
    panel.add(botonGuardar, new GridConstraints(16, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    JLabel ambienteLabel = new JLabel();
    this.lAmbiente = ambienteLabel;
    ambienteLabel.setText("Ambiente");
    panel.add(ambienteLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
    JLabel nombreComercialLabel = new JLabel();
    this.lNombreComercial = nombreComercialLabel;
    nombreComercialLabel.setText("Nombre Comercial");
    // The row span of 2 keeps this label aligned with its field across rows 5 and 6.
    panel.add(nombreComercialLabel, new GridConstraints(5, 0, 2, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2));
  }

  /**
   * Returns the same panel that init installs as the frame's content pane. The value is null only
   * if $$$setupUI$$$ has not yet run.
   */
  public JComponent $$$getRootComponent$$$() {
    return this.jPanel;
  }
}
