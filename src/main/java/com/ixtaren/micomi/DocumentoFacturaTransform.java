/*
 * Builds a type "01" document through inherited Micomi helpers. The constructor stores the file
 * and then runs header, receiver, items and payments in that order, with no appendix step. The
 * header, receiver and item steps catch their own exceptions and print them to stderr. So a
 * malformed file gives a partly filled documento instead of a failed construction. getDocumentData
 * wraps the document and an identifier in a Hashtable for the caller.
 */
package com.ixtaren.micomi;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import org.example.Documentos.Complements.Receptor;
import org.example.Documentos.DocumentoCertificacion;
import org.example.Service.MicomiXmlProcessor;

public class DocumentoFacturaTransform extends MicomiXmlProcessor {
    /**
     * A Hashtable, so null keys and null values are rejected with a NullPointerException.
     */
    private Dictionary<String, Object> documentData = new Hashtable<>();

    public DocumentoFacturaTransform(File fileToTransform) {
        this.fileToTransform = fileToTransform;
        setHeader();
        setReceipt();
        setItems();
        setPagos();
    }

    private void setHeader() {
        documento.setTipo_dte("01");
        // Payment condition is fixed at 1 for every document from this transform.
        documento.setCondicion_pago(1);

        try {
            // The establishment is the part that getLatSplitValue extracts around ":" from the
            // PRINTCENTERED value. If this fails, the establishment stays unset.
            documento.setEstablecimiento(getLatSplitValue(getXMLValue("PRINTCENTERED", 13), ":"));
        } catch (Exception e) {
            System.err.println("--> Error al obtener los datos de encabezado, validar xml. " + e.getMessage());
        }
    }

    private void setReceipt() {
        Receptor receptor = new Receptor();
        try {
            receptor.setNumero_documento(getSplitValue("PRINTLEFTRIGHT", "LEFT", "DUI/NIT:"));

            // "CF" marks a final consumer: the number is cleared, the name becomes a constant, and
            // no document type is set. If the number is null, equals throws and the catch below
            // runs.
            if (!receptor.getNumero_documento().equals("CF")) {
                receptor.setTipo_documento(getReceiptDocumentType(receptor.getNumero_documento()));
                receptor.setNombre(getSplitValue("PRINTLEFTRIGHT", "LEFT", "CLIENTE"));
            } else {
                receptor.setNumero_documento(null);
                receptor.setNombre("Consumidor Final");
            }

            // Every receiver gets this same fixed email, whatever the file says.
            receptor.setCorreo("facturacion@cliente.example");

            documento.setReceptor(receptor);
        } catch (Exception e) {
            // The receiver is still attached on failure, carrying only the fields set before the
            // exception.
            documento.setReceptor(receptor);
            System.err.println("--> Error al obtener el receptor, validar xml. " + e.getMessage());
        }
    }

    private void setItems() {
        try {
            getXmlItems();
            documento.setItems(getItemList());
        } catch (Exception e) {
            System.err.println("--> Error al obtener los datos de item, validar xml. " + e.getMessage());
        }
    }

    private void setPagos() {
        // This step has no try block, so an exception here leaves the constructor.
        documento.setPagos(getPagoList());
    }

    public DocumentoCertificacion getDocumento() {
        return this.documento;
    }

    public Dictionary<String, Object> getDocumentData() {
        try {
            // Hashtable.put throws NullPointerException for a null value, so a null documento or
            // identifier lands in the catch. The entries already put stay in the map.
            documentData.put("DocumentoTransform", documento);
            documentData.put("Identificador", getIdentifier());
        } catch (Exception e) {
            System.err.println("--> Error al obtener el documento transformado, validar xml. " + e);
        }

        return documentData;
    }
}
