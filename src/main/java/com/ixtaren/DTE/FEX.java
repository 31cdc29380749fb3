/*
 * Builds the JSON of an export invoice (tipoDte "11", version 1) from a client request whose data
 * sits under a documento member, and validates it along the way. generarJson calls one generator
 * per section in a fixed order. Each generator reads this.json, checks required fields and catalog
 * codes, stores values in inherited fields and returns its section. Problems go through
 * setErrores, and generarJson checks the inherited errores after all sections are built. The order
 * matters: generarEmisor sets tipoItemExport, and generarCuerpo accumulates the gravada,
 * no-gravada and discount totals that generarResumen reads. Most generators swallow exceptions and
 * leave their section null.
 */
package com.ixtaren.DTE;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixtaren.generador.GeneradorJson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Factura de exportación
 */
public class FEX extends GeneradorJson{

    private ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Locale.ROOT keeps a dot as the decimal separator, so formatted text parses back with
     * Double.valueOf; the pattern rounds to two decimals, e.g. 1.004 becomes "1.00".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Holds the documento member of the request, or null when it is absent; every generator reads
     * from it.
     */
    private JsonNode json;
    /**
     * Running totals filled by generarCuerpo and read by generarResumen; generarJson zeroes them
     * before each build.
     */
    private Double ventaGravada = 0.0;
    private Double ventaNoGravada = 0.0;
    private Double totalDescuentoItem = 0.0;
    
    public FEX(JsonNode json){
        // A request without documento is not rejected here; generarJson reports it when called.
        this.json = !json.has("documento") ? null : json.get("documento");
        this.tipoDte = "11";
        this.version = 1;
    }

    /**
     * Genera json de DTE factura exportación a partir del json proporcionado por el cliente y genera error de existir.
     * @return El DTE en JsonNode si es válido; en caso de errores, un json con el campo "ok" igual a false y el campo "errores".
     */
    public JsonNode generarJson(){
        String path = "/resources/json/schemas/fex-schema.json";
        // Resetting the errors, totals and tributos lets repeated calls on the same instance start
        // from zero.
        this.errores.clear();
        this.ventaGravada = this.ventaNoGravada = this.totalDescuentoItem = 0.0;
        this.totalPago = this.sumaTributos = 0.0;
        this.tributos.clear();

        if(this.json == null){
            // In this case errores is a single string, whereas the later failure objects carry the
            // collected errores.
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("ok", false);
            returnData.put("errores", "El campo documento es requerido");
            return this.objectMapper.valueToTree(returnData);
        }
        
        Map<String, Object> jsonDte = new HashMap<>();
        // These puts run in statement order, which generarResumen depends on: it needs
        // tipoItemExport from generarEmisor and the totals from generarCuerpo. A failing section
        // is stored as a null value.
        jsonDte.put("identificacion", generarIdentificacion());
        jsonDte.put("otrosDocumentos", generarOtrosDocumentos());
        jsonDte.put("emisor", generarEmisor());
        jsonDte.put("receptor", generarReceptor());
        jsonDte.put("ventaTercero", generarVentaTercero());
        jsonDte.put("cuerpoDocumento", generarCuerpo());
        jsonDte.put("resumen", generarResumen());
        jsonDte.put("apendice", generaApendice());

        // Errors from building the sections are returned before the schema check, so schema
        // validation only runs on a document whose sections passed.
        if(errores.size() > 0){
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("ok", false);
            returnData.put("errores", errores);
            return this.objectMapper.valueToTree(returnData);
        }

        // The finished map is validated against the fex-schema.json resource loaded next to this
        // class; a false result returns errores in the same ok=false shape.
        if(!validarSchema(this.objectMapper.valueToTree(jsonDte), getClass().getResourceAsStream(path))){
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("ok", false);
            returnData.put("errores", errores);
            return this.objectMapper.valueToTree(returnData);
        }
        System.out.println("DTE Validado******************************");
        return this.objectMapper.valueToTree(jsonDte);
    }

    /**
     * Genera json con información del establecimiento y contingencia.
     * @return object identificación en json
     */
    public JsonNode generarIdentificacion(){
        try {
            String motivoContingencia = null;

            // These four fields come from the top level of documento; tipo_contingencia and
            // ambiente are then checked against their catalogs.
            String establecimiento = this.validaNull(this.json.get("establecimiento"), "establecimiento");
            String tipoContingencia = this.validaNull(this.json.get("tipo_contingencia"), "tipo_contingencia");
            String ambiente =  this.validaNull(this.json.get("ambiente"), "ambiente");
            String numeroControl = this.validaNull(this.json.get("numero_control"), "numero_control");

            this.buscarCatalogo("tipo_contingencia", tipoContingencia, "tipo_contingencia");
            this.buscarCatalogo("ambiente", ambiente, "ambiente");
 
            // motivo_contingencia is read, and so required, only when tipo_contingencia is "5";
            // otherwise it stays null.
            if("5".equals(tipoContingencia)){
                motivoContingencia = this.validaNull(this.json.get("motivo_contingencia"), "motivo_contingencia");
            }

            // The values are stored on the object before jsonIdentificacion, which takes no
            // arguments, builds the section.
            this.establecimiento = establecimiento;
            this.tipoContingencia = tipoContingencia;
            this.motivoContingencia = motivoContingencia;
            this.ambiente = ambiente;
            this.numeroControl = numeroControl;

            // uuid is optional; when it is absent the field keeps its current value.
            if(this.json.has("uuid")) this.uuid = this.json.get("uuid").asText();

            return this.objectMapper.valueToTree(this.jsonIdentificacion());

        } catch (Exception e) {}
        // Reached only after a caught exception; the section becomes null and this method adds no
        // error of its own.
        return null;
    }

    /**
     * Genera json con información de los otros documentos
     * @return object otros documentos en json
     */
    public List<Object> generarOtrosDocumentos(){
        try {
            JsonNode jsonOtrosDoc = !this.json.has("otros_documentos") ? null : this.json.get("otros_documentos");

            // An absent or empty otros_documentos is allowed and yields a null section with no
            // error.
            if(jsonOtrosDoc == null || jsonOtrosDoc.size() == 0) return null;

            Integer longitudMaxima = 10;

            // More than 10 entries records an error, e.g. 11 entries fail and 10 pass.
            if(jsonOtrosDoc.size() > longitudMaxima){
                setErrores("otros_documentos", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            this.otrosDocs = jsonOtrosDoc;

            return jsonOtrosDocs();

        } catch (Exception e) {}
        return null;
    }

    /**
     * Genera json con información del emisor
     * @return object emisor en json
     */
    public JsonNode generarEmisor(){
        try {

            JsonNode jsonEmisor = !this.json.has("emisor") ? null : this.json.get("emisor");

            if(jsonEmisor == null){
                setErrores("Emisor", "El campo emisor es requerido");
                return null;
            }

            // tipo_item_exportacion, recinto_fiscal and regimen are read from the top level of
            // documento, not from the emisor object.
            String tipoItemExport = this.validaNull(this.json.get("tipo_item_exportacion"), "tipo_item_exportacion");

            this.buscarCatalogo("tipo_item", tipoItemExport, "tipo_item_exportacion");

            // Code "4" records an error, but building continues.
            if (tipoItemExport.equals("4")) {
                setErrores("emisor tipo_item_exportacion:", " El tipo de item a exportar no es válido");
            }

            // Type "2" skips recinto_fiscal and regimen entirely; every other type requires both
            // and checks them in their catalogs.
            if(!tipoItemExport.equals("2")){
                String recintoFiscal = this.validaNull(this.json.get("recinto_fiscal"), "recinto_fiscal");
                String regimen = this.validaNull(this.json.get("regimen"), "regimen");

                this.buscarCatalogo("recinto_fiscal", recintoFiscal, "recinto_fiscal");
                this.buscarCatalogo("regimen", regimen, "regimen");

                this.recintoFiscal =  recintoFiscal;
                this.regimen = regimen;
            }
 
            // tipoItemExport is stored only here, after all checks, and generarResumen reads it.
            this.emisor = jsonEmisor;
            this.tipoItemExport = tipoItemExport;

            return this.objectMapper.valueToTree(this.jsonEmisor());          

        } catch (Exception e) {}
        return null;
    }

    /**
     * Genera json con información del receptor
     * @return object receptor en json
     */
    public JsonNode generarReceptor(){
        try {

            JsonNode jsonReceptor = !this.json.has("receptor") ? null : this.json.get("receptor");

            if(jsonReceptor == null){
                setErrores("receptor", "El campo receptor es requerido");
                return null;
            }

            // Each required receptor field is checked under a "receptor:" label; only
            // tipo_documento, numero_documento and tipo_persona are kept for further checks.
            String tipoDocumento = this.validaNull(jsonReceptor.get("tipo_documento"), "receptor: tipo_documento");
            String numeroDocumento = this.validaNull(jsonReceptor.get("numero_documento"), "receptor: numero_documento");
            this.validaNull(jsonReceptor.get("codigo_pais"), "receptor: codigo_pais");
            String tipoPersona = this.validaNull(jsonReceptor.get("tipo_persona"), "receptor: tipo_persona");
            this.validaNull(jsonReceptor.get("nombre"), "receptor: nombre");
            this.validaNull(jsonReceptor.get("descripcion_actividad"), "receptor: descripcion_actividad");
            this.validaNull(jsonReceptor.get("complemento"), "receptor: complemento");
            this.validaNull(jsonReceptor.get("correo"), "receptor: correo");

            this.buscarCatalogo("tipo_identificacion", tipoDocumento, "receptor: tipo_documento");
            this.buscarCatalogo("tipo_persona", tipoPersona, "receptor: tipo_persona");

            // numero_documento is checked through validaIdentificacion together with its
            // tipo_documento.
            this.validaIdentificacion(tipoDocumento, numeroDocumento, "receptor: numero_documento");

            // nrc is optional and validated only when present.
            if(jsonReceptor.has("nrc")){

               this.validaIdentificacion("nrc", jsonReceptor.get("nrc").asText(), "receptor: nrc");
            }

            this.receptor = jsonReceptor;         

            return this.objectMapper.valueToTree(this.jsonReceptor());

        } catch (Exception e) {}
        return null;
    }

    /**
     * Genera json con información de la venta a un tercero
     * @return object vental a un tercero en json
     */
    public JsonNode generarVentaTercero(){
        try {

            JsonNode jsonventaTercero = !this.json.has("venta_tercero") ? null : this.json.get("venta_tercero");

            // venta_tercero is optional; when it is absent the section is null and no error is
            // recorded.
            if(jsonventaTercero == null) return null;
 
            this.ventaTercero = jsonventaTercero;

            return this.objectMapper.valueToTree(this.jsonVentaTercero());

        } catch (Exception e) {}
        return null;
    }

    /**
     * Genera json con el cuerpo del documento
     * @return object cuerpo en json
     */
    public List<Object> generarCuerpo(){
        try{

            List<Object> listItems = new ArrayList<>();
            JsonNode jsonItems = !this.json.has("items") ? null : this.json.get("items");

            // At least one item is required and at most 2000 are accepted.
            if(jsonItems == null || jsonItems.size() == 0){
                setErrores("items", "El campo items es requerido");
                return null;
            }

            Integer longitudMaxima = 2000;
            
            if(jsonItems.size() > longitudMaxima){
                setErrores("items", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            int numItem = 1;
            
            for(JsonNode item : jsonItems){
                Map<String, Object> jsonItem = new HashMap<>();
                Double ventaGravada = 0.0;
                // no_gravada, descuento and codigo are optional per item, and missing amounts
                // default to 0.
                Double noGravada = item.has("no_gravada") ? item.get("no_gravada").asDouble() : 0;
                Double descuento = item.has("descuento") ? item.get("descuento").asDouble() : 0.0;
                String codigo = item.has("codigo") ? item.get("codigo").asText() : null;
                String cantidad = this.validaNull(item.get("cantidad"), "item " + numItem + ": cantidad");
                String unidadMedida = this.validaNull(item.get("unidad_medida"), "item " + numItem + ": unidad_medida");
                String descripcion = this.validaNull(item.get("descripcion"), "item " + numItem + ": descripcion");
                String precioUnitario = this.validaNull(item.get("precio_unitario"), "item " + numItem + ": precio_unitario");
                // Quantity, price, discount and non-taxed amount each go through validaDecimales
                // with a limit argument of 8.
                validaDecimales("item " + numItem + ": cantidad", cantidad, 8);
                validaDecimales("item " + numItem + ": precio_unitario", precioUnitario, 8);
                validaDecimales("item " + numItem + ": descuento", descuento, 8);
                validaDecimales("item " + numItem + ": no_gravada", noGravada, 8);
                buscarCatalogo("unidad_medida", unidadMedida, "item " + numItem + ": unidad_medida");

                // The discount is rounded to two decimals before use, so the line amount and
                // montoDescu use the same value.
                descuento = Double.valueOf(df.format(descuento));
         
                // Line amount = cantidad × precio_unitario − rounded discount, then rounded to two
                // decimals, e.g. 3 × 2.50 − 1.00 = 6.50.
                Double montoItem = (Double.parseDouble(cantidad) * Double.parseDouble(precioUnitario)) - descuento;
                Double precioUni =  Double.parseDouble(precioUnitario);

                montoItem = Double.valueOf(df.format(montoItem));

                // A negative amount records an error, but the item is still added; an amount of
                // exactly zero passes.
                if ( montoItem < 0.0) {
                    setErrores("item " + numItem + ": monto_item", "El descuento no puede ser mayor o igual al monto ($" + (Double.parseDouble(cantidad) * Double.parseDouble(precioUnitario)) + ")");
                }

                montoItem = formatDouble(montoItem, 8);

                ventaGravada = montoItem;
                // Every item carries the single tributo code "C3".
                String[] tributos = {"C3"};


                jsonItem.put("numItem", numItem);
                jsonItem.put("cantidad", Double.parseDouble(cantidad));
                jsonItem.put("codigo", codigo);
                // unidad_medida must parse as an integer; a non-numeric code throws and is caught
                // below as an items error.
                jsonItem.put("uniMedida", Integer.parseInt(unidadMedida));
                jsonItem.put("descripcion", descripcion);
                jsonItem.put("precioUni", precioUni);
                jsonItem.put("montoDescu", descuento);
                jsonItem.put("ventaGravada", ventaGravada);
                jsonItem.put("noGravado", noGravada);
                jsonItem.put("tributos", tributos);

                listItems.add(jsonItem); 

                // The totals are summed from the values stored in the item map, so they match the
                // numbers that appear in the items.
                this.ventaGravada += formatDouble(jsonItem.get("ventaGravada").toString(), 8);
                this.ventaNoGravada +=  formatDouble(jsonItem.get("noGravado").toString(), 8);
                this.totalDescuentoItem += formatDouble(jsonItem.get("montoDescu").toString(), 8);
                numItem++;
            }
        return listItems;
        } catch (Exception e) {
            // Unlike the other generators, this method records an exception such as a non-numeric
            // cantidad as an items error, and the partly built list is dropped.
            setErrores("items", "Error al generar cuerpo: " + e);
        }
        return null;
    }

    /**
     * Genera json con el resumen del documento
     * @return object resumen en json
     */
    public JsonNode generarResumen(){
        try{
            Map<String, Object> resumen = new HashMap<>();
            String codIncoterm = null;
            String nombreIncoterm = null;

            // descuento_global, porcentaje_descuento, flete and seguro default to zero when
            // absent.
            Double descuentoGravadas = this.json.has("descuento_global") ?  this.json.get("descuento_global").asDouble() : 0.0;
            Double porcentajeDescuento = this.json.has("porcentaje_descuento") ? this.json.get("porcentaje_descuento").asDouble() : 0.0;
            Double flete = this.json.has("flete") ? this.json.get("flete").asDouble() : 0;
            Double seguro = this.json.has("seguro") ? this.json.get("seguro").asDouble() : 0;

            // Incoterms are required only when tipoItemExport is not "2", and the nombre of the
            // catalog entry gives descIncoterms; generarEmisor must already have set
            // tipoItemExport.
            if (!(this.tipoItemExport.equals("2"))) {
                codIncoterm = this.validaNull(this.json.get("codigo_incoterm"), "codigo_incoterm");
                nombreIncoterm = this.buscarCatalogo("incoterms", codIncoterm, "codigo_incoterm").get("nombre").asText();
            }

            String condicionPago = this.validaNull(this.json.get("condicion_pago"), "condicion_pago");
            // observaciones defaults to the text "no aplica".
            String observaciones = this.json.has("observaciones") ? this.json.get("observaciones").asText() : "no aplica";
            String numPagoElectronico = this.json.has("numero_pago_electronico") ? this.json.get("numero_pago_electronico").asText() : null;


            this.buscarCatalogo("condicion_operacion", condicionPago, "condicion_pago");

            List<Object> listPagos = null;
            JsonNode jsonPagos = !this.json.has("pagos") ? null : this.json.get("pagos");

            // For any condicion_pago other than "2", pagos must be non-empty, and missing pagos
            // records an error and leaves resumen null; for "2", pagos are optional and are
            // checked with validarPagosCredito.
            if(!"2".equals(condicionPago)){
                if(jsonPagos == null || jsonPagos.size() == 0){
                    setErrores("pagos", "El campo pagos es requerido");
                    return null;
                }
                this.pagos = jsonPagos;
                listPagos = validarPagos();
            }else{
                if(!this.json.has("pagos")){
                    listPagos = null;
                }else{
                    this.pagos = jsonPagos;
                    listPagos = validarPagosCredito();
                }
            }

            // The 200 threshold is compared with the unrounded gravada total, before that total is
            // rounded below.
            if(this.ventaGravada > 200 && (!this.json.get("receptor").has("nombre") || this.json.get("receptor").get("nombre").asText().equals(""))){
                setErrores("receptor: nombre", "El campo receptor: nombre es requerido si el monto facturado es mayor a 200");
            }

            // A positive percentage replaces descuento_global, e.g. ventaGravada 150 at 10 percent
            // gives a discount of 15.00.
            if(porcentajeDescuento > 0){
                descuentoGravadas = formatDouble(this.ventaGravada * (porcentajeDescuento / 100), 2);
            }

            // Continuing that example with flete 5, seguro 2 and non-taxed 3: montoTotalOperacion
            // = (150 − 15) + 5 + 2 = 142.00 and totalPagar = 142.00 + 3 = 145.00; totalDescu adds
            // the item discounts to the 15.00.
            Double subTotalVentas = this.ventaGravada;
            Double totalDescuentos = formatDouble(descuentoGravadas + this.totalDescuentoItem, 2);
            Double montoTotalOperacion = formatDouble((subTotalVentas - descuentoGravadas) + flete + seguro, 2);
            Double totalPagar = formatDouble(montoTotalOperacion + this.ventaNoGravada, 2);

            // totalPago is zeroed by generarJson and is compared with totalPagar through
            // compareTolerance only when it is positive.
            if(this.totalPago > 0 && !compareTolerance(this.totalPago, totalPagar)){
                setErrores("pagos", "El total de los pagos es diferente al total a pagar ($" + totalPagar + ")");
            }

            // The stored totals are rounded to two decimals only now, after every calculation has
            // used the full values, and resumen reports the rounded figures.
            this.ventaGravada = formatDouble(this.ventaGravada, 2);
            this.ventaNoGravada = formatDouble(this.ventaNoGravada, 2);

            resumen.put("totalGravada", this.ventaGravada);
            resumen.put("descuento", descuentoGravadas);
            resumen.put("porcentajeDescuento", porcentajeDescuento);
            resumen.put("totalDescu", totalDescuentos);
            resumen.put("flete", flete);
            resumen.put("seguro", seguro);
            resumen.put("montoTotalOperacion", montoTotalOperacion);
            resumen.put("totalNoGravado", this.ventaNoGravada);
            resumen.put("totalPagar", totalPagar);
            // totalLetras is produced from the string form of the rounded totalPagar.
            resumen.put("totalLetras", numeroLetras.Convertir(String.valueOf(totalPagar), false));
            // condicion_pago must parse as an integer; otherwise the catch leaves resumen null.
            resumen.put("condicionOperacion", Integer.parseInt(condicionPago));
            resumen.put("pagos", listPagos);
            resumen.put("codIncoterms", codIncoterm);
            resumen.put("descIncoterms", nombreIncoterm);
            resumen.put("numPagoElectronico", numPagoElectronico);
            resumen.put("observaciones", observaciones);

            return this.objectMapper.valueToTree(resumen);

        } catch (Exception e) {}
        return null;
    }

    /**
     * Genera json con el apendice del documento
     * @return object apendice en json
     */
    public List<Object> generaApendice(){
        try {
            JsonNode jsonApendice = !this.json.has("apendice") ? null : this.json.get("apendice");

            // Same rule as otros_documentos: an absent or empty apendice is allowed, and more than
            // 10 entries records an error.
            if(jsonApendice == null || jsonApendice.size() == 0) return null;

            Integer longitudMaxima = 10;

            if(jsonApendice.size() > longitudMaxima){
                setErrores("apendice", "Campo excede la longitud maxima (" + longitudMaxima + ")");
                return null;
            }

            this.apendice = jsonApendice;
            return jsonApendice();

        } catch (Exception e) {}
        return null;
    }
}
