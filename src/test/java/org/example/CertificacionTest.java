package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;

import org.example.Service.Certificacion;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 2, 3, 4 and 7: scanning and certifying from the Certificar tab against the stand-in. */
class CertificacionTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static Home home;
    private static String base;
    private final Path certificador = Ui.ALCHEMY.resolve("Certificador");

    @BeforeAll
    static void start() throws Exception {
        base = Ui.startStub("1.0");
        home = Ui.start();
        Ui.find(home, JTabbedPane.class, t -> true).setSelectedIndex(0);
    }

    @AfterAll
    static void stop() {
        Ui.stopStub();
    }

    @BeforeEach
    void settings() throws Exception {
        Ui.settings(base);
    }

    private JList<?> lista() {
        return Ui.find(home, JList.class, JList::isShowing);
    }

    private void escanear(int esperados) throws Exception {
        Ui.click(Ui.button(home, "Escanear documentos"));
        Ui.waitFor(() -> lista().getModel().getSize() == esperados, 10);
    }

    private static JsonNode json(Path file) throws Exception {
        return MAPPER.readTree(file.toFile());
    }

    @Test
    void scanListsTheTextFilesOfTheFolder() throws Exception {
        Ui.write(certificador.resolve("A1.txt"), Ui.resource("factura.txt"));
        Ui.write(certificador.resolve("notas.doc"), "no es un documento");
        escanear(1);
        ListModel<?> model = lista().getModel();
        assertEquals(certificador.resolve("A1.txt").toString(), model.getElementAt(0));
        assertEquals("1 Elementos", Ui.find(home, JLabel.class, l -> l.getText().endsWith("Elementos") && l.isShowing()).getText());
        Files.delete(certificador.resolve("A1.txt"));
        Files.delete(certificador.resolve("notas.doc"));
    }

    @Test
    void certifyFilesTheAnswersAndPdfsAndRefusesADocumentWithoutItems() throws Exception {
        Ui.write(certificador.resolve("F1.txt"), Ui.resource("factura.txt"));
        Ui.write(certificador.resolve("F2.txt"), Ui.resource("factura.txt"));
        Ui.write(certificador.resolve("F3.txt"), Ui.resource("factura.txt").substring(0, Ui.resource("factura.txt").indexOf("items")));
        Ui.write(certificador.resolve("F4.txt"), Ui.resource("factura.txt"));
        Path sinGuardar = Files.createDirectories(Ui.ALCHEMY.resolve("ResultadosCertificador/F4.json"));
        escanear(4);
        Ui.click(Ui.button(home, "Certificar documentos"));
        Ui.waitFor(() -> !Files.exists(certificador.resolve("F1.txt")) && !Files.exists(certificador.resolve("F2.txt"))
                && !Files.exists(certificador.resolve("F3.txt")) && lista().getModel().getSize() == 0
                && Ui.button(home, "Certificar documentos automaticamente").isEnabled(), 20);
        assertTrue(Files.exists(certificador.resolve("F4.txt")));
        Files.delete(sinGuardar);
        Files.delete(certificador.resolve("F4.txt"));

        for (String name : new String[]{"F1", "F2"}) {
            JsonNode answer = json(Ui.ALCHEMY.resolve("ResultadosCertificador/" + name + ".json"));
            assertTrue(answer.get("ok").asBoolean());
            assertEquals(name, answer.get("identificador").asText());
            assertEquals(5.0, answer.get("total").asDouble());
            assertTrue(Files.exists(Ui.ALCHEMY.resolve("ResultadosCertificador/" + name + ".txt")));
            assertTrue(Files.readString(Ui.ALCHEMY.resolve("ResultadosCertificadorPDF/" + name + ".pdf")).startsWith("%PDF"));
        }
        JsonNode refused = json(Ui.ALCHEMY.resolve("ErroresCertificador/F3.json"));
        assertFalse(refused.get("ok").asBoolean());
        assertTrue(Files.exists(Ui.ALCHEMY.resolve("DocumentosNoCertificados/F3.txt")));
        assertTrue(json(Ui.ALCHEMY.resolve("DocumentosNoCertificados/F3.json")).has("documento"));
    }

    @Test
    void anAnswerThatIsNotJsonFilesEachDocumentAsNotCertified() throws Exception {
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] cuerpo = "<html>Servicio no disponible</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(503, cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        html.start();
        try {
            Ui.settings("http://127.0.0.1:" + html.getAddress().getPort());
            Ui.write(certificador.resolve("H1.txt"), Ui.resource("factura.txt"));
            Ui.write(certificador.resolve("H2.txt"), Ui.resource("factura.txt"));
            escanear(2);
            Ui.click(Ui.button(home, "Certificar documentos"));
            Ui.waitFor(() -> !Files.exists(certificador.resolve("H1.txt")) && !Files.exists(certificador.resolve("H2.txt")), 20);
            assertTrue(Files.exists(Ui.ALCHEMY.resolve("DocumentosNoCertificados/H2.txt")));
            assertEquals("<html>Servicio no disponible</html>", Files.readString(Ui.ALCHEMY.resolve("ErroresCertificador/H1.json")));
        } finally {
            html.stop(0);
        }
    }

    @Test
    void incompleteSettingsShowTheWarningAndSendNothing() throws Exception {
        Ui.settings(base, "USUARIO=");
        Ui.write(certificador.resolve("S1.txt"), Ui.resource("factura.txt"));
        escanear(1);
        Ui.click(Ui.button(home, "Certificar documentos"));
        assertTrue(Ui.answer("OK").contains("no está completa"));
        assertTrue(Files.exists(certificador.resolve("S1.txt")));
        assertFalse(Files.exists(Ui.ALCHEMY.resolve("ResultadosCertificador/S1.json")));
        Files.delete(certificador.resolve("S1.txt"));
    }

    @Test
    void customPathCertifiesAMicomiPrintFileUnderItsIdentifier() throws Exception {
        Path custom = Ui.ALCHEMY.getParent().resolve("micomi");
        Ui.write(custom.resolve("ticket.xml"), Ui.resource("micomi.xml"));
        Ui.write(custom.resolve("otro.txt"), Ui.resource("factura.txt"));
        Ui.settings(base, "LECTURA=CUSTOM", "PATH=" + custom, "IDENTIFICADOR=micomi");
        escanear(1);
        Ui.click(Ui.button(home, "Certificar documentos"));
        Ui.waitFor(() -> !Files.exists(custom.resolve("ticket.xml")), 20);
        JsonNode answer = json(Ui.ALCHEMY.resolve("ResultadosCertificador/FAC-0001.json"));
        assertTrue(answer.get("ok").asBoolean());
        assertEquals(5.0, answer.get("total").asDouble());
        assertTrue(Files.exists(Ui.ALCHEMY.resolve("ResultadosCertificadorPDF/FAC-0001.pdf")));
    }

    @Test
    void automaticCertificationTakesADroppedFileUntilUnticked() throws Exception {
        javax.swing.AbstractButton check = Ui.button(home, "Certificar documentos automaticamente");
        Path respuesta = Files.createDirectories(Ui.ALCHEMY.resolve("ResultadosCertificador/AUTO1.json"));
        Ui.tickAndConfirm(check);
        Ui.write(certificador.resolve("AUTO1.txt"), Ui.resource("factura.txt"));
        Thread.sleep(2500);
        assertTrue(Files.exists(certificador.resolve("AUTO1.txt")));
        Files.delete(respuesta);
        Ui.waitFor(() -> Files.isRegularFile(respuesta), 20);
        Ui.waitFor(() -> !Files.exists(certificador.resolve("AUTO1.txt")), 10);
        assertTrue(json(Ui.ALCHEMY.resolve("ResultadosCertificador/AUTO1.json")).get("ok").asBoolean());

        Ui.click(check);
        Ui.waitFor(() -> Ui.button(home, "Certificar documentos").isEnabled(), 10);
        Thread.sleep(1500);
        Ui.write(certificador.resolve("AUTO2.txt"), Ui.resource("factura.txt"));
        Thread.sleep(2500);
        assertTrue(Files.exists(certificador.resolve("AUTO2.txt")));
        Files.delete(certificador.resolve("AUTO2.txt"));
    }

    @Test
    void automaticCertificationOnTheCustomPathTakesAMicomiFile() throws Exception {
        Path custom = Ui.ALCHEMY.getParent().resolve("micomi-auto");
        Ui.settings(base, "LECTURA=CUSTOM", "PATH=" + custom, "IDENTIFICADOR=micomi");
        javax.swing.AbstractButton check = Ui.button(home, "Certificar documentos automaticamente");
        Ui.tickAndConfirm(check);
        Ui.write(custom.resolve("barra.xml"), Ui.resource("micomi.xml").replace("FAC-0001", "FAC/0001"));
        Ui.waitFor(() -> !Files.exists(custom.resolve("barra.xml")), 20);
        assertTrue(Files.exists(Ui.ALCHEMY.resolve("DocumentosNoCertificados/barra.xml")));
        Ui.write(custom.resolve("ticket.xml"), Ui.resource("micomi.xml").replace("FAC-0001", "FAC-0002"));
        Ui.waitFor(() -> !Files.exists(custom.resolve("ticket.xml")), 20);
        Ui.click(check);
        assertTrue(json(Ui.ALCHEMY.resolve("ResultadosCertificador/FAC-0002.json")).get("ok").asBoolean());
        Ui.waitFor(() -> !Home.listenerCertificacionOnPath.isAlive(), 10);
    }

    @Test
    void unreachableServiceAnswersNotOk() throws Exception {
        Ui.settings("http://127.0.0.1:1");
        JsonNode answer = MAPPER.readTree(new Certificacion().certificar("{\"documento\":{}}", "X"));
        assertFalse(answer.get("ok").asBoolean());
        assertTrue(answer.get("mensaje").asText().contains("Error al conectar"));
    }
}
