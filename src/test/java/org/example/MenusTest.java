/*
 * Tests the menus of the main window: general and contingency settings, the results tables, folder
 * shortcuts, updating, the about window, and the Alt+Shift+Q close shortcut. It also tests
 * LoadGeneralProperty against a second home folder. The local service is started once only to
 * learn its base URL, then stopped. Tests that need it start it again. After each test every
 * window except the main one is disposed, so frames found by title come from the current test.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.example.utils.GetProperties;
import org.example.utils.LoadGeneralProperty;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 11 to 18: the menus, their windows and LoadGeneralProperty. */
class MenusTest {

    private static Home home;
    private static String base;

    /**
     * The service is stopped straight away: only its base URL is needed here, and the tests that
     * query it restart it.
     */
    @BeforeAll
    static void start() throws Exception {
        home = Ui.start();
        base = Ui.startStub("1.0");
        Ui.stopStub();
    }

    /**
     * Disposing extra windows on the event thread keeps frames and dialogs from one test from
     * matching title lookups in the next.
     */
    @AfterEach
    void closeWindows() throws Exception {
        Ui.stopStub();
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w != home).forEach(Window::dispose));
    }

    /**
     * Clicks through the menu path, then waits for a frame with the given title, which is the
     * window that item opens.
     */
    private static JFrame abrir(String titulo, String... menu) throws Exception {
        Ui.click(Ui.menu(home, menu));
        Ui.waitFor(() -> Ui.frame(titulo).isPresent(), 10);
        return (JFrame) Ui.frame(titulo).get();
    }

    /**
     * Fields are found by the value the window loaded into them, so this returns null until that
     * value is shown.
     */
    private static JTextField campo(JFrame frame, String valor) {
        return Ui.find(frame, JTextField.class, t -> valor.equals(t.getText()));
    }

    @Test
    void generalSettingsShowAndSaveTheFileAndReloadHome() throws Exception {
        Ui.settings(base);
        JFrame config = abrir("Configuración", "Archivo", "Configuración", "General");
        // The certification URL shown is derived from base, so waiting for it confirms the window
        // loaded the current settings.
        Ui.waitFor(() -> campo(config, base + "/api/v1/certificacion/test/documento/certificar") != null, 10);
        SwingUtilities.invokeAndWait(() -> campo(config, "usuario-prueba").setText("otro-usuario"));
        Ui.click(Ui.button(config, "GUARDAR"));
        assertTrue(Ui.answer("OK").contains("EXITOSAMENTE"));
        assertEquals("otro-usuario", new GetProperties().getProperties().get("USUARIO"));
        // Saving also reloads Home's static copy of the settings, which may happen after the
        // dialog closes, hence the wait. Keys that were not edited keep their values.
        Ui.waitFor(() -> "otro-usuario".equals(Home.getGeneralConfigProperties().get("USUARIO")), 10);
        assertEquals("llave-prueba", Home.getGeneralConfigProperties().get("LLAVE"));
        assertEquals("DEFAULT", Home.getGeneralConfigProperties().get("LECTURA"));

        Path archivo = Ui.ALCHEMY.resolve("configuracionesGenerales.txt");
        // Replacing the settings file with a directory makes the next save fail, which must show
        // the NO SE PUDO message. The finally block removes the directory and rewrites the
        // settings.
        Files.delete(archivo);
        Files.createDirectory(archivo);
        try {
            Ui.click(Ui.button(config, "GUARDAR"));
            assertTrue(Ui.answer("OK").contains("NO SE PUDO"));
        } finally {
            Files.delete(archivo);
            Ui.settings(base);
        }
    }

    @Test
    void contingencySettingsShowAndSave() throws Exception {
        Ui.write(Ui.ALCHEMY.resolve("contingencia.txt"), "correlativo=41\nambiente=00\nnit=06140101001000\n");
        Ui.click(Ui.menu(home, "Archivo", "Configuración", "Contingencia"));
        JFrame[] ventana = new JFrame[1];
        // This window is found as any other showing JFrame, not by its title.
        Ui.waitFor(() -> (ventana[0] = (JFrame) Arrays.stream(Window.getWindows())
                .filter(w -> w != home && w.isShowing() && w instanceof JFrame).findFirst().orElse(null)) != null, 10);
        JFrame config = ventana[0];
        Ui.waitFor(() -> campo(config, "41") != null, 10);
        SwingUtilities.invokeAndWait(() -> campo(config, "41").setText("42"));
        Ui.click(Ui.button(config, "Guardar"));
        Ui.waitFor(() -> !config.isShowing(), 10);
        assertEquals("42", new GetProperties().getPropertiesContingencia().get("correlativo"));
        // Saving writes the edited counter and keeps the nit that was not edited.
        assertEquals("06140101001000", new GetProperties().getPropertiesContingencia().get("nit"));
    }

    @Test
    void resultsWindowsListTheResultAndErrorFiles() throws Exception {
        Ui.write(Ui.ALCHEMY.resolve("ResultadosInvalidador/RI-1.txt"), "{}");
        Ui.write(Ui.ALCHEMY.resolve("ErroresInvalidador/RI-2.txt.json"), "{}");
        Ui.write(Ui.ALCHEMY.resolve("ResultadosCertificador/RC-1.json"), "{}");
        List<String> invalidacion = filas(abrir("Resultados", "Archivo", "Resultados", "Invalidación"));
        assertTrue(invalidacion.contains("RI-1.txt|Invalidado") && invalidacion.contains("RI-2.txt.json|NO Invalidado"), invalidacion.toString());
        // Both result windows are titled Resultados, so the first must be closed before abrir can
        // find the second.
        closeWindows();
        assertTrue(filas(abrir("Resultados", "Archivo", "Resultados", "Certificación")).contains("RC-1.json|Certificación"));
    }

    /**
     * Joins the first two columns of each row as name|status for easy matching.
     */
    private static List<String> filas(JFrame ventana) {
        JTable tabla = Ui.find(ventana, JTable.class, t -> true);
        List<String> filas = new ArrayList<>();
        for (int fila = 0; fila < tabla.getRowCount(); fila++) {
            filas.add(tabla.getValueAt(fila, 0) + "|" + tabla.getValueAt(fila, 1));
        }
        return filas;
    }

    @Test
    void folderItemsSayWhenTheyCantOpenTheirFolder() throws Exception {
        // The expected message depends on whether the platform supports Desktop actions.
        String esperado = java.awt.Desktop.isDesktopSupported() ? "no existe" : "no es compatible";
        for (String[] item : new String[][]{{"Certificaciones", "Certificador"}, {"Resultados", "ResultadosCertificadorPDF"}}) {
            Path carpeta = Ui.ALCHEMY.resolve(item[1]);
            Path aparte = Ui.ALCHEMY.resolve(item[1] + ".aparte");
            // Moving the folder aside makes the menu item fail to open it. The finally block moves
            // it back.
            Files.move(carpeta, aparte);
            try {
                Ui.click(Ui.menu(home, "Archivo", item[0]));
                String mensaje = Ui.answer("OK");
                assertTrue(mensaje.contains(esperado), mensaje);
            } finally {
                Files.move(aparte, carpeta);
            }
        }
    }

    @Test
    void updateSaysUpToDateOrDownloadsTheNewVersion() throws Exception {
        // The service reports version 1.0, the same as the running version shown in the about
        // window, so no update is offered.
        Ui.startStub("1.0");
        Ui.click(Ui.menu(home, "Ayuda", "Actualizar"));
        assertTrue(Ui.answer("OK").contains("Alchemy se encuentra actualizado"));
        Ui.stopStub();

        Files.deleteIfExists(Ui.ALCHEMY.resolve("Alchemy-2.5.jar"));
        Ui.startStub("2.5");
        Ui.click(Ui.menu(home, "Ayuda", "Actualizar"));
        // With 2.5 reported, answering Yes downloads the new jar into the Alchemy home, and the
        // test checks its contents.
        assertTrue(Ui.answer("Yes").contains("actualización disponible"));
        Ui.waitFor(() -> Files.exists(Ui.ALCHEMY.resolve("Alchemy-2.5.jar")), 10);
        assertEquals("Alchemy 2.5", Files.readString(Ui.ALCHEMY.resolve("Alchemy-2.5.jar")));
    }

    @Test
    void aboutShowsTheVersionAndAltShiftQAsksBeforeClosing() throws Exception {
        JFrame about = abrir("Sobre AlchemyDoc", "Ayuda", "Sobre Alchemy");
        assertTrue(Ui.find(about, JLabel.class, l -> l.getText() != null && l.getText().contains("Version: </b>1.0")) != null);

        Object clave = home.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("alt shift Q"));
        // The bound action is fired with invokeLater because it opens a modal dialog. Calling it
        // and waiting would block before the dialog could be answered.
        SwingUtilities.invokeLater(() -> home.getRootPane().getActionMap().get(clave).actionPerformed(new ActionEvent(home, 0, "")));
        assertTrue(Ui.answer("Cancel").contains("cerrar la instancia"));
        // Choosing Cancel leaves the main window open.
        assertTrue(home.isShowing());
    }

    @Test
    void loadGeneralPropertyMakesTheSecondHomeAndAsksForEmptyValues() throws Exception {
        // LoadGeneralProperty works on an Alchemy2 folder beside the main home.
        Path alchemy2 = Ui.ALCHEMY.resolveSibling("Alchemy2");
        Files.deleteIfExists(alchemy2.resolve("configuracionesGenerales.txt"));
        // A first run with no settings file creates the folders and a file with empty values, and
        // opens no settings window.
        LoadGeneralProperty.main(new String[0]);
        assertTrue(Files.isDirectory(alchemy2.resolve("ResultadosInvalidadorPDF")));
        assertTrue(Files.readString(alchemy2.resolve("configuracionesGenerales.txt")).startsWith("LLAVE=\nUSUARIO=\n"));
        assertFalse(Ui.frame("Configuración").isPresent());

        // A second run finds the empty values and opens the Configuración window to ask for them.
        LoadGeneralProperty.main(new String[0]);
        Ui.waitFor(() -> Ui.frame("Configuración").isPresent(), 10);

        Ui.write(alchemy2.resolve("configuracionesGenerales.txt"), "LLAVE=k\nUSUARIO=u\nURL_CERTIFICACION=c\nURL_INVALIDACION=i\n");
        // With every value filled in, the values land in LoadGeneralProperty's static fields.
        LoadGeneralProperty.main(new String[0]);
        assertEquals("u", LoadGeneralProperty.usuario);
        assertEquals("i", LoadGeneralProperty.urlinvalidador);
    }
}
