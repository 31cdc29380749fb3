/*
 * Builds an output JSON document from the "documento" object of an input node. generarJson runs a
 * fixed sequence of section builders: identification, related documents, issuer, receiver,
 * third-party sale, body, summary, extension and appendix. Each builder reads its part of the
 * input, stores it in inherited state and records problems through setErrores. The body builder
 * adds up per-item sale amounts into instance totals, and the summary builder reads those totals
 * afterwards, so the body must be built before the summary. A result with any recorded error
 * becomes an {"ok": false, "errores": ...} tree; otherwise the assembled map is checked against a
 * schema chosen by tipo_dte and returned as a tree.
 */
package com.ixtaren.DTE;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtaren.generador.GeneradorJson;
import com.ixtaren.generador.Tributos;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the input's "documento" node and the running sale totals that generarCuerpo fills and
 * generarResumen reads within one generarJson call.
 */
public class NCD extends GeneradorJson {
    /**
     * Used only to turn the result maps into JsonNode trees for the caller.
     */
    private ObjectMapper objectMapper = new ObjectMapper();
    /**
     * The "documento" sub-node, or null when the input lacks that key; every builder method reads
     * its fields from here.
     */
    private JsonNode json;

    /**
     * Running totals across accepted items, each item's amount rounded to two decimals before
     * being added; reset at the start of every generarJson call.
     */
    private Double ventaNoSujeta = 0.0;
    private Double ventaExenta = 0.0;
    private Double ventaGravada = 0.0;
    private Double totalDescuentoItem = 0.0;

    /**
     * tipoDte is read only when "documento" exists, while version is set to 3 in both cases.
     */
    public NCD(JsonNode json) {
        this.json = !json.has("documento") ? null : json.get("documento");
        if (this.json != null) {
            this.tipoDte = this.json.get("tipo_dte").asText();
        }
        this.version = 3;
    }

    /**
     * Returns either the built document tree or an error tree whose "ok" is false, never throwing
     * for validation problems found by the section builders.
     */
    public JsonNode generarJson() {
        // The path stays empty for any tipo_dte other than "05" or "06"; those two pick separate
        // schema resources.
        String path = "";
        if (this.tipoDte.equals("05")) {
            path = "/resources/json/schemas/nc-schema.json";
        }
        if (this.tipoDte.equals("06")) {
            path = "/resources/json/schemas/nd-schema.json";
        }

        // Clearing errors, totals and the shared tributos list lets the same instance be reused
        // without carrying values over from an earlier call.
        this.errores.clear();
        this.ventaNoSujeta = this.ventaExenta = this.ventaGravada = this.totalDescuentoItem = 0.0;
        this.totalPago = this.sumaTributos = 0.0;
        this.tributos.clear();
        
        // Here "errores" is a single message string, unlike the later error returns, which carry
        // the collected errors.
        if (this.json == null) {
            Map<String, Object> returnData = new HashMap<String, Object>();
            returnData.put("ok", false);
            returnData.put("errores", "El campo documento es requerido");
            return this.objectMapper.valueToTree(returnData);
        }

        // The builders run in this order because generarResumen relies on the totals and tax state
        // left by generarCuerpo; a builder that fails returns null, so its key holds null.
        Map<String, Object> jsonDte = new HashMap<String, Object>();

        jsonDte.put("identificacion", generarIdentificacion());
        jsonDte.put("documentoRelacionado", generDocumentoRelacioado());
        jsonDte.put("emisor", generarEmisor());
        jsonDte.put("receptor", generarReceptor());
        jsonDte.put("ventaTercero", generarVentaTercero());
        jsonDte.put("cuerpoDocumento", generarCuerpo());
        jsonDte.put("resumen", generarResumen());
        jsonDte.put("extension", generarExtension());
        jsonDte.put("apendice", generaApendice());

        // Errors from any section stop processing before schema validation, so the schema is only
        // checked on documents the builders accepted.
        if (this.errores.size() > 0) {
            Map<String, Object> returnData = new HashMap<String, Object>();
            returnData.put("ok", false);
            returnData.put("errores", this.errores);
            return this.objectMapper.valueToTree(returnData);
        }

        // When validation fails, the response returns whatever errores holds after validarSchema
        // has run.
        if (!validarSchema(this.objectMapper.valueToTree(jsonDte), getClass().getResourceAsStream(path))) {
            Map<String, Object> returnData = new HashMap<String, Object>();
            returnData.put("ok", false);
            returnData.put("errores", this.errores);
            return this.objectMapper.valueToTree(returnData);
        }
        System.out.println("DTE Validado******************************");

        // On success the bare document is returned, without an "ok" wrapper.
        return this.objectMapper.valueToTree(jsonDte);

    }

    /**
     * Reads four required fields through validaNull, using each field name as its error key, and
     * checks tipo_contingencia and ambiente against their catalogs; values go into inherited
     * fields that jsonIdentificacion then formats.
     */
    public Map<String, Object> generarIdentificacion() {
        try {
            String motivoContingencia = null;

            String establecimiento = validaNull(json.get("establecimiento"), "establecimiento");
            String tipoContingencia = validaNull(json.get("tipo_contingencia"), "tipo_contingencia");
            String ambiente = validaNull(json.get("ambiente"), "ambiente");
            String numeroControl = validaNull(json.get("numero_control"), "numero_control");

            buscarCatalogo("tipo_contingencia", tipoContingencia, "tipo_contingencia");
            buscarCatalogo("ambiente", ambiente, "ambiente");

            // motivo_contingencia is required only for tipo_contingencia "5"; for other values it
            // stays null.
            if ("5".equals(tipoContingencia)) {
                motivoContingencia = validaNull(json.get("motivo_contingencia"), "motivo_contingencia");
            }

            this.establecimiento = establecimiento;
            this.tipoContingencia = tipoContingencia;
            this.motivoContingencia = motivoContingencia;
            this.ambiente = ambiente;
            this.numeroControl = numeroControl;
            // uuid is overwritten only when the input supplies one; otherwise the inherited value
            // is left unchanged.
            if (json.has("uuid")) {
                this.uuid = json.get("uuid").asText();
            }
            return jsonIdentificacion();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Requires between 1 and 50 related documents; an absent or empty array and an oversized one
     * each record an error and return null.
     */
    public List<Object> generDocumentoRelacioado() {
        try {
            JsonNode jsonDocRelacionados = !json.has("documentos_relacionados") ? null
                    : json.get("documentos_relacionados");
            if (jsonDocRelacionados == null || jsonDocRelacionados.size() == 0) {
                setErrores("documentos_relacionados", "El campo documentos_relacionados es requerido");
                return null;
            }
            Integer longitudMaxima = 50;
            if (jsonDocRelacionados.size() > longitudMaxima) {
                setErrores("documentos_relacionados", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }
            // Accepted type codes handed, together with the raw array, to jsonDocRelacionados
            // through inherited fields.
            List<String> docAceptados = Arrays.asList("03", "07");
            this.documentosRelacionados = jsonDocRelacionados;
            this.docAceptados = docAceptados;
            return jsonDocRelacionados();

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * The issuer node is stored as given; only its presence is checked here.
     */
    public Map<String, Object> generarEmisor() {
        try {
            JsonNode jsonEmisor = !json.has("emisor") ? null : json.get("emisor");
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
     * Requires the receiver's numero_documento, nrc, correo and codigo_actividad, and checks both
     * identifiers with validaIdentificacion.
     */
    public Map<String, Object> generarReceptor() {
        try {

            JsonNode jsonReceptor = !json.has("receptor") ? null : json.get("receptor");

            if (jsonReceptor == null) {
                setErrores("receptor", "El campo receptor es requerido");
                return null;
            }

            String numeroDocumento = validaNull(jsonReceptor.get("numero_documento"), "receptor: numero_documento");
            String nrc = validaNull(jsonReceptor.get("nrc"), "receptor: nrc");
            validaNull(jsonReceptor.get("correo"), "receptor: correo");
            validaNull(jsonReceptor.get("codigo_actividad"), "receptor: codigo_actividad");

            // The identification type follows only from the length: exactly 14 characters gives
            // "36", any other length "13". For example, "01234567-8" has 10 characters, gives "13"
            // and is stored as "012345678".
            String identificacion = numeroDocumento.length() == 14 ? "36" : "13";

            validaIdentificacion(identificacion, numeroDocumento, "receptor: numero_documento");
            validaIdentificacion("nrc", nrc, "receptor: nrc");

            // Writes the stripped number back into the input node itself, so jsonReceptor and any
            // later reader of the input see the value without hyphens.
            if (identificacion.equals("13")) {
                numeroDocumento = numeroDocumento.replaceAll("-", "");
                ((ObjectNode) jsonReceptor).put("numero_documento", numeroDocumento);
            }

            // A missing direccion records an error but the receiver is still stored and formatted.
            if (!jsonReceptor.has("direccion")) {
                setErrores("receptor", "El campo direccion es requerido");
            }

            this.receptor = jsonReceptor;
            return jsonReceptor();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * venta_tercero is optional; when absent the section is null and no error is recorded.
     */
    public Map<String, Object> generarVentaTercero() {
        try {
            JsonNode jsonventaTercero = !json.has("venta_tercero") ? null : json.get("venta_tercero");
            if (jsonventaTercero == null) {
                return null;
            }
            this.ventaTercero = jsonventaTercero;
            return jsonVentaTercero();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds one output map per accepted input item and adds its amounts to the instance totals;
     * items that break a tax rule are skipped with "continue", so they appear neither in the list
     * nor in the totals.
     */
    public List<Object> generarCuerpo() {
        List<Map<String, Object>> nuevosItems = new ArrayList<Map<String, Object>>();
        try {
            List<Object> listItems = new ArrayList<Object>();
            JsonNode jsonItems = !json.has("items") ? null : json.get("items");

            if (jsonItems == null || jsonItems.size() == 0) {
                setErrores("items", "El campo items es requerido");
                return null;
            }

            // Up to 2000 items are accepted; an absent, empty or larger array records an error and
            // returns no body.
            Integer longitudMaxima = 2000;
            if (jsonItems.size() > longitudMaxima) {
                setErrores("items", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            // One-based position in the input, incremented before any skip, so output numItem
            // values keep the input position and can have gaps.
            int numItem = 0;

            for (JsonNode item : jsonItems) {
                numItem++;
                Map<String, Object> jsonItem = new HashMap<String, Object>();
                // descuento defaults to 0 and tipo_venta to "1" when missing; the other fields are
                // required through validaNull.
                Double descuento = item.has("descuento") ? item.get("descuento").asDouble() : 0;
                String numeroDocumento = item.has("numero_documento") ? item.get("numero_documento").asText() : null;
                String codigo = item.has("codigo") ? item.get("codigo").asText() : null;
                String tipoVenta = item.has("tipo_venta") ? item.get("tipo_venta").asText() : "1";
                String tipoItem = validaNull(item.get("tipo"), "item " + numItem + ": tipo");
                String cantidad = validaNull(item.get("cantidad"), "item " + numItem + ": cantidad");
                String unidadMedida = validaNull(item.get("unidad_medida"), "item " + numItem + ": unidad_medida");
                String descripcion = validaNull(item.get("descripcion"), "item " + numItem + ": descripcion");
                String precioUnitario = validaNull(item.get("precio_unitario"),
                        "item " + numItem + ": precio_unitario");

                validaDecimales("item " + numItem + ": cantidad", cantidad, 8);
                validaDecimales("item " + numItem + ": precio_unitario", precioUnitario, 8);
                validaDecimales("item " + numItem + ": descuento", descuento, 8);

                buscarCatalogo("tipo_item", tipoItem, "item " + numItem + ": tipo");
                buscarCatalogo("unidad_medida", unidadMedida, "item " + numItem + ": unidad_medida");

                if (numeroDocumento != null) {
                    validarDocItem(numeroDocumento, numItem);
                }

                descuento = formatDouble(descuento, 8);
                // Item amount is cantidad times precio_unitario minus descuento, rounded to 8
                // decimals; e.g. cantidad "2", precio_unitario "10.5", descuento 1 gives 21 - 1 =
                // 20.0.
                Double montoItem = (Double.parseDouble(cantidad) * Double.parseDouble(precioUnitario)) - descuento;

                Double precioUni = Double.parseDouble(precioUnitario);

                montoItem = formatDouble(montoItem, 8);

                // A negative amount records an error but the item is still processed and added.
                if (montoItem < 0) {
                    setErrores(
                            "item " + numItem + ": monto_item",
                            "El descuento no puede ser mayor o igual al monto ($"
                                    + (Double.parseDouble(cantidad) * Double.parseDouble(precioUnitario)) + ")");
                }

                buscarCatalogo("tipo_venta", tipoVenta, "item " + numItem + ": tipo_venta");

                // tipo_venta "1", "2" and "3" place the whole amount in the gravada, no-sujeta and
                // exenta columns respectively, with the other two set to 0.0.
                if (tipoVenta.equals("1")) {
                    jsonItem.put("ventaNoSuj", 0.0);
                    jsonItem.put("ventaGravada", montoItem);
                    jsonItem.put("ventaExenta", 0.0);
                }

                if (tipoVenta.equals("2")) {
                    jsonItem.put("ventaNoSuj", montoItem);
                    jsonItem.put("ventaGravada", 0.0);
                    jsonItem.put("ventaExenta", 0.0);
                }

                if (tipoVenta.equals("3")) {
                    jsonItem.put("ventaNoSuj", 0.0);
                    jsonItem.put("ventaGravada", 0.0);
                    jsonItem.put("ventaExenta", montoItem);
                }

                if (tipoVenta.equals("4")) {
                    setErrores("tipo_venta", "El tipo de venta 4 no es valido");
                }

                ArrayNode tributosNode = (ArrayNode) item.get("tributos");

                // Tributos are allowed only for tipo_venta "1", must be a non-empty array there,
                // and are required for that type; each violation skips the item.
                if (tributosNode != null) {
                    if (!tipoVenta.equals("1")) {
                        setErrores("item " + numItem + ": tributos", "Tributos no permitidos para el tipo de venta");
                        continue;
                    }
                    if (tributosNode.size() == 0) {
                        setErrores("item " + numItem + ": tributos", "Tipo de dato inválido");
                        continue;
                    }
                } else if (tributosNode == null && tipoVenta.equals("1")) {
                    setErrores("item " + numItem + ": tributos", "El campo tributos es requerido para el tipo de venta");
                    continue;
                }

                List<String> tributosArray = new ArrayList<String>();

                if (item.has("tributos")) {

                    // Codes in this list are rejected for this document before any catalog lookup
                    // or calculation.
                    List<String> tributoNoValido = Arrays.asList("C3", "C5", "C6", "C7", "19", "28", "31", "32", "33",
                            "34", "35", "36", "37", "38", "39", "42", "43", "44", "50", "51", "52", "53", "54", "58",
                            "77", "78", "79", "85", "86", "91", "92", "A5", "55", "A1", "A7", "A9");

                    int indexT = 0;
                    // The tax base is this item's gravada amount, which is the item amount when
                    // tipo_venta is "1".
                    Double baseImponible = (Double) jsonItem.get("ventaGravada");

                    // The validator is given this object's tributos and errores lists, so whatever
                    // it adds to them lands directly in this object's state.
                    Tributos validadorTributo = new Tributos(item, baseImponible, numItem);
                    validadorTributo.tipoDte = this.tipoDte;
                    validadorTributo.tributos = this.tributos;
                    validadorTributo.errores = this.errores;

                    for (JsonNode tributo : tributosNode) {
                        indexT += 1;

                        // An empty tributo object is reported with its 1-based position and
                        // skipped.
                        if (tributo.isEmpty()) {
                            setErrores("item " + numItem + ": tributos",
                                    "El tributo " + indexT + " no cumple con el esquema");
                            continue;
                        }

                        String codigoTributo = tributo.get("codigo").asText();

                        if (tributoNoValido.contains(codigoTributo)) {
                            setErrores("item " + numItem + ": tributos",
                                    "El tributo " + codigoTributo + " no es valido para el tipo de documento");
                            continue;
                        }

                        // Duplicate detection only sees codes whose calculation returned false,
                        // because only those are added to tributosArray.
                        if (tributosArray.contains(codigoTributo)) {
                            setErrores("item " + numItem + ": tributos", "Tributo " + codigoTributo + " duplicado");
                            continue;
                        }

                        buscarCatalogo("tributos", codigoTributo, "item " + numItem + ": tributos");

                        // Each tributo code has its own calcularTributo<codigo> method in Tributos
                        validadorTributo.indexTributo = indexT;
                        // The method is found by reflection from the code; a code with no matching
                        // public method throws, and the outer catch then abandons the whole body.
                        Method validarTributoMethod = Tributos.class.getMethod("calcularTributo" + codigoTributo,
                                JsonNode.class);
                        Boolean generarItem = (Boolean) validarTributoMethod.invoke(validadorTributo, tributo);

                        // A true result takes the validator's newTributo into nuevosItems; a false
                        // result records the code for the item's tributos list.
                        if (generarItem) {
                            nuevosItems.add(validadorTributo.newTributo);
                        } else {
                            tributosArray.add(codigoTributo);
                        }
                    }

                } else if (tipoVenta.equals("1")) {
                    setErrores("item " + numItem + ": tributos", "El campo tributos es requerido para el tipo de venta");
                    continue;
                }

                // Items with tipo_venta "1" are skipped unless code "20" ended up among the
                // recorded codes.
                if (tipoVenta.equals("1") && tributosArray.contains("20") == false) {
                    setErrores("item " + numItem + ": tributos", "El tributo 20 es requerido para el tipo de venta");
                    continue;
                }

                // An empty code list becomes null, so the item's "tributos" key holds null rather
                // than an empty array.
                tributosArray = tributosArray.size() == 0 ? null : tributosArray;

                jsonItem.put("numItem", numItem);
                jsonItem.put("tipoItem", Integer.parseInt(tipoItem));
                jsonItem.put("numeroDocumento", numeroDocumento);
                jsonItem.put("cantidad", Double.parseDouble(cantidad));
                jsonItem.put("codigo", codigo);
                // codTributo is always written as null for these items.
                jsonItem.put("codTributo", null);
                jsonItem.put("uniMedida", Integer.parseInt(unidadMedida));
                jsonItem.put("descripcion", descripcion);
                jsonItem.put("precioUni", precioUni);
                jsonItem.put("montoDescu", descuento);
                jsonItem.put("tributos", tributosArray);
                listItems.add(jsonItem);

                // Each column is rounded to two decimals through its string form before being
                // added, so the totals are sums of rounded item values.
                this.ventaNoSujeta += formatDouble(jsonItem.get("ventaNoSuj").toString(), 2);
                this.ventaGravada += formatDouble(jsonItem.get("ventaGravada").toString(), 2);
                this.ventaExenta += formatDouble(jsonItem.get("ventaExenta").toString(), 2);
                this.totalDescuentoItem += formatDouble(jsonItem.get("montoDescu").toString(), 2);


            }

            return listItems;
        } catch (Exception e) {
            // Any exception discards every item built so far and records the exception text under
            // "items".
            setErrores("items", "Error al generar cuerpo: " + e);
            return null;
        }
    }

    /**
     * Computes the document totals from the instance totals set by generarCuerpo plus optional
     * document-level discounts, each defaulting to 0 and limited to two decimals.
     */
    public Map<String, Object> generarResumen() {
        try {
            Map<String, Object> resumen = new HashMap<String, Object>();

            Double descuentoNoSujeta = json.has("descuento_no_sujeto") ? json.get("descuento_no_sujeto").asDouble() : 0;
            Double descuentoExentas = json.has("descuento_exentas") ? json.get("descuento_exentas").asDouble() : 0;
            Double descuentoGravadas = json.has("descuento_gravadas") ? json.get("descuento_gravadas").asDouble() : 0;
            String numPagoElectronico = json.has("numero_pago_electronico")
                    ? json.get("numero_pago_electronico").asText()
                    : null;
            Double rentaRetenida = json.has("renta_retenida") ? json.get("renta_retenida").asDouble() : 0;

            validaDecimales("descuento_no_sujeto", descuentoNoSujeta, 2);
            validaDecimales("descuento_exentas", descuentoExentas, 2);
            validaDecimales("descuento_gravadas", descuentoGravadas, 2);
            validaDecimales("renta_retenida", rentaRetenida, 2);

            Double ivaRetenido = 0.0;
            Double ivaPercibido = 0.0;

            Boolean retenerIva = json.has("retener_iva") ? json.get("retener_iva").asBoolean() : false;
            Boolean percibirIva = json.has("percibir_iva") ? json.get("percibir_iva").asBoolean() : false;

            // Retention and perception are each 1% of the gravada total and need at least 100;
            // e.g. 250.00 gives 2.50, while a total below 100 records an error and leaves the
            // amount at 0.0.
            if (retenerIva && this.ventaGravada >= 100) {
                ivaRetenido = this.ventaGravada * 0.01;
                ivaRetenido = formatDouble(ivaRetenido, 2);
            }

            if (retenerIva && this.ventaGravada < 100) {
                setErrores("retener_iva", "El monto de venta gravada debe ser mayor a 100");
            }

            if (percibirIva && this.ventaGravada >= 100) {
                ivaPercibido = this.ventaGravada * 0.01;
                ivaPercibido = formatDouble(ivaPercibido, 2);
            }

            if (percibirIva && this.ventaGravada < 100) {
                setErrores("percibir_iva", "El monto de venta gravada debe ser mayor a 100");
            }

            String condicionPago = validaNull(json.get("condicion_pago"), "condicion_pago");

            buscarCatalogo("condicion_operacion", condicionPago, "condicion_pago");

            // The tax calculation uses the gravada total minus only the document-level gravada
            // discount.
            Double totalGravada = formatDouble(this.ventaGravada - descuentoGravadas, 2);

            List<Object> listTributos = validarTributos(totalGravada);

            // Each document-level discount may not exceed its own sale column; breaking this
            // records an error but the summary is still built.
            if (descuentoExentas > this.ventaExenta) {
                setErrores("descuento_exentas",
                        "El descuento extento no puede ser mayor a la venta extena ($" + this.ventaExenta + ")");
            }
            if (descuentoNoSujeta > this.ventaNoSujeta) {
                setErrores("descuento_no_sujeto",
                        "El descuento no sujeto no puede ser mayor a la venta no sujeta ($" + this.ventaNoSujeta + ")");
            }
            if (descuentoGravadas > this.ventaGravada) {
                setErrores("descuento_gravadas",
                        "El descuento gravado no puede ser mayor a la venta gravada ($" + this.ventaGravada + ")");
            }

            // Example: gravada 200, exenta 50, no-sujeta 0, descuento_gravadas 10, item discounts
            // 5, sumaTributos 26 and retener_iva true give subTotalVentas 250, totalDescu 15,
            // subTotal 240 and montoTotalOperacion 240 + 26 - 2 = 264.
            this.sumaTributos = formatDouble(this.sumaTributos, 2);
            Double subTotalVentas = formatDouble(this.ventaGravada + this.ventaExenta + this.ventaNoSujeta, 2);
            Double totalDescuentos = formatDouble(descuentoNoSujeta + descuentoExentas + descuentoGravadas
                    + this.totalDescuentoItem, 2);
            // Item discounts are left out here because they were already subtracted from each
            // item's amount; they appear only in totalDescuentos.
            Double subTotalDescuentos = descuentoNoSujeta + descuentoExentas + descuentoGravadas;
            Double subTotal = formatDouble(subTotalVentas - subTotalDescuentos, 2);
            Double montoTotalOperacion = formatDouble(subTotal + this.sumaTributos + ivaPercibido - ivaRetenido, 2);
            

            // The column totals are rounded again because adding many two-decimal doubles can
            // leave floating-point residue.
            this.ventaGravada = formatDouble(this.ventaGravada, 2);
            this.ventaExenta = formatDouble(this.ventaExenta, 2);
            this.ventaNoSujeta = formatDouble(this.ventaNoSujeta, 2);

            resumen.put("totalNoSuj", this.ventaNoSujeta);
            resumen.put("totalExenta", this.ventaExenta);
            resumen.put("totalGravada", this.ventaGravada);
            resumen.put("subTotalVentas", subTotalVentas);
            resumen.put("descuNoSuj", descuentoNoSujeta);
            resumen.put("descuExenta", descuentoExentas);
            resumen.put("descuGravada", descuentoGravadas);
            resumen.put("totalDescu", totalDescuentos);
            resumen.put("tributos", listTributos);
            resumen.put("subTotal", subTotal);
            resumen.put("reteRenta", rentaRetenida);
            resumen.put("montoTotalOperacion", montoTotalOperacion);
            // The text comes from numeroLetras.Convertir applied to the rounded total's string
            // form.
            resumen.put("totalLetras", this.numeroLetras.Convertir(String.valueOf(montoTotalOperacion), false));
            resumen.put("ivaRete1", ivaRetenido);
            resumen.put("ivaPerci1", ivaPercibido);
            resumen.put("condicionOperacion", Integer.parseInt(condicionPago));
            // numPagoElectronico is written only for tipo_dte "06"; for other types the key is
            // left out.
            if ("06".equals(this.tipoDte)) {
                resumen.put("numPagoElectronico", numPagoElectronico);
            }

            return resumen;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * extension is optional; a missing key passes null on to jsonExtension.
     */
    public Map<String, Object> generarExtension() {
        try {
            JsonNode jsonExtension = !json.has("extension") ? null : json.get("extension");
            this.extension = jsonExtension;
            return jsonExtension();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The appendix is optional; absent or empty gives null with no error, and more than 10 entries
     * records an error.
     */
    public List<Object> generaApendice() {
        try {
            JsonNode jsonApendice = !json.has("apendice") ? null : json.get("apendice");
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
