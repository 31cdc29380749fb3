/*
 * Extracts receipt data from an XML file whose lines appear as PRINTLEFTRIGHT elements with LEFT
 * and RIGHT text. It turns them into items, one payment and a customer identifier, all stored on
 * the instance. Every reader reparses fileToTransform with the shared factory, so that field must
 * be set first. The value helpers fetch single tag texts or split "label: value" strings.
 * getXmlItems walks all lines once and fills itemList, pagoList, identifier and documento's
 * discount. The lists only grow, so repeated calls add duplicates.
 */
package org.example.Service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.example.Documentos.Complements.Item;
import org.example.Documentos.Complements.Pago;
import org.example.Documentos.DocumentoCertificacion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class MicomiXmlProcessor {

    private final DocumentBuilderFactory documentFactory;
    public File fileToTransform;
    public DocumentoCertificacion documento;
    private List<Item> itemList;
    private List<Pago> pagoList;
    /**
     * Starts as the four-character text "null", not a null reference, and keeps it until an
     * Identificador line is found.
     */
    private String identifier;

    public MicomiXmlProcessor() {
        documentFactory = DocumentBuilderFactory.newInstance();
        //No se resuelven entidades ni DTD externas al leer el XML
        try {
            documentFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            System.err.println("--> No se pudo configurar el parser de XML. " + e.getMessage());
        }
        documento = new DocumentoCertificacion();
        itemList = new ArrayList<>();
        pagoList = new ArrayList<>();
        identifier = "null";
    }

    /**
     * Returns the full text, descendants included, of the itemIndex-th element named tagName in
     * document order, counting from zero. An index past the end or a parse failure yields null.
     */
    public String getXMLValue(String tagName, int itemIndex) {

        try {
            //Primero obtenemos el archivo y sacamos todos los valores según el tag específicado (toda la lista)
            DocumentBuilder builder = documentFactory.newDocumentBuilder();
            Document document = builder.parse(fileToTransform);

            //El document element normalize se ocupa para limpiar espacios de tags con espacios y enters, se recomienda utilizar.
            document.getDocumentElement().normalize();
            NodeList listaNodos = document.getElementsByTagName(tagName);

            // Acceder al elemento específico en el índice deseado
            Node nodo = listaNodos.item(itemIndex);
            if (nodo != null && nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elemento = (Element) nodo;

                return elemento.getTextContent();


            }

        } catch (ParserConfigurationException | IOException | SAXException e) {
            System.err.println("--> Error al obtener el valor del tag, validar xml. " + e.getMessage());
        }


        return null;

    }

    /**
     * Scans fatherTag elements in document order. It returns the untrimmed text of the first
     * childTag under the first parent whose trimmed child text starts with the trimmed
     * searchedValue. Parents lacking childTag are skipped. Unlike the other readers, parse
     * failures are thrown as RuntimeException. Returns null when nothing matches.
     */
    public String getXMLChildValue(String fatherTag, String childTag, String searchedValue) {
        try {

            //Primero obtenemos el archivo y sacamos todos los valores según el tag específicado (toda la lista)

            DocumentBuilder builder = documentFactory.newDocumentBuilder();
            Document document = builder.parse(fileToTransform);

            //El document element normalize se ocupa para limpiar espacios de tags con espacios y enters, se recomienda utilizar.
            document.getDocumentElement().normalize();
            NodeList listaElementosPadre = document.getElementsByTagName(fatherTag);

            // Recorrer la lista de elementos padre
            for (int i = 0; i < listaElementosPadre.getLength(); i++) {
                Node nodo = listaElementosPadre.item(i);
                if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                    Element elemento = (Element) nodo;

                    // Extraer el valor del elemento hijo deseado; un elemento sin ese hijo se salta
                    if (elemento.getElementsByTagName(childTag).getLength() == 0) {
                        continue;
                    }
                    String valorElementoHijo = elemento.getElementsByTagName(childTag).item(0).getTextContent();

                    // Devolver el valor del elemento hijo si empieza con el valor buscado
                    if (valorElementoHijo.trim().startsWith(searchedValue.trim())) {
                        return valorElementoHijo;
                    }
                }
            }

        } catch (ParserConfigurationException | IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * Returns the trimmed text after the first colon of the matched child, so "Code: 42" gives
     * "42" and "A: b: c" gives "b". If the match has no colon or nothing matched, the exception is
     * caught and the search runs again, returning the whole unsplit text or null.
     */
    public String getSplitValue(String fatherTag, String childTag, String searchedValue) {

        try {
            String tagValue = getXMLChildValue(fatherTag, childTag, searchedValue);
            String[] splitValue = tagValue.split(":");
            return splitValue[1].trim();
        } catch (Exception e) {
            System.err.println("--> El valor del tag no cuenta con el formato requerido, tag value: " + searchedValue);
            return getXMLChildValue(fatherTag, childTag, searchedValue);
        }


    }

    /**
     * The separator is a regular expression, as String.split requires, and the second piece is
     * returned trimmed. A value without the separator, or a null value, is reported and gives
     * null.
     */
    public String getLatSplitValue(String valueToSplit, String separator) {
        try {
            String[] splitValue = valueToSplit.split(separator);
            return splitValue[1].trim();
        } catch (Exception e) {
            System.err.println("--> El valor del tag no cuenta con el formato requerido para separar los valores, tag value: " + valueToSplit);
        }
        return null;
    }

    /**
     * The NIT check runs before the DUI check, so a value both validators accept gets "36". A
     * value neither accepts gets "0".
     */
    public String getReceiptDocumentType(String identificationValue) {
        if (Helper.validarNit(identificationValue)) {
            return "36";
        }
        if (Helper.validarDui(identificationValue)) {
            return "13";
        }
        return "0";
    }

    /**
     * Walks every PRINTLEFTRIGHT line once. A line with both LEFT and RIGHT becomes an item when
     * isRelevantItem passes; otherwise its LEFT text may select the payment total, payment type or
     * discount. A line with only LEFT can set the identifier. All payment data lands on one Pago,
     * which is added after the loop even if no line set it. A later type line overwrites an
     * earlier one.
     */
    public void getXmlItems() {

        DocumentBuilder builder = null;
        try {
            builder = documentFactory.newDocumentBuilder();
            Document document = builder.parse(fileToTransform);

            //El document element normalize se ocupa para limpiar espacios de tags con espacios y enters, se recomienda utilizar.
            document.getDocumentElement().normalize();

            Pago pago = new Pago();

            //Loop para obtener todos los items
            NodeList listaElementos = document.getElementsByTagName("PRINTLEFTRIGHT");
            for (int i = 0; i < listaElementos.getLength(); i++) {
                Node nodo = listaElementos.item(i);
                // Un renglon sin texto a la izquierda no es item, pago ni identificador
                if (nodo.getNodeType() == Node.ELEMENT_NODE && ((Element) nodo).getElementsByTagName("LEFT").getLength() > 0) {
                    Element element = (Element) nodo;
                    if (element.getElementsByTagName("RIGHT").getLength() > 0) {
                        String descripcion = element.getElementsByTagName("LEFT").item(0).getTextContent();
                        String rightContent = element.getElementsByTagName("RIGHT").item(0).getTextContent().trim();

                        if (isRelevantItem(descripcion.trim(), rightContent)) {
                            Item item = new Item();
                            item.setDescripcion(descripcion);
                            item.setTipo(1);
                            item.setUnidad_medida(59);

                            // Regex para extraer cantidad y precio unitario si están presentes
                            Pattern pattern = Pattern.compile("\\((\\d+) @([^\\)]+)\\)");
                            Matcher matcher = pattern.matcher(descripcion);
                            if (matcher.find()) {
                                item.setCantidad(Double.parseDouble(matcher.group(1)));
                                item.setPrecio_unitario(Float.parseFloat(matcher.group(2)));
                            } else {
                                item.setCantidad(1.0);
                                item.setPrecio_unitario(Float.parseFloat(rightContent));
                            }

                            itemList.add(item);
                        } else if (element.getElementsByTagName("LEFT").item(0).getTextContent().startsWith("Sub-total")) {
                            pago.setMonto(Float.parseFloat(element.getElementsByTagName("RIGHT").item(0).getTextContent()));
                        } else if (element.getElementsByTagName("LEFT").item(0).getTextContent().equals("TARJET\\DEV")) {
                            pago.setTipo("02");
                        } else if (element.getElementsByTagName("LEFT").item(0).getTextContent().equals("TARJET\\CRE")) {
                            pago.setTipo("03");
                        } else if (element.getElementsByTagName("LEFT").item(0).getTextContent().equals("Efectivo")) {
                            pago.setTipo("01");
                        } else if (element.getElementsByTagName("LEFT").item(0).getTextContent().startsWith("Desc")) {
                            // A discount line such as "Desc" with RIGHT "-1.50" stores 1.50, since
                            // Math.abs drops the sign.
                            documento.setDescuento_gravadas(Math.abs(Float.parseFloat(element.getElementsByTagName("RIGHT").item(0).getTextContent())));
                        }
                    } else {
                        if (element.getElementsByTagName("LEFT").item(0).getTextContent().startsWith("Identificador")) {
                            // Keeps the trimmed text between the first colon and the next, so
                            // "Identificador: 123" gives "123". Without a colon, identifier
                            // becomes null.
                            identifier = getLatSplitValue(element.getElementsByTagName("LEFT").item(0).getTextContent(), ":");
                        }
                    }
                }
            }
            pagoList.add(pago);
        } catch (ParserConfigurationException | IOException | SAXException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Accepts a line as an item only if its trimmed description starts with none of the listed
     * labels, is not empty, and its RIGHT text parses as a number. A "Desc" line counts as an item
     * when its amount has no leading minus. For example, "Descuento" with "-1.50" goes to the
     * discount branch, but with "1.50" it becomes an item.
     */
    private boolean isRelevantItem(String descripcion, String rightContent) {
        return !descripcion.startsWith("Recepción:") &&
                !descripcion.startsWith("Orden #") &&
                !descripcion.startsWith("REIMPRIMIR #") &&
                !descripcion.startsWith("Para Llevar Total") &&
                !descripcion.startsWith("Sub-total") &&
                !descripcion.startsWith("TARJET\\CRE") &&
                !descripcion.startsWith("TARJET\\DEV") &&
                !descripcion.startsWith("Cambio") &&
                !descripcion.startsWith("Efectivo") &&
                !descripcion.startsWith("Comer") &&
                !descripcion.startsWith("Identificador") &&
                !descripcion.startsWith("Empleado") &&
                !descripcion.equals("") &&
                // Un renglon "Desc..." con monto negativo es el descuento, no un item
                !(descripcion.startsWith("Desc") && rightContent.startsWith("-")) &&
                isNumeric(rightContent);
    }

    /**
     * Accepts any text Double.parseDouble accepts, including a leading minus sign, so negative
     * discount amounts still count as numeric here.
     */
    private boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * These return the live lists, not copies.
     */
    public List<Item> getItemList() {
        return itemList;
    }

    public List<Pago> getPagoList() {
        return pagoList;
    }

    public String getIdentifier() {
        return identifier;
    }
}
