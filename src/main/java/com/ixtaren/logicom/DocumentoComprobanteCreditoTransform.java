/*
 * Builds a type "03" document from an XML file through inherited helpers that take a section name
 * and a tag name. The constructor stores the file first and then fills the inherited documento in
 * a fixed order: header, receiver, items, payments, appendices. Each step reads values and passes
 * them to documento's setters. The appendix step reuses one tag-to-label map for three sections.
 * getDocumento returns the filled object.
 */
package com.ixtaren.logicom;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.example.Documentos.Complements.Direccion;
import org.example.Documentos.Complements.Receptor;
import org.example.Documentos.DocumentoCertificacion;
import org.example.Service.LogicomXmlProcessor;

public class DocumentoComprobanteCreditoTransform extends LogicomXmlProcessor {
    public DocumentoComprobanteCreditoTransform(File fileToTransform) {
        // Assigned before any fill step runs, because every step reads through the inherited
        // helpers.
        this.fileToTransform = fileToTransform;
        setHeader();
        setReceipt();
        setItems();
        setPayments();
        setApendices();
    }

    private void setHeader() {
        documento.setTipo_dte("03");
        documento.setEstablecimiento(getXmlValue("General", "WarehouseNumber"));
    }

    private void setReceipt() {
        Receptor receptor = new Receptor();
        receptor.setNumero_documento(getXmlValue("NationalIDs","NationalID1"));
        receptor.setNrc(getXmlValue("NationalIDs","NationalID3"));
        receptor.setNombre(getXmlValue("DistributorDetails", "DSName"));
        receptor.setCorreo(getXmlValue("DistributorDetails", "Primary_EmailAddress"));
        // The activity code is a constant and does not come from the file.
        receptor.setCodigo_actividad("47739");

        Direccion direccion = new Direccion();
        direccion.setDepartamento(getXmlValue("BillTo", "State"));
        direccion.setMunicipio(getXmlValue("BillTo", "City"));
        // State and city come from BillTo, but the address complement comes from ShipTo.
        direccion.setComplemento(getXmlValue("ShipTo", "ShipToAddress"));
        receptor.setDireccion(direccion);

        documento.setReceptor(receptor);
    }

    private void setItems() {
        // The fill call comes before getItems, and documento takes whatever getItems then returns.
        getXmlItems();
        documento.setItems(getItems());
    }

    private void setPayments() {
        getXmlPayments();
        documento.setPagos(getPagos());
    }

    private void setApendices() {
        // Keys are tag names in the source section and values are the labels for the appendix
        // entries.
        Map<String, String> tagMap = new HashMap<>();
        tagMap.put("NationalID1", "DUI");
        tagMap.put("NationalID2", "NIT");
        tagMap.put("NationalID3", "REGISTRO");
        getXmlApendices("NationalIDs", tagMap);

        // Cleared so the three NationalID keys are not also looked up in General.
        tagMap.clear();
        tagMap.put("OrderNumber", "No.Pedido");
        tagMap.put("OrderEntryOperator", "Empleado");
        tagMap.put("OrderDate", "Fecha de pedido");
        tagMap.put("LocalPrintDate", "Fecha");
        tagMap.put("OrderMonth", "MES");
        getXmlApendices("General", tagMap);
        // Shipping instructions are requested between the General and ShipTo lookups.
        getXmlShippingInstructions();

        tagMap.clear();
        tagMap.put("ShipToAddress", "ENVIAR A");
        getXmlApendices("ShipTo", tagMap);


        // Attaches what getApendices holds after all of the lookups above.
        documento.setApendice(getApendices());
    }

    public DocumentoCertificacion getDocumento() {
        return this.documento;
    }
}
