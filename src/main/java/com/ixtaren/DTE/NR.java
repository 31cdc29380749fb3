/*
 * Builds the JSON for one document of type "04" from a request node. It checks each field, records
 * problems in the inherited errores list, and then validates the result against a bundled JSON
 * schema. generarJson calls the section builders in a fixed order. generarCuerpo fills the
 * per-type sales totals, the item discount total and the shared tributos list. generarResumen then
 * reads all of these, so the body must be built before the summary. The call returns either the
 * finished document or an object with "ok" false and the errors. Its state lives on the instance,
 * and generarJson resets it at the start of each call.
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
 * Many fields used here are inherited from GeneradorJson and filled by the builders before the
 * matching json* method runs: tipoDte, version, errores, tributos, totalPago, sumaTributos,
 * emisor, receptor and others.
 */
public class NR extends GeneradorJson {
    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Holds only the "documento" subnode of the request, or null when the request has no such key.
     */
    private JsonNode json;

    /**
     * Running totals of item amounts by sale type, each added after formatDouble to 2 decimals;
     * generarResumen reads them.
     */
    private Double ventaNoSujeta = 0.00;
    private Double ventaExenta = 0.00;
    private Double ventaGravada = 0.00;

    /**
     * Sum of the per-item descuento values; it goes into totalDescu but not into subTotal, because
     * item amounts are already net of it.
     */
    private Double totalDescuentoItem = 0.00;

    public NR(JsonNode json) {

        // A missing "documento" key is not reported here; it is caught at the start of
        // generarJson.
        this.json = !json.has("documento") ? null : json.get("documento");
        this.tipoDte = "04";

        this.version = 3;
    }

    public JsonNode generarJson() {
        String path = "/resources/json/schemas/nr-schema.json";


        // Errors, totals and tributos persist on the instance, so they are cleared here; a second
        // call on the same object would otherwise add to the first call's totals and errors.
        this.errores.clear();
        this.ventaNoSujeta = this.ventaExenta = this.ventaGravada = this.totalDescuentoItem = 0.0;
        this.totalPago = this.sumaTributos = 0.0;
        this.tributos.clear();
        // In this early exit "errores" is a single string, while the later exits return the
        // errores list.
        if (this.json == null) {
            Map<String, Object> returnData = new HashMap<String, Object>();
            returnData.put("ok", false);
            returnData.put("errores", "El campo documento es requerido");

            return this.objectMapper.valueToTree(returnData);
        }

        // The order is significant: generarCuerpo must run before generarResumen, which reads the
        // totals, item discounts and tributos that the body built. The map's own key order does
        // not matter.
        Map<String, Object> jsonDte = new HashMap<String, Object>();
        jsonDte.put("identificacion", this.generarIdentificacion());
        jsonDte.put("documentoRelacionado", this.generDocumentoRelacioado());
        jsonDte.put("emisor", this.generarEmisor());
        jsonDte.put("receptor", this.generarReceptor());
        jsonDte.put("ventaTercero", this.generarVentaTercero());
        jsonDte.put("cuerpoDocumento", this.generarCuerpo());
        jsonDte.put("resumen", this.generarResumen());
        jsonDte.put("extension", this.generarExtension());
        jsonDte.put("apendice", this.generaApendice());

        // Schema validation is skipped when any builder has already recorded an error, so those
        // errors are returned without schema messages.
        if (this.errores.size() > 0) {
            Map<String, Object> returnData = new HashMap<String, Object>();
            returnData.put("ok", false);
            returnData.put("errores", this.errores);

            return this.objectMapper.valueToTree(returnData);
        }

        // The schema is read from the classpath through getResourceAsStream; validarSchema gets
        // the same errores list used by the builders.
        if (!this.validarSchema(this.objectMapper.valueToTree(jsonDte), getClass().getResourceAsStream(path))) {
            Map<String, Object> returnData = new HashMap<String, Object>();
            returnData.put("ok", false);
            returnData.put("errores", this.errores);

            return this.objectMapper.valueToTree(returnData);
        }

        System.out.println("DTE Validado******************************");

        return this.objectMapper.valueToTree(jsonDte);
    }

    /**
     * Reads the identification fields into inherited fields, then lets jsonIdentificacion build
     * the section; any exception gives a null section without adding an error here.
     */
    public Map<String, Object> generarIdentificacion() {
        try {

            String motivoContingencia = null;
            String establecimiento = this.validaNull(this.json.get("establecimiento"), "establecimiento");
            String tipoContingencia = this.validaNull(this.json.get("tipo_contingencia"), "tipo_contingencia");
            String ambiente = this.validaNull(this.json.get("ambiente"), "ambiente");
            String numeroControl = this.validaNull(this.json.get("numero_control"), "numero_control");

            this.buscarCatalogo("tipo_contingencia", tipoContingencia, "tipo_contingencia");
            this.buscarCatalogo("ambiente", ambiente, "ambiente");

            // motivo_contingencia is read only when tipo_contingencia is "5"; for any other value
            // it stays null, even if the request sends one.
            if ("5".equals(tipoContingencia)) {
                motivoContingencia = this.validaNull(this.json.get("motivo_contingencia"), "motivo_contingencia");
            }

            this.establecimiento = establecimiento;
            this.tipoContingencia = tipoContingencia;
            this.motivoContingencia = motivoContingencia;
            this.ambiente = ambiente;
            this.numeroControl = numeroControl;

            // uuid is optional; when it is absent, the inherited uuid field is left as it is.
            if(this.json.has("uuid")) {
                this.uuid = this.json.get("uuid").asText();
            }

            return this.jsonIdentificacion();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null, not an error, when documentos_relacionados is absent or empty; more than 50
     * entries records an error and also yields null.
     */
    public List<Object> generDocumentoRelacioado() {
        try {
            JsonNode jsonDocRelacionados = !this.json.has("documentos_relacionados") ? null : this.json.get("documentos_relacionados");

            if (jsonDocRelacionados == null || jsonDocRelacionados.size() == 0)
                return null;

            final Integer longitudMaxima = 50;

            if (jsonDocRelacionados.size() > longitudMaxima) {
                this.setErrores("documentos_relacionados", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            // The accepted document types "01" and "03" are handed to the base class together with
            // the raw entries; jsonDocRelacionados uses them.
            final List<String> docAceptados = Arrays.asList("01", "03");

            this.documentosRelacionados = jsonDocRelacionados;
            this.docAceptados = docAceptados;

            return this.jsonDocRelacionados();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the presence of emisor is checked; its content is passed on as received, as the
     * existing note says.
     */
    public Map<String, Object> generarEmisor() {
        try {
            JsonNode jsonEmisor = !this.json.has("emisor") ? null : this.json.get("emisor");

            if (jsonEmisor == null) {
                this.setErrores("Emisor", "El campo emisor es requerido");
                return null;
            }

            //Falta validar todos los campos del JSON, ya que se copiaron tal cual se esperan en el formato del JSON Final
            this.emisor = jsonEmisor;


            return this.jsonEmisor();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks the receptor fields against catalogs and identification rules. Every failed check
     * records an error but does not stop the method, so several receptor errors can be reported
     * together.
     */
    public Map<String, Object> generarReceptor() {
        try {
            JsonNode jsonReceptor = !this.json.has("receptor") ? null : this.json.get("receptor");

            if (jsonReceptor == null) {
                this.setErrores("receptor", "El campo receptor es requerido");
                return null;
            }

            String tipoDocumento = this.validaNull(jsonReceptor.get("tipo_documento"), "receptor: tipo_documento");
            String numeroDocumento = this.validaNull(jsonReceptor.get("numero_documento"), "receptor: numero_documento");
            String titubloBien = this.validaNull(jsonReceptor.get("titulo_bienes"), "receptor: titulo_bienes");

            this.buscarCatalogo("tipo_identificacion", tipoDocumento, "receptor: tipo_documento");
            this.buscarCatalogo("titulo_bienes", titubloBien, "receptor: titulo_bienes");
            this.validaIdentificacion(tipoDocumento, numeroDocumento, "receptor: numero_documento");
            this.validaNull(jsonReceptor.get("nombre"), "receptor: nombre");
            this.validaNull(jsonReceptor.get("codigo_actividad"), "receptor: codigo_actividad");
            this.validaNull(jsonReceptor.get("correo"), "receptor: correo");

            // nrc is optional and is checked only when the key is present, with "nrc" as the
            // identification type.
            if(jsonReceptor.has("nrc")) {
                this.validaIdentificacion("nrc", jsonReceptor.get("nrc").asText(), "receptor: nrc");
            }

            // A missing direccion records an error, but the section is still built, so the request
            // fails later at the errores check in generarJson.
            if(!jsonReceptor.has("direccion")) {
                this.setErrores("receptor", "El campo direccion es requerido");
            }

            this.receptor = jsonReceptor;

            return this.jsonReceptor();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * venta_tercero is optional; when it is absent the section is null and no error is recorded.
     */
    public Map<String, Object> generarVentaTercero() {
        try {
            JsonNode jsonventaTercero = !this.json.has("venta_tercero") ? null : this.json.get("venta_tercero");

            if (jsonventaTercero == null) return null;

            this.ventaTercero = jsonventaTercero;
            return this.jsonVentaTercero();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns request items into body lines and accumulates the totals. An item that fails a
     * tributos rule is skipped with continue, so it is left out of both the list and the totals.
     * Items that tributo calculators produce are appended after all regular items.
     */
    public List<Object> generarCuerpo() {
        //Agregando tributos al autocompletar y de acuerdo a su dependencia
        List<Map<String, Object>> nuevosItems = new ArrayList<Map<String, Object>>();
        try {
            List<Object> listItems = new ArrayList<Object>();
            JsonNode jsonItems = !this.json.has("items") ? null : this.json.get("items");

            if (jsonItems == null || jsonItems.size() == 0) {
                this.setErrores("items", "El campo items es requerido");
                return null;
            }

            // An item list longer than 2000 records an error and returns null; no items are
            // processed.
            final Integer longitudMaxima = 2000;

            if (jsonItems.size() > longitudMaxima) {
                this.setErrores("items", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            int numItem = 0;
            for (JsonNode item : jsonItems) {
                numItem++;

                Map<String, Object> jsonItem = new HashMap<String, Object>();

                // Defaults: descuento 0, numero_documento and codigo null, tipo_venta "1".
                Double descuento = item.has("descuento") ? item.get("descuento").asDouble() : 0.00;
                String numeroDocumento = item.has("numero_documento") ? item.get("numero_documento").asText() : null;
                String codigo = item.has("codigo") ? item.get("codigo").asText() : null;
                final String tipoVenta = item.has("tipo_venta") ? item.get("tipo_venta").asText() : "1";

                String tipoItem = this.validaNull(item.get("tipo"), "item " + numItem + ": tipo");
                String cantidad = this.validaNull(item.get("cantidad"), "item " + numItem + ": cantidad");
                String unidadMedida = this.validaNull(item.get("unidad_medida"), "item " + numItem + ": unidad_medida");
                String descripcion = this.validaNull(item.get("descripcion"), "item " + numItem + ": descripcion");
                String precioUnitario = this.validaNull(item.get("precio_unitario"), "item " + numItem + ": precio_unitario");

                this.validaDecimales("item " + numItem + ": cantidad", cantidad, 8);
                this.validaDecimales("item " + numItem + ": precio_unitario", precioUnitario, 8);
                this.validaDecimales("item " + numItem + ": descuento", descuento, 8);

                this.buscarCatalogo("tipo_item", tipoItem, "item " + numItem + ": tipo");
                this.buscarCatalogo("unidad_medida", unidadMedida, "item " + numItem + ": unidad_medida");

                if (numeroDocumento != null) {
                    this.validarDocItem(numeroDocumento, numItem);
                }

                descuento = this.formatDouble(descuento, 8);

                // Net amount is cantidad times precio_unitario minus descuento; for example, 2 ×
                // 10.50 − 1.00 = 20.00. It is formatted to 8 decimals. A negative result records
                // an error, but the item is still processed.
                Double montoItem = Double.parseDouble(cantidad) *  Double.parseDouble(precioUnitario) - descuento;
                Double precioUni = Double.parseDouble(precioUnitario);
                montoItem = this.formatDouble(montoItem, 8);

                if(montoItem < 0) {
                    this.setErrores("item " + numItem + ": monto_item", "El descuento no puede ser mayor o igual al monto ($"+ (Double.parseDouble(cantidad) *  Double.parseDouble(precioUnitario))+")");
                }

                this.buscarCatalogo("tipo_venta", tipoVenta, "item " + numItem + ": tipo_venta");

                // The net amount goes into exactly one of three columns, chosen by tipo_venta: "1"
                // gravada, "2" no sujeta, "3" exenta. Type "4" gets no columns, only an error.
                if(tipoVenta.equals("1")) {
                    jsonItem.put("ventaNoSuj", 0.00);
                    jsonItem.put("ventaGravada", montoItem);
                    jsonItem.put("ventaExenta", 0.00);
                }

                if(tipoVenta.equals("2")) {
                    jsonItem.put("ventaNoSuj", montoItem);
                    jsonItem.put("ventaGravada", 0.00);
                    jsonItem.put("ventaExenta", 0.00);
                }

                if(tipoVenta.equals("3")) {
                    jsonItem.put("ventaNoSuj", 0.00);
                    jsonItem.put("ventaGravada", 0.00);
                    jsonItem.put("ventaExenta", montoItem);
                }

                if(tipoVenta.equals("4")) {
                    this.setErrores("tipo_venta", "El tipo de venta 4 no es valido");
                }

                // If tributos is present but is not an array, this cast throws, and the outer
                // catch turns that into an "Error al generar cuerpo" items error.
                ArrayNode tributosNode = (ArrayNode) item.get("tributos");
                if (tributosNode != null) {
                    // Tributos are allowed only for tipo_venta "1" and are required for it; an
                    // empty array is also rejected. Each violation skips the item.
                    if (!tipoVenta.equals("1")) {
                        this.setErrores("item " + numItem + ": tributos", "Tributos no permitidos para el tipo de venta");
                        continue;
                    }

                    if (tributosNode.size() == 0) {
                        this.setErrores("item " + numItem + ": tributos", "Tipo de dato inv\u00e1lido");
                        continue;
                    }
                } else if(tributosNode == null && tipoVenta.equals("1")) {
                    this.setErrores("item " + numItem + ": tributos", "El campo tributos es requerido para el tipo de venta");
                    continue;
                }

                List<String> tributosArray = new ArrayList<String>();

                if (item.has("tributos")) {
                    // Codes in this list are rejected for this document type before any catalog
                    // lookup or calculation.
                    final List<String> tributoNoValido = Arrays.asList("C3", "C5", "C6", "C7", "19", "28", "31", "32", "33", "34", "35", "36", "37", "38", "39", "42", "43",
                            "44", "50", "51", "52", "53", "54", "58", "77", "78", "79", "85", "86", "91", "92", "A5", "55", "A1", "A7", "A9");

                    int indexT = 0;

                    // The item's gravada amount is the base that the Tributos calculator works on;
                    // for tipo_venta "1" it equals montoItem.
                    Double baseImponible = (Double) jsonItem.get("ventaGravada");

                    Tributos validadorTributo = new Tributos(item, baseImponible, numItem);
                    validadorTributo.tipoDte = this.tipoDte;
                    // The validator gets the same tributos and errores list objects, not copies,
                    // so whatever it adds is visible to generarResumen and to the errores check in
                    // generarJson.
                    validadorTributo.tributos = this.tributos;
                    validadorTributo.errores = this.errores;

                    for (JsonNode tributo : tributosNode) {
                        indexT++;

                        if (tributo.isEmpty()) {
                            this.setErrores("item " + numItem + ": tributos", "El tributo " + indexT + " no cumple con el esquema");
                            continue;
                        }

                        // An entry with no "codigo" key makes get return null, and the exception
                        // ends the whole body through the outer catch.
                        String codigoTributo = tributo.get("codigo").asText();

                        if(tributoNoValido.contains(codigoTributo)) {
                            this.setErrores("item " + numItem + ": tributos", "El tributo " + codigoTributo + " no es valido para el tipo de documento");
                            continue;
                        }

                        // Only codes added to tributosArray count as duplicates; a code whose
                        // calculator generated an item is never added there.
                        if(tributosArray.contains(codigoTributo)) {
                            this.setErrores("item " + numItem + ": tributos", "Tributo " + codigoTributo + " duplicado");
                            continue;
                        }

                        this.buscarCatalogo("tributos", codigoTributo, "item " + numItem + ": tributos");

                        // The validator is reused across the item's tributos, so indexTributo is
                        // set before each call.
                        validadorTributo.indexTributo = indexT;
                        // Each tributo code is handled by a calcularTributo<codigo> method in Tributos
                        Method validarTributoMethod = validadorTributo.getClass().getMethod("calcularTributo"+ codigoTributo, JsonNode.class);

                        Boolean generarItem = (Boolean) validarTributoMethod.invoke(validadorTributo, tributo);

                        // A true result means the calculator produced a separate line in
                        // newTributo. That line is queued, and the code is not listed on this
                        // item.
                        if(generarItem) {
                            nuevosItems.add(validadorTributo.newTributo);
                            continue;
                        }

                        tributosArray.add(codigoTributo);
                    }
                }  else if(tipoVenta.equals("1")) {
                    this.setErrores("item " + numItem + ": tributos", "El campo tributos es requerido para el tipo de venta");
                    continue;

                }

                // A tipo "1" item must end with code "20" in its own list; otherwise it is skipped
                // with an error.
                if(tipoVenta.equals("1") && !tributosArray.contains("20")) {
                    this.setErrores("item " + numItem + ": tributos", "El tributo 20 es requerido para el tipo de venta");
                    continue;
                }

                // An empty code list is stored as null rather than as an empty array.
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
                jsonItem.put("montoDescu", descuento);
                jsonItem.put("tributos", tributosArray);

                listItems.add(jsonItem);

                /*totVentasNoSujetas */ this.ventaNoSujeta += this.formatDouble(jsonItem.get("ventaNoSuj").toString(), 2);
                /*totVentasGravadas */ this.ventaGravada += this.formatDouble(jsonItem.get("ventaGravada").toString(), 2);
                /*totVentasExentas */ this.ventaExenta += this.formatDouble(jsonItem.get("ventaExenta").toString(), 2);
                /*totDescuentoItem */ this.totalDescuentoItem += this.formatDouble(jsonItem.get("montoDescu").toString(), 2);

            }

            //Agregar tributos al autocompletar y de acuerdo a su dependencia
            if(nuevosItems.size() > 0) {
                // Generated lines are numbered after the regular items; for example, with 3 items
                // kept and 2 generated lines, those lines get numItem 4 and 5. Only their
                // ventaGravada is added to the totals.
                Integer tributoIndex = listItems.size() + 1;
                for (Map<String, Object> item : nuevosItems) {
                    item.put("numItem", tributoIndex);

                    this.ventaGravada += this.formatDouble(item.get("ventaGravada").toString(), 2);

                    listItems.add(item);

                    tributoIndex++;
                }
            }

            return listItems;
        } catch (Exception e) {
            // Unlike the other builders, an exception here is recorded as an items error as well
            // as giving a null section.
            setErrores("items", "Error al generar cuerpo: " + e);
            return null;
        }
    }

    /**
     * Builds the totals from what generarCuerpo accumulated, so it must run after it.
     */
    public Map<String, Object> generarResumen() {
        try {
            Map<String, Object> resumen = new HashMap<String, Object>();

            // Each global discount defaults to 0 when its key is absent.
            Double descuentoNoSujeta = this.json.has("descuento_no_sujeto") ? this.json.get("descuento_no_sujeto").asDouble() : 0.00;
            Double descuentoExentas = this.json.has("descuento_exentas") ? this.json.get("descuento_exentas").asDouble() : 0.00;
            Double descuentoGravadas = this.json.has("descuento_gravadas") ? this.json.get("descuento_gravadas").asDouble() : 0.00;
            Double porcentajeDescuento = this.json.has("porcentaje_descuento") ? this.json.get("porcentaje_descuento").asDouble() : 0.00;

            //Calcular descuento al subtotal de la venta
            if(porcentajeDescuento > 0) {
                descuentoNoSujeta=this.formatDouble(this.ventaNoSujeta * (porcentajeDescuento/100), 2);
                descuentoExentas= this.formatDouble(this.ventaExenta * (porcentajeDescuento/100), 2);
                descuentoGravadas=this.formatDouble(this.ventaGravada * (porcentajeDescuento/100), 2);
            }

            // Each discount that exceeds its sales total records an error, but the summary is
            // still built.
            if(descuentoExentas > this.ventaExenta) this.setErrores("descuento_exentas", "El descuento extento no puede ser mayor a la venta extena ($" + this.ventaExenta + ")");
            if(descuentoNoSujeta > this.ventaNoSujeta) this.setErrores("descuento_no_sujeto", "El descuento no sujeto no puede ser mayor a la venta no sujeta ($" + this.ventaNoSujeta + ")");
            if(descuentoGravadas > this.ventaGravada) this.setErrores("descuento_gravadas", "El descuento gravado no puede ser mayor a la venta gravada ($" + this.ventaGravada + ")");

            // Tributos are computed on gravada sales after the global gravada discount; for
            // example, 200.00 − 20.00 gives a base of 180.00.
            Double totalGravada = this.formatDouble(this.ventaGravada - descuentoGravadas, 2);

            List<Object> listTributos = this.validarTributos(totalGravada);

            // sumaTributos is reset in generarJson and not assigned elsewhere in this class, so it
            // is rounded here, after validarTributos has run.
            this.sumaTributos = this.formatDouble(this.sumaTributos, 2);
            Double subTotalVentas = this.formatDouble(this.ventaGravada + this.ventaExenta + this.ventaNoSujeta, 2);
            // Total discounts include the item discounts, while subTotal subtracts only the three
            // global discounts. For example, sales 150.00, global discounts 10.00 and item
            // discounts 5.00 give totalDescu 15.00 and subTotal 140.00.
            Double totalDescuentos = this.formatDouble(descuentoNoSujeta + descuentoExentas + descuentoGravadas + this.totalDescuentoItem, 2);
            Double subTotalDescuentos = descuentoNoSujeta + descuentoExentas + descuentoGravadas;
            Double subTotal = this.formatDouble(subTotalVentas - subTotalDescuentos, 2);
            Double montoTotalOperacion=this.formatDouble(subTotal + sumaTributos, 2);

             // The totals are rounded to 2 decimals only after subTotalVentas was taken from the
             // unrounded values, and the rounded values are what go into the summary.
             this.ventaGravada = this.formatDouble(this.ventaGravada, 2);
             this.ventaExenta = this.formatDouble(this.ventaExenta, 2);
             this.ventaNoSujeta = this.formatDouble(this.ventaNoSujeta, 2);

            resumen.put("totalNoSuj", this.ventaNoSujeta);
            resumen.put("totalExenta", this.ventaExenta);
            resumen.put("totalGravada", this.ventaGravada);
            resumen.put("subTotalVentas", subTotalVentas);
            resumen.put("descuNoSuj", descuentoNoSujeta);
            resumen.put("descuExenta", descuentoExentas);
            resumen.put("descuGravada", descuentoGravadas);
            resumen.put("porcentajeDescuento", porcentajeDescuento);
            resumen.put("totalDescu", totalDescuentos);
            resumen.put("tributos", listTributos);
            resumen.put("subTotal", subTotal);
            resumen.put("montoTotalOperacion", montoTotalOperacion);
            // The amount-in-words is built from the string form of montoTotalOperacion.
            resumen.put("totalLetras", this.numeroLetras.Convertir(String.valueOf(montoTotalOperacion), false));

            return resumen;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * extension is optional; when it is absent, a null node is stored and jsonExtension still
     * builds the section.
     */
    public Map<String, Object> generarExtension() {
        try {
            JsonNode jsonExtension = !this.json.has("extension") ? null : this.json.get("extension");

            this.extension = jsonExtension;

            return this.jsonExtension();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * apendice is optional: absent or empty gives null, and more than 10 entries records an error
     * and yields null.
     */
    public List<Object> generaApendice() {
        try {
            JsonNode jsonApendice = !this.json.has("apendice") ? null : this.json.get("apendice");

            if (jsonApendice == null || jsonApendice.size() == 0) return null;

            final Integer longitudMaxima = 10;

            if (jsonApendice.size() > longitudMaxima) {
                this.setErrores("apendice", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            this.apendice = jsonApendice;

            return this.jsonApendice();
        } catch (Exception e) {
            return null;
        }
    }
}
