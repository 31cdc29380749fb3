/*
 * Tests invalidation through the Invalidar tab against the local service: scanning lists the files
 * in Invalidador, and invalidating files each answer under ResultadosInvalidador or
 * ErroresInvalidador. Accepted files leave their folder and refused ones move to
 * DocumentosNoInvalidados. Automatic invalidation is ticked, fed one file, then unticked, under
 * both LECTURA modes. The section parser and the handling of an answer without ok are tested
 * directly through DocumentoInvFactory and FileProcessor_inv.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.example.Documentos.DocumentoInvalidacion;
import org.example.Service.CrearDocumentos.DocumentoInvFactory;
import org.example.Service.FileProcessor_inv;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 8, 9 and 10: the Invalidar tab against the stand-in's invalidation route. */
class InvalidacionTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Path INVALIDADOR = Ui.ALCHEMY.resolve("Invalidador");
    private static Home home;
    private static String base;

    /**
     * The service is started before the window so its base URL can be saved into the settings. The
     * Invalidar tab is selected once for every test in the class.
     */
    @BeforeAll
    static void start() throws Exception {
        base = Ui.startStub("1.0");
        home = Ui.start();
        Ui.settings(base);
        Ui.find(home, JTabbedPane.class, t -> true).setSelectedIndex(1);
    }

    /**
     * Puts the Certificar tab back before stopping the service.
     */
    @AfterAll
    static void stop() throws Exception {
        Ui.find(home, JTabbedPane.class, t -> true).setSelectedIndex(0);
        Ui.stopStub();
    }

    /**
     * Only the list on the visible tab is showing, so this finds the Invalidar tab's list.
     */
    private static JList<?> lista() {
        return Ui.find(home, JList.class, JList::isShowing);
    }

    /**
     * Leaves the uuid key with no value, which gives a document the service refuses.
     */
    private static String sinUuid() throws Exception {
        return Ui.resource("invalidacion.txt").replaceAll("uuid: .*", "uuid:");
    }

    @Test
    void scanAndInvalidateFileTheAnswersAndMoveTheRefusedFile() throws Exception {
        Ui.write(INVALIDADOR.resolve("I1.txt"), Ui.resource("invalidacion.txt"));
        // I2 uses annulment type 1, which carries a replacement document reference. I3 has no uuid
        // and is the one expected to be refused.
        Ui.write(INVALIDADOR.resolve("I2.txt"), Ui.resource("invalidacion.txt").replace("tipo_anulacion: 2", "tipo_anulacion: 1\nnuevo_documento: 7A1D6E2A"));
        Ui.write(INVALIDADOR.resolve("I3.txt"), sinUuid());
        Ui.click(Ui.button(home, "Escanear documentos"));
        Ui.waitFor(() -> lista().getModel().getSize() == 3, 10);
        // List entries are full paths inside the Invalidador folder.
        assertTrue(lista().getModel().getElementAt(0).toString().startsWith(INVALIDADOR.toString()));

        Ui.click(Ui.button(home, "Invalidar documentos"));
        int[] listados = new int[1];
        // Read on the event thread straight after the click, the list still holds all three
        // entries. It only empties later, which the next wait checks.
        SwingUtilities.invokeAndWait(() -> listados[0] = lista().getModel().getSize());
        assertEquals(3, listados[0]);
        Ui.waitFor(() -> lista().getModel().getSize() == 0, 20);
        for (String name : new String[]{"I1.txt", "I2.txt"}) {
            JsonNode answer = MAPPER.readTree(Ui.ALCHEMY.resolve("ResultadosInvalidador/" + name).toFile());
            assertTrue(answer.get("ok").asBoolean());
            // Only the file name of pdf_path is used, and it is looked up in
            // ResultadosInvalidadorPDF.
            String pdf = answer.get("pdf_path").asText().replaceAll(".*/", "");
            assertTrue(Files.readString(Ui.ALCHEMY.resolve("ResultadosInvalidadorPDF/" + pdf)).startsWith("%PDF"));
            assertFalse(Files.exists(INVALIDADOR.resolve(name)));
        }
        assertTrue(Files.exists(Ui.ALCHEMY.resolve("DocumentosNoInvalidados/I3.txt")));
        assertFalse(Files.exists(INVALIDADOR.resolve("I3.txt")));
        // Error answers append .json to the source name, while results keep the source name
        // unchanged.
        JsonNode refused = MAPPER.readTree(Ui.ALCHEMY.resolve("ErroresInvalidador/I3.txt.json").toFile());
        assertFalse(refused.get("ok").asBoolean());
    }

    @Test
    void automaticInvalidationTakesADroppedFileUntilUnticked() throws Exception {
        // Runs the same check under both reading modes, with PATH pointing at Certificador. The
        // invoice dropped there must not be taken by automatic invalidation.
        for (String lectura : new String[]{"DEFAULT", "CUSTOM"}) {
            Ui.settings(base, "LECTURA=" + lectura, "PATH=" + Ui.ALCHEMY.resolve("Certificador"));
            Ui.write(Ui.ALCHEMY.resolve("Certificador/NO-AUTO.txt"), Ui.resource("factura.txt"));
            // Removing an earlier result makes the wait below depend on this run alone.
            Files.deleteIfExists(Ui.ALCHEMY.resolve("ResultadosInvalidador/AUTO-I1.txt"));
            try {
                AbstractButton check = Ui.button(home, "Invalidar documentos automaticamente");
                Ui.tickAndConfirm(check);
                Ui.write(INVALIDADOR.resolve("AUTO-I1.txt"), Ui.resource("invalidacion.txt"));
                Ui.waitFor(() -> Files.exists(Ui.ALCHEMY.resolve("ResultadosInvalidador/AUTO-I1.txt")), 20);
                Ui.waitFor(() -> !Files.exists(INVALIDADOR.resolve("AUTO-I1.txt")), 10);

                Ui.click(check);
                Ui.waitFor(() -> !check.isSelected(), 10);
                // The pauses before and after dropping AUTO-I2 give a watcher that was still
                // running time to pick the file up. AUTO-I2 still being present shows that
                // unticking stopped it.
                Thread.sleep(2500);
                Ui.write(INVALIDADOR.resolve("AUTO-I2.txt"), Ui.resource("invalidacion.txt"));
                Thread.sleep(2500);
                assertTrue(Files.exists(INVALIDADOR.resolve("AUTO-I2.txt")));
                Files.delete(INVALIDADOR.resolve("AUTO-I2.txt"));
                assertTrue(Files.exists(Ui.ALCHEMY.resolve("Certificador/NO-AUTO.txt")));
                Files.delete(Ui.ALCHEMY.resolve("Certificador/NO-AUTO.txt"));
            } finally {
                // Restores the default settings even when an assertion fails, so the next loop
                // pass and other tests start clean.
                Ui.settings(base);
            }
        }
    }

    @Test
    void invalidationFileSectionsAndAnAnswerWithoutOkKeepsTheFile() throws Exception {
        // Annulment type 3 with a replacement document, and a reason containing a colon, which
        // must be kept whole.
        DocumentoInvalidacion doc = new DocumentoInvFactory().crearInvalidacion(Ui.write(Path.of("target", "inv", "x.txt"),
                Ui.resource("invalidacion.txt").replace("tipo_anulacion: 2", "tipo_anulacion: 3\nnuevo_documento: 9F00")
                        .replace("Error en los datos", "Error: datos")).toFile());
        JsonNode json = MAPPER.valueToTree(doc);
        assertEquals("5B1D6E2A-3C4F-4A8B-9D0E-1F2A3B4C5D6E", json.at("/invalidacion/uuid").asText());
        assertEquals(3, json.at("/invalidacion/tipo_anulacion").asInt());
        assertEquals("9F00", json.at("/invalidacion/nuevo_documento").asText());
        assertEquals("Error: datos del receptor", json.at("/invalidacion/motivo").asText());
        assertEquals("Ana Lopez", json.at("/invalidacion/responsable/nombre").asText());
        assertEquals("juan.perez@correo.example", json.at("/invalidacion/solicitante/correo").asText());

        JsonNode sinSolicitante = MAPPER.valueToTree(new DocumentoInvFactory().crearInvalidacion(Ui.write(Path.of("target", "inv", "y.txt"),
                Ui.resource("invalidacion.txt").replaceAll("correo: .*", "")).toFile()));
        assertFalse(sinSolicitante.get("invalidacion").has("solicitante"));

        Path sinRespuesta = Ui.write(Path.of("target", "inv", "R2.txt"), sinUuid());
        // An answer without an ok field is neither success nor refusal, so the source file stays
        // where it was.
        new FileProcessor_inv().processJsonInv("{}", sinRespuesta.toFile());
        assertTrue(Files.exists(sinRespuesta));
    }
}
