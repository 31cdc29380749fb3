/*
 * Reads values from an XML file into a DocumentoCertificacion and three lists of appendices,
 * payments and items, which subclasses then assemble. Every reader method parses fileToTransform
 * again from disk through the one shared factory, so that field must be set before any call. Parse
 * and I/O failures are printed to standard error instead of being thrown. The list-filling methods
 * only append, so calling one twice duplicates its entries. getXmlItems also reads documento's DTE
 * type to decide taxes, so that type must be set first.
 */
package org.example.Service;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.example.Documentos.Complements.Apendice;
import org.example.Documentos.Complements.Item;
import org.example.Documentos.Complements.Pago;
import org.example.Documentos.Complements.Tributo;
import org.example.Documentos.DocumentoCertificacion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class LogicomXmlProcessor {

    /**
     * Configured once in the constructor and shared by every reader, so the entity and DTD
     * settings apply to each parse.
     */
    private final DocumentBuilderFactory documentFactory;
    public File fileToTransform;
    public DocumentoCertificacion documento;
    private List<Apendice> apendices;
    private List<Pago> pagos;
    private List<Item> items;

    //Constructor
    public LogicomXmlProcessor(){
        documentFactory = DocumentBuilderFactory.newInstance();
        //No se resuelven entidades ni DTD externas al leer el XML
        try {
            // If setting any feature fails, the later ones in this block are skipped and keep the
            // factory's defaults, but construction still goes on.
            documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException ex) {
            System.err.println("--> No se pudo configurar el parser de XML. " + ex.getMessage());
        }
        // Payment condition defaults to 1 on every new document.
        documento = new DocumentoCertificacion();
        apendices = new ArrayList<>();
        pagos = new ArrayList<>();
        items = new ArrayList<>();
        documento.setCondicion_pago(1);
    }

    /**
     * Returns the text of the first subElementTag found anywhere under the first element named
     * tagName, in document order. Only that first element is examined: if it lacks the child, the
     * result is null even when a later tagName element has one. Null is also returned when no
     * tagName element exists or parsing fails.
     */
    public String getXmlValue(String tagName, String subElementTag) {
        Element element = null;
        try {
            DocumentBuilder builder = documentFactory.newDocumentBuilder();
            Document document = builder.parse(fileToTransform);

            // Merges adjacent text nodes so getTextContent sees one value per element.
            document.getDocumentElement().normalize();
            NodeList nodeList = document.getElementsByTagName(tagName);

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    element = (Element) node;
                    Node subElement = element.getElementsByTagName(subElementTag).item(0);
                    return subElement == null ? null : subElement.getTextContent();
                }
            }

        } catch (ParserConfigurationException | SAXException | IOException ex) {
            System.err.println("--> Error al obtener el valor en lectura de XML. TagError: " + tagName + " Value: " + subElementTag + ". " + ex.getMessage());
        }

        return null;
    }

    /**
     * For each element named parentTagName and each entry of tagMap, appends an Apendice. Its
     * label is the entry's value and its value is the text of the first descendant tag named by
     * the entry's key. A key absent under an element adds nothing. With two parent elements, one
     * key can yield two appendices. Within each parent, order follows the map's iteration order.
     */
    public void getXmlApendices(String parentTagName, Map<String, String> tagMap) {
        try {
            DocumentBuilder builder = documentFactory.newDocumentBuilder();
            Document document = builder.parse(fileToTransform);

            document.getDocumentElement().normalize();
            NodeList nodeList = document.getElementsByTagName(parentTagName);

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    for (Map.Entry<String, String> entry : tagMap.entrySet()) {
                        Apendice apendice = new Apendice();
                        apendice.setEtiqueta(entry.getValue());
                        NodeList nodeListWithTag = element.getElementsByTagName(entry.getKey());
                        if (nodeListWithTag.getLength() > 0) {
                            apendice.setValor(nodeListWithTag.item(0).getTextContent());
                            apendices.add(apendice);
                        }
                    }
                }
            }


        } catch (ParserConfigurationException | IOException | SAXException ex) {
            System.err.println("--> Error al obtener los apendices requeridos en el parseo del XML. " + ex.getMessage());
        }

    }

    /**
     * Builds one Item for each Item element under every PickList and appends it to items.
     * documento's DTE type must be set before calling, because a switch on a null String throws
     * NullPointerException, which the catch below does not handle.
     */
    public void getXmlItems() {
        try {
            DocumentBuilder builder = documentFactory.newDocumentBuilder();
            Document document = builder.parse(fileToTransform);

            document.getDocumentElement().normalize();
            NodeList orderLine = document.getElementsByTagName("PickList");
            for (int i = 0; i < orderLine.getLength(); i++) {
                Node orderLineNode = orderLine.item(i);
                if (orderLineNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element orderLineElement = (Element) orderLineNode;

                    // Obtener los elementos Item dentro de cada PickList
                    NodeList itemsNode = orderLineElement.getElementsByTagName("Item");
                    for (int j = 0; j < itemsNode.getLength(); j++) {
                        Node itemNode = itemsNode.item(j);
                        if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element itemElement = (Element) itemNode;
                            Item item = new Item();
                            List<Tributo> tributos = new ArrayList<>();

                            // Each of the five child tags must be present and numeric where
                            // parsed. A missing tag or a bad number raises an unchecked exception
                            // outside the caught types, which ends the whole pass with the earlier
                            // items already added.
                            item.setTipo(Integer.parseInt(itemElement.getElementsByTagName("Product_Type")
                                    .item(0).getTextContent()));
                            item.setCantidad(Double.parseDouble(itemElement.getElementsByTagName("QuantityOrdered").item(0).getTextContent()));
                            item.setUnidad_medida(Integer.parseInt(itemElement.getElementsByTagName("UOM").item(0).getTextContent()));
                            item.setDescripcion(itemElement.getElementsByTagName("ItemDescription").item(0).getTextContent());
                            item.setPrecio_unitario(Float.parseFloat(itemElement.getElementsByTagName("Unit_Price").item(0).getTextContent()));

                            // Only DTE type "03" gets a tax: a single Tributo with code "20"
                            // computed from quantity and price. Any other type leaves the item's
                            // tributos unset.
                            switch (documento.getTipo_dte()) {
                                case "03":
                                    Tributo tributo = new Tributo();
                                    tributo.setCodigo("20");
                                    tributo.setMonto(getTributo20(item.getCantidad(), item.getPrecio_unitario()));
                                    tributos.add(tributo);
                                    item.setTributos(tributos);
                                    break;
                                default:
                                    System.err.println("--> No se calculan impuestos: F");
                                    break;
                            }

                            items.add(item);
                        }
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            System.err.println("Error while parsing XML file for items, please check the xml. " + e.getMessage());
        }
    }

    /**
     * Only ShippingInstructions elements nested inside another ShippingInstructions become
     * appendices, labelled "Instrucciones de envio" with their full text. A top-level one with no
     * same-named descendant adds nothing. With three levels of nesting, the innermost is reached
     * from both outer ones and is added twice.
     */
    public void getXmlShippingInstructions() {
        try {
            DocumentBuilder builder = documentFactory.newDocumentBuilder();
            Document document = builder.parse(fileToTransform);

            document.getDocumentElement().normalize();
            NodeList shippingInstructionsList = document.getElementsByTagName("ShippingInstructions");
            for (int i = 0; i < shippingInstructionsList.getLength(); i++) {
                Node shippingInstructionsNode = shippingInstructionsList.item(i);
                if (shippingInstructionsNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element shippingInstructionsElement = (Element) shippingInstructionsNode;

                    // Obtener los ShippingInstructions anidados dentro de cada ShippingInstructions
                    NodeList innerShippingInstructionsList = shippingInstructionsElement.getElementsByTagName("ShippingInstructions");
                    for (int j = 0; j < innerShippingInstructionsList.getLength(); j++) {
                        Node innerShippingInstructionsNode = innerShippingInstructionsList.item(j);
                        if (innerShippingInstructionsNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element innerShippingInstructionsElement = (Element) innerShippingInstructionsNode;
                            Apendice apendice = new Apendice();
                            apendice.setEtiqueta("Instrucciones de envio");
                            apendice.setValor(innerShippingInstructionsElement.getTextContent());
                            apendices.add(apendice);
                        }
                    }
                }
            }


        } catch (ParserConfigurationException | SAXException | IOException ex) {
            System.err.println("--> Error al obtener valores de ShippinInstructions");
        }

    }

    /**
     * Appends one Pago per PaymentReference element, taking its PaymentType text and parsing
     * Amount as a float. Both children must exist and Amount must be numeric, or an unchecked
     * exception escapes the method.
     */
    public void getXmlPayments() {
        try {
            DocumentBuilder builder = documentFactory.newDocumentBuilder();
            Document document = builder.parse(fileToTransform);

            document.getDocumentElement().normalize();
            NodeList nodeList = document.getElementsByTagName("PaymentReference");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Pago pago = new Pago();
                    Element element = (Element) node;
                    pago.setTipo(element.getElementsByTagName("PaymentType").item(0).getTextContent());
                    pago.setMonto(Float.parseFloat(element.getElementsByTagName("Amount").item(0).getTextContent()));
                    pagos.add(pago);
                }
            }


        } catch (ParserConfigurationException | SAXException | IOException e) {
            System.err.println("Error while parsing XML file for header, please check the xml. " + e.getMessage());
        }
    }

    /**
     * Applies a 13% rate to quantity times unit price, then rounds half-up to two decimals through
     * BigDecimal. For example, quantity 1 and price 9.99 give 1.2987, returned as 1.30.
     */
    private float getTributo20(double cantidad, double precioUnitario) {
        double total = (precioUnitario * cantidad);
        double tax = total * 0.13;
        BigDecimal roundedTax = BigDecimal.valueOf(tax).setScale(2, RoundingMode.HALF_UP);
        return roundedTax.floatValue();
    }

    /**
     * The getters return the live lists, so changes made by callers show up in later reads and
     * appends.
     */
    public List<Apendice> getApendices() {
        return apendices;
    }

    public List<Pago> getPagos() {
        return pagos;
    }

    public List<Item> getItems() {
        return items;
    }
}
