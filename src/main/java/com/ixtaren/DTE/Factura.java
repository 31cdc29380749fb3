/*
 * Builds a consumer invoice electronic document (tipoDte "01", version 1) as a JSON tree from an
 * input tree whose "documento" object holds the data. generarJson resets the running state, then
 * calls each section builder in a fixed order and collects the results in a map. generarCuerpo
 * must run before generarResumen, because it adds up the per-sale-type totals in instance fields
 * that the summary reads; generarReceptor must also run first so the summary can check for a
 * receptor. Section builders copy input nodes into inherited fields, delegate to inherited json*
 * methods and report problems through setErrores. Any recorded error, or a failed schema check,
 * makes generarJson return {"ok": false, "errores": ...} instead of the document.
 */
package com.ixtaren.DTE;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.ixtaren.generador.GeneradorJson;
import com.ixtaren.generador.Tributos;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-call state in its own accumulator fields and in the inherited errores, tributos,
 * totalPago and sumaTributos, so one instance should not run two generarJson calls at the same
 * time.
 */
public class Factura extends GeneradorJson {

    /**
     * Used only to turn the result maps into JsonNode trees for the return value.
     */
    private ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Either the "documento" sub-node or null; every section builder reads from it, and
     * generarJson returns before any builder runs when it is null.
     */
    private JsonNode json;

    //Variables para tracks de totales de venta
    private Double ventaNoSujeta = 0.0;
    private Double ventaExenta = 0.0;
    private Double ventaGravada = 0.0;
    private Double ventaNoGravada = 0.0;
    /**
     * Sum of the per-item IVA, each rounded to 2 decimals; generarResumen uses it for the 1%
     * retention and for totalIva.
     */
    private Double ventaIva = 0.0;
    /**
     * Item-level discounts are already subtracted from each item's amount, so this sum only feeds
     * totalDescu and is not subtracted again in subTotal.
     */
    private Double totalDescuentoItem = 0.0;

    // monto maximo para enviar factura de consumidor final si no hay receptor
    final static Double maximoSinReceptor = 1095d;

    /**
     * When the input has no "documento" key, json stays null and generarJson answers with a single
     * error.
     */
    public Factura(JsonNode json) {
        this.json = json.has("documento") ? json.get("documento") : null;
        this.tipoDte = "01";
        this.version = 1;
    }

    public JsonNode generarJson() {
        String path = "/resources/json/schemas/fact-schema.json";

        // Resetting the errors, totals and resume tributos lets the same instance be called again;
        // without it, errors and sums from an earlier call would leak into this one.
        errores.clear();
        ventaNoSujeta = ventaExenta = ventaGravada = ventaNoGravada = ventaIva = totalDescuentoItem = 0.0;
        totalPago = sumaTributos = 0.0;
        tributos.clear();

        if (json == null) {
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("ok", false);
            returnData.put("errores", "El campo documento es requerido");
            return this.objectMapper.valueToTree(returnData);
        }
        // HashMap keeps no insertion order, so sections in the returned tree are not ordered as
        // they are put here.
        Map<String, Object> jsonDte = new HashMap<>();

        // Java evaluates these puts top to bottom, which gives the builder order the summary
        // depends on: the items and receptor are built before generarResumen reads their totals
        // and receptor field.
        jsonDte.put("identificacion", generarIdentificacion());
        jsonDte.put("documentoRelacionado", generDocumentoRelacioado());
        jsonDte.put("otrosDocumentos", generarOtrosDocumentos());
        jsonDte.put("emisor", generarEmisor());
        jsonDte.put("receptor", generarReceptor());
        jsonDte.put("ventaTercero", generarVentaTercero());
        jsonDte.put("cuerpoDocumento", generarCuerpo());
        jsonDte.put("resumen", generarResumen());
        jsonDte.put("extension", generarExtension());
        jsonDte.put("apendice", generaApendice());

        // Errors from any builder stop here, before the schema check, so schema validation only
        // runs on input that passed the field checks.
        if (errores.size() > 0) {
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("ok", false);
            returnData.put("errores", errores);
            return this.objectMapper.valueToTree(returnData);
        }

        // The schema is read from the classpath; on failure the response carries the same errores
        // list as the branch above.
        if (!validarSchema(this.objectMapper.valueToTree(jsonDte), getClass().getResourceAsStream(path))) {
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("ok", false);
            returnData.put("errores", errores);
            return this.objectMapper.valueToTree(returnData);
        }

        System.out.println("DTE Validado******************************");

        return this.objectMapper.valueToTree(jsonDte);
    }

    /**
     * Requires establecimiento, tipo_contingencia, ambiente and numero_control, checks two of them
     * against catalogs, stores everything in inherited fields and lets jsonIdentificacion build
     * the map. Any exception yields null without adding an error of its own.
     */
    public Map<String, Object> generarIdentificacion() {
        try {
            // Variables para almacenar datos de identificacion
            String establecimiento;
            String tipoContingencia;
            String motivoContingencia = null;
            String ambiente;
            String numeroControl;
            String uuid;

            // Obtenemos valores desde Json de entrada
            establecimiento = validaNull(json.get("establecimiento"), "establecimiento");
            tipoContingencia = validaNull(json.get("tipo_contingencia"), "tipo_contingencia");
            ambiente = validaNull(json.get("ambiente"), "ambiente");
            numeroControl = validaNull(json.get("numero_control"), "numero_control");

            // Validacion de catalogos
            buscarCatalogo("tipo_contingencia", tipoContingencia, "tipo_contingencia");
            buscarCatalogo("ambiente", ambiente, "ambiente");

            // motivo_contingencia is required only for contingency type "5"; for any other type it
            // stays null.
            if ("5".equals(tipoContingencia)) {
                motivoContingencia = validaNull(json.get("motivo_contingencia"), "motivo_contingencia");
            }

            // Asignamos valores en una variables de clases
            this.establecimiento = establecimiento;
            this.tipoContingencia = tipoContingencia;
            this.motivoContingencia = motivoContingencia;
            this.ambiente = ambiente;
            this.numeroControl = numeroControl;

            // uuid is taken from the input only when present; otherwise the inherited field is
            // left as it is.
            if (json.has("uuid")) {
                uuid = json.get("uuid").asText();
                this.uuid = uuid;
            }

            return jsonIdentificacion();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Absent or empty documentos_relacionados gives null with no error; more than 50 entries
     * records an error and also gives null.
     */
    public List<Object> generDocumentoRelacioado() {
        try {
            JsonNode jsonDocRelacionados = json.has("documentos_relacionados") ? json.get("documentos_relacionados") : null;
            // Verificacion de datos vacios
            if (jsonDocRelacionados == null || jsonDocRelacionados.size() == 0) {
                return null;
            }

            Integer longitudMaxima = 50;
            if (jsonDocRelacionados.size() > longitudMaxima) {
                setErrores("documentos_relacionados", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            // Only these two document type codes are passed on to the base class as accepted
            // related documents.
            List<String> docAceptados = Arrays.asList("04", "09");

            this.documentosRelacionados = jsonDocRelacionados;
            this.docAceptados = docAceptados;
            return jsonDocRelacionados();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same pattern as related documents, with a limit of 10 entries: absent or empty gives null,
     * too many records an error.
     */
    public List<Object> generarOtrosDocumentos() {
        try {
            JsonNode jsonOtrosDoc = json.has("otros_documentos") ? json.get("otros_documentos") : null;
            // Validacoon de datos vacios
            if (jsonOtrosDoc == null || jsonOtrosDoc.size() == 0) {
                return null;
            }

            Integer longitudMaxima = 10;
            if (jsonOtrosDoc.size() > longitudMaxima) {
                setErrores("otros_documentos", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            this.otrosDocs = jsonOtrosDoc;
            return jsonOtrosDocs();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The emisor object is required; its contents are passed unchanged to the inherited field for
     * jsonEmisor to build.
     */
    public Map<String, Object> generarEmisor() {
        try {
            // Variables para almacenar los datos
            JsonNode jsonEmisor;

            // Obtener datos de Json
            jsonEmisor = json.has("emisor") ? json.get("emisor") : null;

            // Validacion de campos obligarios
            if (jsonEmisor == null) {
                setErrores("Emisor", "El campo emisor es requerido");
                return null;
            }
            this.emisor = jsonEmisor;

            return jsonEmisor();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The receptor is optional, but once present, nombre and correo are required. A tipo_documento
     * also makes numero_documento required and checks the pair, and an nrc is checked on its own.
     * The receptor field is set only on this path, and the summary reads it.
     */
    public Map<String, Object> generarReceptor() {
        try {
            JsonNode jsonReceptor;

            jsonReceptor = json.has("receptor") ? json.get("receptor") : null;
            // Validacion de datos null
            if (jsonReceptor == null) {
                return null;
            }

            validaNull(jsonReceptor.get("nombre"), "receptor: nombre");

            validaNull(jsonReceptor.get("correo"), "receptor: correo");

            if (jsonReceptor.has("tipo_documento")) {
                String tipoDocumento = validaNull(jsonReceptor.get("tipo_documento"), "receptor: tipo_documento");
                String numeroDocumento = validaNull(jsonReceptor.get("numero_documento"), "receptor: numero_documento");

                buscarCatalogo("tipo_identificacion", tipoDocumento, "receptor: tipo_documento");
                validaIdentificacion(tipoDocumento, numeroDocumento, "receptor: numero_documento");
            }

            if (jsonReceptor.has("nrc")) {
                validaIdentificacion("nrc", jsonReceptor.get("nrc").asText(), "receptor: nrc");
            }

            this.receptor = jsonReceptor;

            return jsonReceptor();
        } catch (Exception e) {
            return null;
        }
    }

    // Metodo para generar informacion de venta para terceros
    public Map<String, Object> generarVentaTercero() {
        try {
            JsonNode jsonventaTercero;

            jsonventaTercero = json.has("venta_tercero") ? json.get("venta_tercero") : null;
            // Validar si no hay datos de nada
            if (jsonventaTercero == null) {
                return null;
            }

            this.ventaTercero = jsonventaTercero;
            return jsonVentaTercero();
        } catch (Exception e) {
            return null;
        }
    }

    // Metodo para generar el cuerpo de la facturas de datos enviados en Json
    public List<Object> generarCuerpo() {
        // Collects extra items that tributo calculators ask to add; they are appended after all
        // regular items.
        List<Map<String, Object>> nuevosItems = new ArrayList<>();

        try {
            List<Object> listItems = new ArrayList<>();
            JsonNode jsonItems = json.has("items") ? json.get("items") : null;
            // VAlidar si no hay datos dentro del array
            if (jsonItems == null || jsonItems.size() == 0) {
                setErrores("items", "El campo items es requerido");
                return null;
            }

            // Up to 2000 items are accepted; more records an error and the whole body becomes
            // null.
            Integer longitudMaxima = 2000;
            if (jsonItems.size() > longitudMaxima) {
                setErrores("items", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            // 1-based item counter used both in error labels and as each item's numItem.
            int numItem = 1;
            for (JsonNode item : jsonItems) {
                // Variable de almacenamiento para el json
                Map<String, Object> jsonItem = new HashMap<>();
                // Optional fields get defaults: no discount or psv means 0.0, and no tipo_venta
                // means "1" (gravada).
                Double descuento = item.has("descuento") ? item.get("descuento").asDouble() : 0.0;
                Double psv = item.has("psv") ? item.get("psv").asDouble() : 0.0;
                String numeroDocumento = item.has("numero_documento") ? item.get("numero_documento").asText() : null;
                String codigo = item.has("codigo") ? item.get("codigo").asText() : null;
                String tipoVenta = item.has("tipo_venta") ? item.get("tipo_venta").asText() : "1";

                // Obtenemos datos necesarios del json
                String cantidad = validaNull(item.get("cantidad"), "item " + numItem + ": cantidad");
                String tipoItem = validaNull(item.get("tipo"), "item " + numItem + ": tipo");
                String unidadMedida = validaNull(item.get("unidad_medida"), "item " + numItem + ": unidad_medida");
                String descripcion = validaNull(item.get("descripcion"), "item " + numItem + ": descripcion");
                String precioUnitario = validaNull(item.get("precio_unitario"), "item " + numItem + ": precio_unitario");

                // Validar formato de campos decimales
                validaDecimales("item " + numItem + ": cantidad", cantidad, 8);
                validaDecimales("item " + numItem + ": precio_unitario", precioUnitario, 8);
                validaDecimales("item " + numItem + ": descuento", descuento, 8);
                validaDecimales("item " + numItem + ": psv", psv, 8);

                // Validacion de catalogos
                buscarCatalogo("tipo_item", tipoItem, "item " + numItem + ": tipo");
                buscarCatalogo("unidad_medida", unidadMedida, "item " + numItem + ": unidad_medida");

                if (numeroDocumento != null) {
                    validarDocItem(numeroDocumento, numItem);
                }

                //Operaciones para calcular iva de cada item
                Double montoItem = (Double.parseDouble(cantidad) * Double.parseDouble(precioUnitario)) - descuento;
                // The amount is cantidad times precio_unitario minus the discount, e.g. 2 × 11.30
                // − 0.60 = 22.00, rounded to 8 decimals.
                montoItem = formatDouble(montoItem, 8);

                // Only a negative amount is rejected; an amount of exactly zero passes.
                if (montoItem < 0) {
                    setErrores("item " + numItem + ": monto_item", "El descuento no puede ser mayor o igual al monto ($" + (Double.parseDouble(cantidad) * Double.parseDouble(precioUnitario)) + ")");
                }

                // montoItem is treated as a price that already includes 13% IVA, so the IVA is
                // taken out of it: 22.00 / 1.13 × 0.13 = 2.53097345 after rounding to 8 decimals.
                Double montoIva = (montoItem / 1.13) * 0.13;
                Double precioUni = Double.parseDouble(precioUnitario);
                montoIva = formatDouble(montoIva, 8);
                //Verificador de tipo de venta de cada producto o servicio
                buscarCatalogo("tipo_venta", tipoVenta, "item " + numItem + ": tipo_venta");
                if (tipoVenta.equals("1")) {
                    jsonItem.put("ventaNoSuj", 0.0);
                    jsonItem.put("ventaGravada", montoItem);
                    jsonItem.put("ventaExenta", 0.0);
                    jsonItem.put("noGravado", 0.0);
                }
                if (tipoVenta.equals("2")) {
                    jsonItem.put("ventaNoSuj", montoItem);
                    jsonItem.put("ventaGravada", 0.0);
                    jsonItem.put("ventaExenta", 0.0);
                    jsonItem.put("noGravado", 0.0);
                    montoIva = 0.0;
                }
                if (tipoVenta.equals("3")) {
                    jsonItem.put("ventaNoSuj", 0.0);
                    jsonItem.put("ventaGravada", 0.0);
                    jsonItem.put("ventaExenta", montoItem);
                    jsonItem.put("noGravado", 0.0);
                    montoIva = 0.0;
                }
                if (tipoVenta.equals("4")) {
                    jsonItem.put("ventaNoSuj", 0.0);
                    jsonItem.put("ventaGravada", 0.0);
                    jsonItem.put("ventaExenta", 0.0);
                    jsonItem.put("noGravado", montoItem);
                    montoIva = 0.0;
                }

                // An empty tributos array is an error but the item still goes on; a non-array
                // tributos value makes the cast throw, which ends the whole body in the outer
                // catch.
                ArrayNode tributosNode = (ArrayNode) item.get("tributos");
                if (tributosNode != null && tributosNode.size() == 0) {
                    setErrores("item " + numItem + ": tributos", "Tipo de dato inválido");
                }

                List<String> tributosArray = new ArrayList<>();
                if (item.has("tributos")) {


                        List<String> tributoNoValido = Arrays.asList(
                                "20",
                                "C3"
                        );

                        int indexT = 0;
                        // The tributo base is the gravada amount without IVA, e.g. 22.00 / 1.13 =
                        // 19.46902655; for non-gravada items it is 0.
                        Double baseImponible = (Double) jsonItem.get("ventaGravada");
                        baseImponible = formatDouble(baseImponible / 1.13, 8);
                        // Creamos nueva instancia de clase Tributos
                        Tributos validadorTributo = new Tributos(item, baseImponible, numItem);
                        validadorTributo.tipoDte = tipoDte;
                        validadorTributo.tributos = tributos;
                        validadorTributo.errores = errores;

                        // Codigos de tributo ya procesados en este item
                        List<String> codigosTributo = new ArrayList<>();

                        // Each rejected tributo records an error and skips to the next one, so one
                        // item can report several problems.
                        for (JsonNode tributo : tributosNode) {
                            indexT++;

                            // Si es tipo venta es diferente a gravado, no se permiten tributos
                            if (!tipoVenta.equals("1")) {
                                setErrores("item " + numItem + ": tributos", "Tributos no permitidos para el tipo de venta");
                                continue;
                            }
                            // si el nodo tributo esta vacio
                            if (tributo.isEmpty()) {
                                setErrores("item " + numItem + ": tributos", "El tributo " + indexT + " no cumple con el esquema");
                                continue;
                            }

                            // A tributo without "codigo" makes get return null and throws, which
                            // aborts the whole body through the outer catch.
                            String codigoTributo = tributo.get("codigo").asText();
                            // Codes "20" and "C3" are refused for this document type before the
                            // duplicate check.
                            if (tributoNoValido.contains(codigoTributo)) {
                                setErrores("item " + numItem + ": tributos", "El tributo " + codigoTributo + " no es valido para el tipo de documento");
                                continue;
                            } else {
                                if (codigosTributo.contains(codigoTributo)) {
                                    setErrores("item " + numItem + ": tributos", "Tributo " + codigoTributo + " duplicado");
                                    continue;
                                }
                                codigosTributo.add(codigoTributo);
                            }
                            buscarCatalogo("tributos", codigoTributo, "item " + numItem + ": tributos");

                            // 1-based position inside the item's tributos array, counting entries
                            // that were skipped with an error.
                            validadorTributo.indexTributo = indexT;

                            // Se invoca el metodo de calculo correspondiente al codigo del tributo
                            Method exampleMethod = Tributos.class.getMethod("calcularTributo" + codigoTributo, JsonNode.class);
                            Boolean generarItem = (Boolean) exampleMethod.invoke(validadorTributo, tributo);

                            // A true result means the calculator produced a separate line item in
                            // newTributo; that code is then not listed in this item's tributos.
                            if (generarItem) {
                                nuevosItems.add(validadorTributo.newTributo);
                                continue;
                            }

                            tributosArray.add(codigoTributo);
                        }
                }

                // An item with no accepted tributo codes gets null rather than an empty list.
                tributosArray = tributosArray.size() == 0 ? null : tributosArray;
                jsonItem.put("numItem", numItem);
                jsonItem.put("tipoItem", Integer.parseInt(tipoItem));
                jsonItem.put("numeroDocumento", numeroDocumento);
                jsonItem.put("cantidad", Double.parseDouble(cantidad));
                jsonItem.put("codigo", codigo);
                jsonItem.put("codTributo", null);
                jsonItem.put("uniMedida", Integer.parseInt(unidadMedida));
                jsonItem.put("descripcion", descripcion);
                jsonItem.put("precioUni", precioUni);
                jsonItem.put("psv", psv);
                jsonItem.put("montoDescu", descuento);
                jsonItem.put("ivaItem", montoIva);
                jsonItem.put("tributos", tributosArray);
                listItems.add(jsonItem);
                // Each column is rounded to 2 decimals per item before it is added, so the totals
                // are sums of rounded values and not rounded sums.
                ventaNoSujeta += formatDouble(jsonItem.get("ventaNoSuj").toString(), 2);
                ventaGravada += formatDouble(jsonItem.get("ventaGravada").toString(), 2);
                ventaExenta += formatDouble(jsonItem.get("ventaExenta").toString(), 2);
                ventaNoGravada += formatDouble(jsonItem.get("noGravado").toString(), 2);
                ventaIva += formatDouble(jsonItem.get("ivaItem").toString(), 2);
                totalDescuentoItem += formatDouble(jsonItem.get("montoDescu").toString(), 2);
                numItem++;
            }
            // Extra items continue the numbering: with 3 regular items the first gets numItem 4.
            // Only their ventaGravada is added to the totals; their IVA does not reach ventaIva.
            if (nuevosItems.size() > 0) {
                Integer tributoIndex = listItems.size() + 1;
                for (Map<String, Object> item : nuevosItems) {
                    item.put("numItem", tributoIndex);
                    ventaGravada += formatDouble(item.get("ventaGravada").toString(), 2);
                    listItems.add(item);
                    tributoIndex++;
                }
            }

            return listItems;

        } catch (Exception e) {
            // The failure is printed and also recorded as an error, so generarJson will not return
            // the document.
            System.out.println("Error al generar cuerpo: " + e);
            setErrores("items", "Error al generar cuerpo: " + e);
            return null;
        }
    }

    //Metodo para generar el resumen
    public Map<String, Object> generarResumen() {
        try {
            // Reads the summary discounts, percentage and income tax retention, each defaulting to
            // 0.0 when absent.
            Map<String, Object> resumen = new HashMap<>();
            Double descuentoNoSujeta = json.has("descuento_no_sujeto") ? json.get("descuento_no_sujeto").asDouble() : 0.0;
            Double descuentoExentas = json.has("descuento_exentas") ? json.get("descuento_exentas").asDouble() : 0.0;
            Double descuentoGravadas = json.has("descuento_gravadas") ? json.get("descuento_gravadas").asDouble() : 0.0;
            Double porcentajeDescuento = json.has("porcentaje_descuento") ? json.get("porcentaje_descuento").asDouble() : 0.0;
            Double rentaRetenida = json.has("renta_retenida") ? json.get("renta_retenida").asDouble() : 0.0;
            // Stays 0.0 unless retener_iva is true and the gravada total reaches 100.
            Double ivaRetenido = 0.0;

            validaDecimales("descuento_no_sujeto", descuentoNoSujeta, 2);
            validaDecimales("descuento_exentas", descuentoExentas, 2);
            validaDecimales("descuento_gravadas", descuentoGravadas, 2);
            validaDecimales("porcentaje_descuento", porcentajeDescuento, 2);

            Boolean retenerIva = json.has("retener_iva") ? json.get("retener_iva").asBoolean() : false;
            String numPagoElectronico = json.has("numero_pago_electronico") ? json.get("numero_pago_electronico").asText() : null;

            // Validacion para aplicacion de iva 1%
            if (retenerIva && ventaGravada >= 100) {
                // The 1% is taken from gravada sales without IVA: with ventaGravada 226.00 and
                // ventaIva 26.00, (226.00 − 26.00) × 0.01 = 2.00. It uses the totals before any
                // summary discount.
                ivaRetenido = (ventaGravada - ventaIva) * 0.01;
                ivaRetenido = formatDouble(ivaRetenido, 2);
            }
            // Asking to retain IVA on a gravada total under 100 is an error rather than being
            // ignored.
            if (retenerIva && ventaGravada < 100) {
                setErrores("retener_iva", "El monto de venta gravada debe ser mayor a 100");
            }

            // condicion_pago is required and checked against the condicion_operacion catalog
            // before payments are looked at.
            String condicionPago = validaNull(json.get("condicion_pago"), "condicion_pago");
            buscarCatalogo("condicion_operacion", condicionPago, "condicion_pago");

            List<Object> listPagos = null;
            JsonNode jsonPagos = json.has("pagos") ? json.get("pagos") : null;

            // Validar si la condicion de operacion es a crédito o plazo
            if (!"2".equals(condicionPago)) {
                // Validar si los datos son nulos o no tiene pagos
                if (jsonPagos == null || jsonPagos.size() == 0) {
                    // Returning here drops the whole summary; the recorded error keeps generarJson
                    // from returning the document.
                    setErrores("pagos", "El campo pagos es requerido");
                    return null;
                }

                this.pagos = jsonPagos;
                listPagos = validarPagos();
            } else {
                // Validar que se permitan pagos a credito
                if (!json.has("pagos")) {
                    listPagos = null;
                } else {
                    this.pagos = jsonPagos;
                    listPagos = validarPagosCredito();
                }
            }

            // Se calcula los porcentajes de descuento en caso de haber
            if (porcentajeDescuento > 0) {
                // A percentage replaces any explicit discounts: 10% of ventaGravada 226.00 gives
                // descuentoGravadas 22.60, and likewise for the exempt and non-subject totals.
                descuentoNoSujeta = formatDouble(ventaNoSujeta * (porcentajeDescuento / 100), 2);
                descuentoExentas = formatDouble(ventaExenta * (porcentajeDescuento / 100), 2);
                descuentoGravadas = formatDouble(ventaGravada * (porcentajeDescuento / 100), 2);
            }

            //Se valida que el total de descuentos no sea mayor a la venta de ese tipo
            if (descuentoExentas > ventaExenta) {
                setErrores("descuento_exentas", "El descuento extento no puede ser mayor a la venta extena ($" + ventaExenta + ")");
            }

            if (descuentoNoSujeta > ventaNoSujeta) {
                setErrores("descuento_no_sujeto", "El descuento no sujeto no puede ser mayor a la venta no sujeta ($" + ventaNoSujeta + ")");
            }

            if (descuentoGravadas > ventaGravada) {
                setErrores("descuento_gravadas", "El descuento gravado no puede ser mayor a la venta gravada ($" + ventaGravada + ")");
            }


            // valida y genera tributos a nivel de resume si exixte
            Double totalGravada = formatDouble(ventaGravada - descuentoGravadas, 2);
            // Resume-level tributos are computed on the gravada total after its summary discount,
            // e.g. 226.00 − 22.60 = 203.40; sumaTributos is then rounded to 2 decimals.
            List<Object> listTributos = validarTributos(totalGravada);
            sumaTributos = formatDouble(sumaTributos, 2);

            // Non-taxed (noGravado) sales are kept out of the subtotals and only added to
            // totalPagar.
            Double subTotalVentas = formatDouble(ventaGravada + ventaExenta + ventaNoSujeta, 2);
            // totalDescu reports item and summary discounts together, while subTotal below
            // subtracts only the summary ones because item amounts already exclude their
            // discounts.
            Double totalDescuentos = formatDouble(descuentoNoSujeta + descuentoExentas + descuentoGravadas + totalDescuentoItem, 2);
            Double subTotalDescuentos = formatDouble(descuentoNoSujeta + descuentoExentas + descuentoGravadas, 2);

            // Sumas finales
            Double subTotal = formatDouble(subTotalVentas - subTotalDescuentos, 2);
            Double subTotalT = formatDouble(subTotal + sumaTributos, 2);
            // Example: subTotal 226.00 − 22.60 = 203.40, no tributos so subTotalT 203.40, minus
            // ivaRetenido 2.00 and no renta, plus no noGravado, gives totalPagar 201.40.
            Double totalPagar = formatDouble((subTotalT - (ivaRetenido + rentaRetenida)) + ventaNoGravada, 2);

            // Operaciones de totales de IVAS
            Double totalIvaGravadas = formatDouble((descuentoGravadas / 1.13) * 0.13, 2);
            Double totalIva = formatDouble(ventaIva - totalIvaGravadas, 2);

            // Validacion de pagos totales comparados con el toatl a pagar
            if (totalPago > 0 && !compareTolerance(totalPago, totalPagar)) {
                setErrores("pagos", "El total de los pagos es diferente al total a pagar ($" + totalPagar + ")");
            }

            //Si el total a pagar es mayor al permitido es necesario segiar ingresando datos del cliente
            if (totalPagar > maximoSinReceptor && receptor == null) {
                // receptor is the field set by generarReceptor, so a total over 1095 is an error
                // when the input had no receptor object.
                setErrores("receptor", "El campo receptor es obligatorio cuando el monto total de la venta es mayor a $" + maximoSinReceptor);
            }

            // These totals are rounded only here, after every calculation above has used their
            // unrounded sums.
            ventaGravada = formatDouble(ventaGravada, 2);
            ventaExenta = formatDouble(ventaExenta, 2);
            ventaNoSujeta = formatDouble(ventaNoSujeta, 2);

            // Final de los reusmenn retornado
            resumen.put("totalNoSuj", ventaNoSujeta);
            resumen.put("totalExenta", ventaExenta);
            resumen.put("totalGravada", ventaGravada);
            resumen.put("subTotalVentas", subTotalVentas);
            resumen.put("descuNoSuj", descuentoNoSujeta);
            resumen.put("descuExenta", descuentoExentas);
            resumen.put("descuGravada", descuentoGravadas);
            resumen.put("porcentajeDescuento", porcentajeDescuento);
            resumen.put("totalDescu", totalDescuentos);
            resumen.put("tributos", listTributos);
            resumen.put("subTotal", subTotal);
            resumen.put("ivaRete1", ivaRetenido);
            resumen.put("reteRenta", rentaRetenida);
            resumen.put("montoTotalOperacion", subTotalT);
            resumen.put("totalNoGravado", ventaNoGravada);
            resumen.put("totalPagar", totalPagar);
            // The amount in words is built from the String.valueOf text of totalPagar.
            resumen.put("totalLetras", numeroLetras.Convertir(String.valueOf(totalPagar), false));
            resumen.put("totalIva", totalIva);
            // No balance in favor is computed for this document type; it is always 0.0.
            resumen.put("saldoFavor", 0.0);
            resumen.put("condicionOperacion", Integer.parseInt(condicionPago));
            resumen.put("pagos", listPagos);
            resumen.put("numPagoElectronico", numPagoElectronico);

            return resumen;
        } catch (Exception e) {
            return null;
        }
    }

    // Metodo para generar extencion de documento
    public Map<String, Object> generarExtension() {
        // extension is optional; the field is assigned even when null, and jsonExtension is called
        // in both cases.
        try {
            JsonNode jsonExtension;
            jsonExtension = json.has("extension") ? json.get("extension") : null;
            this.extension = jsonExtension;
            return jsonExtension();
        } catch (Exception e) {
            return null;
        }
    }

    // Metodo para generar la sseccion de apendice
    public List<Object> generaApendice() {
        // Same rules as otros_documentos: absent or empty gives null, and more than 10 entries
        // records an error and gives null.
        try {
            JsonNode jsonApendice;
            jsonApendice = json.has("apendice") ? json.get("apendice") : null;

            if (jsonApendice == null || jsonApendice.size() == 0) {
                return null;
            }

            Integer longitudMaxima = 10;
            if (jsonApendice.size() > longitudMaxima) {
                setErrores("apendice", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            this.apendice = jsonApendice;
            return jsonApendice();
        } catch (Exception e) {
            return null;
        }
    }

}
