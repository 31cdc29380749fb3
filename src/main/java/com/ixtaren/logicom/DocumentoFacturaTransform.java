/*
 * Builds a type "01" document from an XML file through inherited helpers keyed by a section and a
 * tag name. The steps run in the same order as in the credit variant: header, receiver, items,
 * payments, appendices. The receiver here has a document type taken from NationalID_Code1. It has
 * no NRC, address or activity code. Appendix lookups run in the order General, shipping
 * instructions, ShipTo, then NationalIDs.
 */
package com.ixtaren.logicom;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.example.Documentos.Complements.Receptor;
import org.example.Documentos.DocumentoCertificacion;
import org.example.Service.LogicomXmlProcessor;

public class DocumentoFacturaTransform extends LogicomXmlProcessor {
    public DocumentoFacturaTransform(File fileToTransform) {
        // Set before the fill steps, which all read through the inherited helpers.
        this.fileToTransform = fileToTransform;
        setHeader();
        setReceipt();
        setItems();
        setPayments();
        setApendices();
    }

    private void setHeader() {
        documento.setTipo_dte("01");
        documento.setEstablecimiento(getXmlValue("General", "WarehouseNumber"));
    }

    private void setReceipt() {
        Receptor receptor = new Receptor();
        receptor.setNumero_documento(getXmlValue("NationalIDs","NationalID1"));
        // Document type is read from the file, next to the number from NationalID1.
        receptor.setTipo_documento(getXmlValue("NationalIDs","NationalID_Code1"));
        receptor.setNombre(getXmlValue("DistributorDetails", "DSName"));
        receptor.setCorreo(getXmlValue("DistributorDetails", "Primary_EmailAddress"));
        documento.setReceptor(receptor);
    }

    private void setItems() {
        getXmlItems();
        documento.setItems(getItems());
    }

    private void setPayments() {
        getXmlPayments();
        documento.setPagos(getPagos());
    }

    private void setApendices() {
        // One map serves three lookups and is cleared before each new set of tags.
        Map<String, String> tagMap = new HashMap<>();
        tagMap.clear();
        tagMap.put("OrderNumber", "No. Pedido");
        tagMap.put("OrderEntryOperator", "Empleado");
        tagMap.put("OrderDate", "Fecha de pedido");
        tagMap.put("LocalPrintDate", "Fecha");
        tagMap.put("OrderMonth", "MES");
        getXmlApendices("General", tagMap);
        getXmlShippingInstructions();

        tagMap.clear();
        tagMap.put("ShipToAddress", "ENVIAR A");
        getXmlApendices("ShipTo", tagMap);

        tagMap.clear();
        // Only NationalID1 gets a label here, so the NIT and REGISTRO entries used by the credit
        // variant are not requested.
        tagMap.put("NationalID1", "DUI");
        getXmlApendices("NationalIDs", tagMap);


        // Attaches the appendix list collected by the lookups above.
        documento.setApendice(getApendices());
    }

    public DocumentoCertificacion getDocumento() {
        return this.documento;
    }
}
