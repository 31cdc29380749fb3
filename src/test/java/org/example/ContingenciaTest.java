/*
 * Tests the contingency flow while the certification service is down: a document that cannot be
 * sent is signed and stored in the Contingencia folder, and stored documents are sent once the
 * service answers. Before each test the service is stopped, the general settings point at its
 * address, and contingencia.txt is rewritten with correlativo 7 and a fixed issuer. The first test
 * drives the Certificar tab, by hand and then automatically. The second calls Contingencia
 * directly, restarts the service and waits for the periodic contingency pass. It also runs a
 * production-environment pass that it undoes in a finally block.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtaren.GeneradorTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;

import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.example.Contingencia.Contingencia;
import org.example.Service.JsonCreator;
import org.example.utils.ContingenciaUtils;
import org.example.utils.GetProperties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 5 and 6: documents kept in contingency while the service is down, sent once it answers. */
class ContingenciaTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Folder where stored contingency documents are written, checked by file name after each run.
     */
    private static final Path CONTINGENCIA = Ui.ALCHEMY.resolve("Contingencia");
    private static Home home;
    private static String base;

    /**
     * Starts the window and the local service, keeping its base URL for the settings. It then
     * writes a fresh 2048-bit RSA private key as PEM to the certificate path ContingenciaUtils
     * reads, so stored documents can be signed.
     */
    @BeforeAll
    static void start() throws Exception {
        home = Ui.start();
        base = Ui.startStub("1.0");
        KeyPairGenerator llaves = KeyPairGenerator.getInstance("RSA");
        llaves.initialize(2048);
        Ui.write(Ui.ALCHEMY.resolve(ContingenciaUtils.ARCHIVO_CERTIFICADO), GeneradorTest.llavePem(llaves.generateKeyPair()));
    }

    @AfterAll
    static void stop() {
        Ui.stopStub();
    }

    /**
     * Runs before every test, so each test begins with nothing listening at base while the
     * settings still point there. contingencia.txt is reset each time, so the correlativo counts
     * asserted below always start from 7.
     */
    @BeforeEach
    void serviceDown() throws Exception {
        Ui.stopStub();
        Ui.settings(base);
        Ui.write(Ui.ALCHEMY.resolve("contingencia.txt"), String.join("\n", "correlativo=7", "ambiente=00", "nrc=1234567",
                "nit=06140101001000", "nombre=Comercial Ejemplo", "nombreComercial=Comercial", "tipoEstablecimiento=01",
                "codigoEstablecimiento=M001", "codigoActividad=62010", "correo=facturas@comercial.example", "telefono=22220000",
                "descripcionActividad=Programacion", "departamento=06", "municipio=14", "complemento=Calle Principal 1"));
    }

    @Test
    void withoutTheServiceAGoodDocumentIsStoredAndARefusedOneFiledByHandAndAutomatic() throws Exception {
        // Confirms the service really is unreachable before anything is sent; otherwise the
        // documents would be certified instead of stored.
        assertFalse(new ContingenciaUtils().isInternetAvailable());
        Ui.find(home, JTabbedPane.class, t -> true).setSelectedIndex(0);
        Path certificador = Ui.ALCHEMY.resolve("Certificador");
        // Changing the receptor document number gives a second document whose answer carries the
        // receptor: numero_documento error checked in assertRefused.
        String rechazado = Ui.resource("factura.txt").replace("12345678-4", "04567890-1");
        Ui.write(certificador.resolve("C1.txt"), Ui.resource("factura.txt"));
        Ui.write(certificador.resolve("C2.txt"), rechazado);
        Ui.click(Ui.button(home, "Escanear documentos"));
        Ui.waitFor(() -> Ui.find(home, JList.class, JList::isShowing).getModel().getSize() == 2, 10);
        Ui.click(Ui.button(home, "Certificar documentos"));
        // The source files disappearing is the signal that both documents were handled, whether
        // stored or filed as refused.
        Ui.waitFor(() -> !Files.exists(certificador.resolve("C1.txt")) && !Files.exists(certificador.resolve("C2.txt")), 30);

        JsonNode guardado = MAPPER.readTree(CONTINGENCIA.resolve("C1.json").toFile());
        assertEquals("06140101001000", guardado.at("/documento/emisor/nit").asText());
        // The stored copy takes its issuer from contingencia.txt and records contingency type 3.
        assertEquals(3, guardado.at("/documento/tipo_contingencia").asInt());
        String[] jws = guardado.get("documento_firmado").asText().split("\\.");
        assertEquals(3, jws.length);
        // documento_firmado is a JWS with header, payload and signature parts. The payload is
        // URL-safe Base64 JSON, and its numeroControl must match the control number stored beside
        // it.
        JsonNode dte = MAPPER.readTree(java.util.Base64.getUrlDecoder().decode(jws[1]));
        assertEquals(guardado.at("/documento/numero_control").asText(), dte.at("/identificacion/numeroControl").asText());
        assertRefused("C2.txt", "C2.json");
        // Each handled document advances the counter, the refused one included: 7 becomes 9 after
        // C1 and C2, and becomes 11 after AC1 and AC2 below.
        assertEquals("9", new GetProperties().getPropertiesContingencia().get("correlativo"));

        javax.swing.AbstractButton check = Ui.button(home, "Certificar documentos automaticamente");
        // Ticking the box starts automatic certification of files dropped into Certificador, after
        // a confirmation dialog.
        Ui.tickAndConfirm(check);
        Ui.write(certificador.resolve("AC1.txt"), Ui.resource("factura.txt"));
        Ui.write(certificador.resolve("AC2.txt"), rechazado);
        Ui.waitFor(() -> !Files.exists(certificador.resolve("AC1.txt")) && !Files.exists(certificador.resolve("AC2.txt")), 20);
        // The source files vanish before the results are checked, so a short pause comes before
        // the box is unticked again and the assertions run.
        Thread.sleep(1500);
        Ui.click(check);
        // In automatic mode the stored name keeps the source extension (AC1.txt.json), while the
        // manual run gave C1.json.
        assertTrue(MAPPER.readTree(CONTINGENCIA.resolve("AC1.txt.json").toFile()).get("documento").has("numero_control"));
        assertFalse(Files.exists(CONTINGENCIA.resolve("AC2.txt.json")));
        assertRefused("AC2.txt", "AC2.txt.json");
        assertEquals("11", new GetProperties().getPropertiesContingencia().get("correlativo"));
    }

    /**
     * Checks that a refused document was moved to DocumentosNoCertificados under its own name. It
     * also checks that its answer in ErroresCertificador has ok false and the receptor error. The
     * key "receptor: numero_documento" is one JSON Pointer segment. The whole answer is the
     * failure message.
     */
    private static void assertRefused(String documento, String errores) throws Exception {
        assertTrue(Files.exists(Ui.ALCHEMY.resolve("DocumentosNoCertificados/" + documento)));
        JsonNode respuesta = MAPPER.readTree(Ui.ALCHEMY.resolve("ErroresCertificador/" + errores).toFile());
        assertFalse(respuesta.get("ok").asBoolean());
        assertEquals("El numero de documento no es válido", respuesta.at("/errores/receptor: numero_documento").asText(), respuesta.toString());
    }

    @Test
    void storedDocumentsAreSentOnceTheServiceAnswers() throws Exception {
        // crearSimpleJson gives the bare document without the documento wrapper, which is the form
        // crearContingencia takes.
        String factura = new JsonCreator().crearSimpleJson(new File(getClass().getResource("/factura.txt").toURI()));
        assertTrue(new Contingencia().crearContingencia(factura, "E1"));
        // E2 is a copy of stored E1 whose numero_control no longer matches the one inside its
        // signed JWS, which the service is expected to refuse.
        ObjectNode ajeno = (ObjectNode) MAPPER.readTree(CONTINGENCIA.resolve("E1.json").toFile());
        ((ObjectNode) ajeno.get("documento")).put("numero_control", "DTE-03-00000001-000000000000999");
        Files.writeString(CONTINGENCIA.resolve("E2.json"), ajeno.toString());
        ObjectNode sinFactura = (ObjectNode) MAPPER.readTree(factura);
        sinFactura.remove("pagos");
        // A document without payments is not stored at all: crearContingencia returns false and
        // writes no E3.json.
        assertFalse(new Contingencia().crearContingencia(sinFactura.toString(), "E3"));
        assertFalse(Files.exists(CONTINGENCIA.resolve("E3.json")));

        Ui.startStub("1.0");
        // With the service answering again, the wait allows one full contingency interval plus
        // margin for the periodic pass to send E1 and file E2 under a name prefixed
        // E2_NoCertificado_.
        File noCertificados = Ui.ALCHEMY.resolve("DocumentosNoCertificados").toFile();
        // the refused document is filed last, after its answer in ErroresCertificador
        Ui.waitFor(() -> !Files.exists(CONTINGENCIA.resolve("E1.json"))
                && noCertificados.list((carpeta, nombre) -> nombre.startsWith("E2_NoCertificado_")).length > 0,
                Main.INTERVALO_CONTINGENCIA_SEGUNDOS + 15);
        assertTrue(MAPPER.readTree(Ui.ALCHEMY.resolve("ResultadosCertificador/E1.json").toFile()).get("ok").asBoolean());
        Ui.waitFor(() -> Files.exists(Ui.ALCHEMY.resolve("ResultadosCertificadorPDF/E1.pdf")), 10);
        JsonNode rechazo = MAPPER.readTree(Ui.ALCHEMY.resolve("ErroresCertificador/E2.json").toFile());
        assertFalse(rechazo.get("ok").asBoolean());
        // Files.delete throws if the file is absent, so this also shows that the refused E2.json
        // is still in Contingencia after the pass.
        Files.delete(CONTINGENCIA.resolve("E2.json"));

        Path ajustes = Ui.ALCHEMY.resolve("contingencia.txt");
        // Switching ambiente from 00 to 01 makes the following Contingencia run against the
        // production setting. The finally block switches it back for the other tests.
        Files.writeString(ajustes, Files.readString(ajustes).replace("ambiente=00", "ambiente=01"));
        try {
            Contingencia produccion = new Contingencia();
            assertTrue(produccion.crearContingencia(factura, "E4"));
            assertTrue(produccion.crearContingencia(factura, "E5"));
            JsonNode e4 = MAPPER.readTree(CONTINGENCIA.resolve("E4.json").toFile());
            JsonNode e5 = MAPPER.readTree(CONTINGENCIA.resolve("E5.json").toFile());
            // Two documents stored one after the other get distinct control numbers.
            assertFalse(e4.at("/documento/numero_control").equals(e5.at("/documento/numero_control")));
            // envioContingenciaDirecto sends one stored document at once, taking the signed JWS
            // and the full stored JSON, and returns the service answer as JSON text.
            JsonNode directo = MAPPER.readTree(produccion.envioContingenciaDirecto(e5.get("documento_firmado").asText(), e5.toString()));
            assertTrue(directo.get("ok").asBoolean(), directo.toString());
            // run() performs one contingency pass on this thread, so E4's result can be read right
            // after it returns.
            produccion.run();
            assertTrue(MAPPER.readTree(Ui.ALCHEMY.resolve("ResultadosCertificador/E4.json").toFile()).get("ok").asBoolean());
        } finally {
            Files.writeString(ajustes, Files.readString(ajustes).replace("ambiente=01", "ambiente=00"));
        }
    }
}
