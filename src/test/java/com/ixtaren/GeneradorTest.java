package com.ixtaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtaren.Helper.Helper;
import com.ixtaren.Helper.NumeroLetras;
import com.ixtaren.generador.Generador;
import com.ixtaren.generador.Tributos;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Locale;

import org.jose4j.jws.JsonWebSignature;
import org.junit.jupiter.api.Test;

import certificador.CertificadorStub;

/** Jobs 19 to 23: the library's public calls, and the rules the DTE rests on. */
public class GeneradorTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final Generador generador = new Generador("usuario", "llave", "00");

    /** The example input of a DTE type, wrapped in "documento", with the example emitter. */
    public static ObjectNode entrada(String tipoDte) throws Exception {
        JsonNode ejemplos = MAPPER.readTree(GeneradorTest.class.getResourceAsStream("/dtes.json"));
        ObjectNode documento = ejemplos.get(tipoDte).deepCopy();
        documento.set("emisor", ejemplos.get("emisor"));
        ObjectNode entrada = MAPPER.createObjectNode();
        entrada.set("documento", documento);
        return entrada;
    }

    public static String llavePem(KeyPair par) {
        return "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(par.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
    }

    private JsonNode generar(JsonNode entrada) throws Exception {
        return MAPPER.readTree(generador.generarJson(entrada.toString()));
    }

    @Test
    void generarJsonBuildsACheckedDteForEveryType() throws Exception {
        for (String tipo : new String[]{"01", "03", "04", "05", "06", "11"}) {
            JsonNode dte = generar(entrada(tipo));
            assertFalse(dte.has("ok"), tipo + ": " + dte);
            assertEquals(tipo, dte.at("/identificacion/tipoDte").asText());
            assertTrue(dte.get("cuerpoDocumento").size() > 0, tipo);
            assertTrue(dte.at("/resumen/totalLetras").asText().endsWith("/100"), tipo);
        }
        JsonNode factura = generar(entrada("01"));
        assertEquals(5.0, factura.at("/resumen/totalPagar").asDouble());
        assertEquals("cinco 00/100", factura.at("/resumen/totalLetras").asText());
        assertEquals("Programación informática", factura.at("/emisor/descActividad").asText());
        JsonNode ccf = generar(entrada("03"));
        assertEquals(3.9, ccf.at("/resumen/tributos/0/valor").asDouble());
        assertEquals(33.9, ccf.at("/resumen/totalPagar").asDouble());
        assertEquals("Guatemala", generar(entrada("11")).at("/receptor/nombrePais").asText());
        ObjectNode ferreteria = entrada("03");
        ((ObjectNode) ferreteria.at("/documento/emisor")).put("codigo_actividad", "46632");
        ((ObjectNode) ferreteria.at("/documento/items/0")).put("unidad_medida", 26);
        JsonNode dte = generar(ferreteria);
        assertEquals("Venta al por mayor de artículos de ferretería y pinturerías", dte.at("/emisor/descActividad").asText(), dte.toString());
        assertEquals(26, dte.at("/cuerpoDocumento/0/uniMedida").asInt());
        ObjectNode produccion = entrada("01");
        ((ObjectNode) produccion.get("documento")).put("ambiente", "01");
        assertEquals("01", generar(produccion).at("/identificacion/ambiente").asText());
    }

    @Test
    void amountsGivenAsTextUnderAnyLocaleAddUpToCents() throws Exception {
        Locale anterior = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ObjectNode exportacion = entrada("11");
            ((ObjectNode) exportacion.at("/documento/items/0")).put("descuento", "1.00");
            ((ObjectNode) exportacion.at("/documento/pagos/0")).put("monto", 99.0);
            JsonNode fex = generar(exportacion);
            assertEquals(1.0, fex.at("/cuerpoDocumento/0/montoDescu").asDouble(), fex.toString());
            assertEquals(99.0, fex.at("/resumen/totalPagar").asDouble());
        } finally {
            Locale.setDefault(anterior);
        }
        ObjectNode remision = entrada("04");
        JsonNode items = MAPPER.readTree("[{\"tipo\": 1, \"cantidad\": 1, \"unidad_medida\": 59, \"descripcion\": \"A\", \"precio_unitario\": 0.1,"
                + " \"tributos\": [{\"codigo\": \"20\", \"monto\": 0.01}]}, {\"tipo\": 1, \"cantidad\": 1, \"unidad_medida\": 59,"
                + " \"descripcion\": \"B\", \"precio_unitario\": 0.2, \"tributos\": [{\"codigo\": \"20\", \"monto\": 0.03}]}]");
        ((ObjectNode) remision.get("documento")).set("items", items);
        JsonNode nr = generar(remision);
        assertEquals("0.3", nr.at("/resumen/subTotalVentas").asText(), nr.toString());
        assertEquals("0.34", nr.at("/resumen/montoTotalOperacion").asText());
    }

    @Test
    void generarJsonAnswersTheErrorsOfABadInput() throws Exception {
        assertTrue(generar(MAPPER.readTree("{\"correlativo\": 1}")).at("/errores").has("documento"));
        assertFalse(MAPPER.readTree(generador.generarJson("{\"documento\": ")).get("ok").asBoolean());
        ObjectNode tipo = entrada("01");
        ((ObjectNode) tipo.get("documento")).put("tipo_dte", "99");
        assertTrue(generar(tipo).at("/errores").has("tipo_dte"));

        ObjectNode unidad = entrada("01");
        ((ObjectNode) unidad.at("/documento/items/0")).put("unidad_medida", 777);
        JsonNode errores = generar(unidad);
        assertFalse(errores.get("ok").asBoolean());
        assertEquals("El codigo 777 no es válido", errores.at("/errores/item 1: unidad_medida").asText());

        ObjectNode municipio = entrada("01");
        ((ObjectNode) municipio.at("/documento/emisor/direccion")).put("municipio", "30");
        assertTrue(generar(municipio).at("/errores").has("emisor-direccion: municipio"));

        ObjectNode impuesto = entrada("03");
        ((ObjectNode) impuesto.at("/documento/items/0/tributos/0")).put("monto", 5.0);
        assertEquals("Calculo del tributo no coincide con el monto enviado ($3.9)",
                generar(impuesto).at("/errores/item 1 tributo 1: monto").asText());

        ObjectNode pagos = entrada("01");
        ((ObjectNode) pagos.at("/documento/pagos/0")).put("monto", 4.0);
        assertTrue(generar(pagos).at("/errores").has("pagos"));

        ObjectNode sinEmisor = entrada("03");
        ((ObjectNode) sinEmisor.get("documento")).remove("emisor");
        assertTrue(generar(sinEmisor).at("/errores").has("Emisor"));
    }

    @Test
    void firmarSignsTheDteAsAJwsOfTheEmittersKey() throws Exception {
        KeyPairGenerator generadorLlaves = KeyPairGenerator.getInstance("RSA");
        generadorLlaves.initialize(2048);
        KeyPair par = generadorLlaves.generateKeyPair();
        String dte = generador.generarJson(entrada("01").toString());

        JsonNode firmado = MAPPER.readTree(generador.firmar(dte, llavePem(par)));
        assertTrue(firmado.get("ok").asBoolean());
        JsonWebSignature jws = new JsonWebSignature();
        jws.setCompactSerialization(firmado.get("token").asText());
        jws.setKey(par.getPublic());
        assertTrue(jws.verifySignature());
        assertEquals("RS512", jws.getAlgorithmHeaderValue());
        assertEquals(MAPPER.readTree(dte), MAPPER.readTree(jws.getPayload()));

        JsonNode sinLlave = MAPPER.readTree(generador.firmar(dte, "-----BEGIN PRIVATE KEY-----\nAAAA\n-----END PRIVATE KEY-----"));
        assertFalse(sinLlave.get("ok").asBoolean());
        assertNull(sinLlave.get("token"));
    }

    @Test
    void certificarContingenciaAndAnulacionReachTheService() throws Exception {
        CertificadorStub stub = new CertificadorStub(0, "1.0").start();
        String anterior = System.getProperty("certificador.url");
        System.setProperty("certificador.url", stub.base());
        try {
            JsonNode sinId = MAPPER.readTree(generador.certificar(entrada("01").toString()));
            assertTrue(sinId.get("ok").asBoolean());
            assertTrue(sinId.get("identificador").isNull());
            JsonNode conId = MAPPER.readTree(generador.certificar(entrada("01").toString(), "FAC-9"));
            assertEquals("FAC-9", conId.get("identificador").asText());
            assertFalse(MAPPER.readTree(generador.certificar("{\"documento\": {\"tipo_dte\": \"01\"}}")).get("ok").asBoolean());

            KeyPairGenerator generadorLlaves = KeyPairGenerator.getInstance("RSA");
            generadorLlaves.initialize(2048);
            String token = MAPPER.readTree(generador.firmar(generador.generarJson(entrada("01").toString()),
                    llavePem(generadorLlaves.generateKeyPair()))).get("token").asText();
            JsonNode contingencia = MAPPER.readTree(generador.envioContingencia(token, entrada("01").toString()));
            assertTrue(contingencia.get("ok").asBoolean(), contingencia.toString());
            ObjectNode otro = entrada("01");
            ((ObjectNode) otro.get("documento")).put("numero_control", "DTE-01-00000001-000000000000099");
            JsonNode ajeno = MAPPER.readTree(generador.envioContingencia(token, otro.toString(), "X"));
            assertFalse(ajeno.get("ok").asBoolean());

            String invalidacion = "{\"invalidacion\": {\"uuid\": \"ABC\", \"tipo_anulacion\": 2,"
                    + " \"responsable\": {\"nombre\": \"Ana\", \"tipo_documento\": \"13\", \"numero_documento\": \"12345678-4\"},"
                    + " \"solicitante\": {\"nombre\": \"Juan\", \"tipo_documento\": \"13\", \"numero_documento\": \"12345678-4\"}}}";
            assertTrue(MAPPER.readTree(generador.envioAnulacion(invalidacion)).get("ok").asBoolean());
            assertFalse(MAPPER.readTree(generador.envioAnulacion("{\"invalidacion\": {}}")).get("ok").asBoolean());
            System.setProperty("certificador.url", "http://127.0.0.1:1");
            assertEquals("Error al conectar con WS Infile", generador.certificar(entrada("01").toString()));
        } finally {
            stub.stop();
            if (anterior != null) {
                System.setProperty("certificador.url", anterior);
            }
        }
    }

    @Test
    void duiAndNitCheckDigits() {
        Helper helper = new Helper();
        assertTrue(helper.validarDui("12345678-4"));
        assertFalse(helper.validarDui("12345678-3"));
        assertTrue(helper.validarDui("00000005-0"));
        assertFalse(helper.validarDui("00000005-3"));
        assertTrue(helper.validarNit("06140101001000"));
        assertFalse(helper.validarNit("06140101001001"));
        assertTrue(helper.validarNit("06142803901121"));
        helper.validaIdentificacion("13", "1234567-4", "dui");
        helper.validaIdentificacion("nrc", "123456789", "nrc");
        assertEquals(2, helper.errores.size());
        assertTrue(org.example.Service.Helper.validarNit("06140101001000"));
        assertFalse(org.example.Service.Helper.validarDui("12345678-3"));
        assertFalse(org.example.Service.Helper.validarDui("00000005-3"));
    }

    @Test
    void taxRulesOfTributos() throws Exception {
        JsonNode item = MAPPER.readTree("{\"cantidad\": 2, \"unidad_medida\": 59}");
        Tributos tributos = new Tributos(item, 100.0, 1);
        tributos.indexTributo = 1;
        tributos.calcularTributo20(MAPPER.readTree("{\"codigo\": \"20\", \"monto\": 13}"));
        assertEquals(13.0, tributos.tributos.get("20"));
        tributos.calcularTributo59(MAPPER.readTree("{\"codigo\": \"59\", \"monto\": 7}"));
        assertEquals("Calculo del tributo no coincide con el monto enviado ($5.0)", tributos.errores.get("item 1 tributo 1: monto"));
        Tributos sinMonto = new Tributos(item, 100.0, 1);
        sinMonto.indexTributo = 1;
        sinMonto.calcularTributoC3(MAPPER.readTree("{\"codigo\": \"C3\"}"));
        assertEquals(java.util.Map.of("item 1 tributo 1: monto", "El campo item 1 tributo 1: monto es requerido"), sinMonto.errores);
        assertNull(sinMonto.tributos.get("C3"));
        Tributos sinCodigo = new Tributos(item, 100.0, 1);
        sinCodigo.indexTributo = 1;
        assertFalse(sinCodigo.calcularTributo20(MAPPER.readTree("{\"monto\": 13}")));
        assertEquals(1, sinCodigo.errores.size());
        Tributos fraccion = new Tributos(item, 100.0, 1);
        fraccion.indexTributo = 1;
        assertTrue(fraccion.calcularTributo90(MAPPER.readTree("{\"codigo\": \"90\", \"monto\": 12.5, \"porcentaje_aplicable\": 12.5}")));
        assertTrue(fraccion.errores.isEmpty(), fraccion.errores.toString());

        ObjectNode factura = entrada("01");
        ((ObjectNode) factura.at("/documento/items/0")).set("tributos", MAPPER.readTree("[{\"codigo\": \"C3\", \"monto\": 0}]"));
        assertTrue(generar(factura).at("/errores/item 1: tributos").asText().contains("no es valido"));
    }

    @Test
    void amountsInWords() {
        NumeroLetras letras = new NumeroLetras();
        assertEquals("cero 50/100", letras.Convertir("0.5", false));
        assertEquals("cien 00/100", letras.Convertir("100.0", false));
        assertEquals("mil doscientos treinta y cuatro 56/100", letras.Convertir("1234.56", false));
        assertEquals("veintiún mil quinientos 00/100", letras.Convertir("21500", false));
        assertEquals("UN MILLÓN DOS 10/100", letras.Convertir("1000002.1", true));
        assertEquals("tres millones 00/100", letras.Convertir("3000000", false));
    }
}
