/*
 * Tests the readers that turn order files, tickets and sectioned text files into document JSON.
 * The XML transforms are serialised with Jackson's valueToTree, and each field path is checked.
 * The text tests go through JsonCreator, whose crearJson wraps the document under documento, while
 * crearSimpleJson returns it bare. Variant inputs are made by editing the bundled resources as
 * strings and writing them under target/documentos.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixtaren.logicom.DocumentoComprobanteCreditoTransform;
import com.ixtaren.logicom.DocumentoFacturaTransform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.example.Documentos.DocumentoCertificacion;
import org.example.Service.JsonCreator;
import org.junit.jupiter.api.Test;

/** The text and XML readers that turn a document into the JSON the service and Generador take. */
class DocumentosTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Writes a test input under target/documentos and returns it as a File for the readers that
     * take one.
     */
    private static File file(String name, String text) throws Exception {
        return Ui.write(Path.of("target", "documentos", name), text).toFile();
    }

    @Test
    void logicomOrderBecomesAnInvoiceOrACreditVoucher() throws Exception {
        File orden = new File(getClass().getResource("/logicom.xml").toURI());
        // The same order XML is read once as an invoice and once as a credit voucher.
        JsonNode factura = MAPPER.valueToTree(new DocumentoFacturaTransform(orden).getDocumento());
        assertEquals("01", factura.get("tipo_dte").asText());
        assertEquals("0001", factura.get("establecimiento").asText());
        assertEquals("36", factura.at("/receptor/tipo_documento").asText());
        assertEquals("Distribuidora Ejemplo", factura.at("/receptor/nombre").asText());
        // Three units at 10.00 give the 30.00 payment checked below.
        assertEquals(3.0, factura.at("/items/0/cantidad").asDouble());
        assertEquals(10.0, factura.at("/items/0/precio_unitario").asDouble());
        // The invoice item carries no tributos, while the credit voucher below gets one.
        assertFalse(factura.at("/items/0").has("tributos"));
        assertEquals(30.0, factura.at("/pagos/0/monto").asDouble());
        assertTrue(factura.get("apendice").toString().contains("PED-7788"));
        assertTrue(factura.get("apendice").toString().contains("Entregar por la manana"));

        DocumentoCertificacion ccf = new DocumentoComprobanteCreditoTransform(orden).getDocumento();
        JsonNode credito = MAPPER.valueToTree(ccf);
        assertEquals("03", credito.get("tipo_dte").asText());
        assertEquals("1234567", credito.at("/receptor/nrc").asText());
        assertEquals("14", credito.at("/receptor/direccion/municipio").asText());
        assertEquals("20", credito.at("/items/0/tributos/0/codigo").asText());
        // 3.90 is 13% of the 30.00 line total. The delta absorbs floating-point rounding.
        assertEquals(3.9, credito.at("/items/0/tributos/0/monto").asDouble(), 0.001);

        // Removing the e-mail element yields a receptor with no correo key at all, rather than an
        // empty one.
        File sinCorreo = file("sin-correo.xml", Files.readString(orden.toPath()).replaceAll("<Primary_EmailAddress>.*</Primary_EmailAddress>", ""));
        JsonNode receptor = MAPPER.valueToTree(new DocumentoFacturaTransform(sinCorreo).getDocumento()).get("receptor");
        assertEquals("Distribuidora Ejemplo", receptor.get("nombre").asText());
        assertFalse(receptor.has("correo"));
    }

    @Test
    void micomiTicketWithADiscountAndARowWithoutText() throws Exception {
        // Two rows are inserted into the ticket: one with only a RIGHT value and no LEFT text
        // before the DUI row, and a Descuento row of -1.00 before Sub-total.
        File ticket = file("descuento.xml", Ui.resource("micomi.xml")
                .replace("<PRINTLEFTRIGHT><LEFT>DUI", "<PRINTLEFTRIGHT><RIGHT>0.00</RIGHT></PRINTLEFTRIGHT>\n  <PRINTLEFTRIGHT><LEFT>DUI")
                .replace("<PRINTLEFTRIGHT><LEFT>Sub-total", "<PRINTLEFTRIGHT><LEFT>Descuento</LEFT><RIGHT>-1.00</RIGHT></PRINTLEFTRIGHT>\n  <PRINTLEFTRIGHT><LEFT>Sub-total"));
        com.ixtaren.micomi.DocumentoFacturaTransform micomi = new com.ixtaren.micomi.DocumentoFacturaTransform(ticket);
        JsonNode doc = MAPPER.valueToTree(micomi.getDocumento());
        assertEquals("06140101001000", doc.at("/receptor/numero_documento").asText(), doc.toString());
        assertEquals(2, doc.get("items").size());
        // The ticket's -1.00 discount is stored as a positive 1.0 in descuento_gravadas. The row
        // without text adds no item, so two remain.
        assertEquals(1.0, doc.get("descuento_gravadas").asDouble());
        // Asking for a PRINTCENTERED value at position 40 gives null rather than throwing.
        assertNull(micomi.getXMLValue("PRINTCENTERED", 40));
    }

    @Test
    void textSectionsBuildTheDocumentUnderTheNamesGeneradorReads() throws Exception {
        // Each section header line (emisor, receptor, items and so on) switches which object the
        // following key: value lines fill. Repeated key pairs form array entries, and a bare item
        // line starts the next item.
        File doc = file("completo.txt", String.join("\n",
                "tipo_dte: 03", "ambiente: 00", "establecimiento: 0001", "condicion_pago: 2", "tipo_contingencia: x",
                "emisor", "nit_emisor: 06140101001000", "nombre_emisor: Comercial", "direccion_emisor",
                "departamento_emisor: 06", "municipio_emisor: 14", "complemento_emisor: Centro",
                "receptor", "numero_documento_receptor: 06140101001000", "nombre_receptor: Cliente: Centro", "correo_receptor: a@b.example",
                "documentos_relacionados", "tipo_documento_relacionado: 04", "numero_documento_relacionado: R-1",
                "tipo_documento_relacionado: 09", "numero_documento_relacionado: R-2",
                "otros_documentos", "codigo_otros: 3", "medico", "nombre_otros: Dra. Ruiz", "tipo_servicio: 2",
                "venta_terceros", "nit_terceros: 06140101001000", "nombre_terceros: Tercero",
                "items", "tipo_item: 1", "cantidad: 2", "descripcion_item: Uno", "precio_unitario: 10",
                "codigo_tributo: 20", "monto_tributo: 2.60", "codigo_tributo: 59", "monto_tributo: 1.00",
                "item", "tipo_item: 2", "cantidad: 1", "descripcion_item: Dos", "precio_unitario: 5",
                "pagos", "tipo_pago: 01", "monto: 10", "tipo_pago: 02", "monto: 15.4",
                "apendice", "campo: pedido", "etiqueta: Pedido", "valor: 77",
                "extension", "nombre_entrega: Ana", "documento_recibe: 12345678-4"));
        // Reading from a File and from its path string must give the same JSON.
        assertEquals(MAPPER.readTree(new JsonCreator().crearJson(doc)), MAPPER.readTree(new JsonCreator().crearJson(doc.getPath())));
        JsonNode d = MAPPER.readTree(new JsonCreator().crearJson(doc)).get("documento");
        assertEquals("03", d.get("tipo_dte").asText());
        assertEquals(2, d.get("condicion_pago").asInt());
        // The non-numeric tipo_contingencia value x leaves the field out instead of failing the
        // read.
        assertFalse(d.has("tipo_contingencia"));
        assertEquals("06140101001000", d.at("/emisor/nit").asText());
        assertEquals("14", d.at("/emisor/direccion/municipio").asText());
        // Only the first colon splits key from value, so a value containing a colon survives
        // whole.
        assertEquals("Cliente: Centro", d.at("/receptor/nombre").asText());
        assertEquals("a@b.example", d.at("/receptor/correo").asText());
        assertEquals("R-2", d.at("/documentos_relacionados/1/numero_documento").asText());
        assertEquals(2, d.at("/otros_documentos/0/medico/tipo_servicio").asInt());
        // The text section venta_terceros is written under the singular key venta_tercero, and
        // tipo_item becomes tipo in each item.
        assertEquals("Tercero", d.at("/venta_tercero/nombre").asText());
        assertEquals(2, d.get("items").size());
        assertEquals("59", d.at("/items/0/tributos/1/codigo").asText());
        assertEquals(2.6, d.at("/items/0/tributos/0/monto").asDouble(), 0.001);
        assertEquals(2, d.at("/items/1/tipo").asInt());
        assertEquals(15.4, d.at("/pagos/1/monto").asDouble(), 0.001);
        assertEquals("77", d.at("/apendice/0/valor").asText());
        // The extension value is trimmed before comparing, since the reader may keep surrounding
        // whitespace.
        assertEquals("Ana", d.at("/extension/nombre_entrega").asText().trim());
    }

    @Test
    void simpleJsonIsTheBareDocumentAndAMissingFileGivesAnEmptyDocument() throws Exception {
        JsonNode simple = MAPPER.readTree(new JsonCreator().crearSimpleJson(new File(getClass().getResource("/factura.txt").toURI())));
        assertEquals("01", simple.get("tipo_dte").asText());
        assertEquals("Juan Perez", simple.at("/receptor/nombre").asText());
        assertEquals("documento", MAPPER.readTree(new JsonCreator().crearJson(new File(getClass().getResource("/factura.txt").toURI()))).fieldNames().next());
        // A file that does not exist still gives a wrapper with an empty document, not an
        // exception.
        assertEquals(MAPPER.readTree("{\"documento\": {}}"), MAPPER.readTree(new JsonCreator().crearJson(new File("target/no-existe.txt"))));
    }
}
