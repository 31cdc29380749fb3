/*
 * Builds the pieces of an electronic document's JSON from Jackson JsonNode input held in public
 * fields. Each value is checked as it is read, and problems are recorded through the inherited
 * setErrores without stopping the build. A caller first assigns fields such as tipoDte, emisor,
 * receptor, pagos and tributos, then calls the json* and validar* methods. Each method returns a
 * HashMap or ArrayList keyed by output names, and tipoDte decides which keys are added or removed.
 * validarPagos, validarPagosCredito and validarTributos also add to the running totals totalPago
 * and sumaTributos, so calling one of them twice on the same instance counts its amounts twice.
 */
package com.ixtaren.generador;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtaren.Helper.Helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method reads its input from these public fields rather than from parameters, so a field
 * must be assigned before its method runs; for example, iterating a null documentosRelacionados
 * throws, and jsonDocRelacionados then ends in its catch.
 */
public class GeneradorJson extends Helper {

    /**
     * Compared with string literals throughout, mostly as tipoDte.equals(...), so it must be
     * non-null before any method except validarDocItem is called.
     */
    public String tipoDte = null;
    public String ambiente = null;
    public String tipoItemExport = null;
    public String recintoFiscal = null;
    public String regimen = null;


    /**
     * Written unchanged into the identification block.
     */
    public int version = 1;
    /**
     * Running sum of payment amounts; starts at 0.0 and nothing in this class resets it, so it
     * grows across calls on the same instance.
     */
    public Double totalPago = 0.0;
    /**
     * Running sum of the tributo values whose codes are not in the informative list of
     * validarTributos.
     */
    public Double sumaTributos = 0.0;
    public String numeroControl = null;
    /**
     * Assigned once when the instance is created, from the inherited uuid(), and emitted as
     * codigoGeneracion, so every document built by one instance carries the same code.
     */
    public String uuid = uuid();
    /**
     * Parsed with Integer.parseInt in jsonIdentificacion; a null or non-numeric value throws
     * NumberFormatException, which is not caught there.
     */
    public String tipoContingencia = null;
    public String motivoContingencia = null;
    /**
     * Copied as-is to codEstable in jsonEmisor.
     */
    public String establecimiento = null;

    public JsonNode documentosRelacionados = null;
    public JsonNode otrosDocs = null;
    /**
     * The tipo_documento values jsonDocRelacionados accepts; if it is null, contains throws and
     * the catch records one error for the whole block.
     */
    public List<String> docAceptados = null;
    public JsonNode pagos = null;
    /**
     * A HashMap, so validarTributos emits tributos in hash order, not insertion order.
     */
    public Map<String, Double> tributos = new HashMap<String, Double>();
    public JsonNode emisor = null;
    public JsonNode receptor = null;
    public JsonNode ventaTercero = null;
    public JsonNode extension = null;
    public JsonNode apendice = null;


    /**
     * Builds the identification block from the fields plus fixed values; there is no try, so a
     * failed parse reaches the caller.
     */
    public Map<String, Object> jsonIdentificacion() {
        Map<String, Object> identificacion = new HashMap<String, Object>();
        // SimpleDateFormat uses the JVM default time zone, so fecEmi and horEmi reflect the server
        // clock at the moment of the call.
        SimpleDateFormat dayF = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeF = new SimpleDateFormat("HH:mm:ss");
        identificacion.put("version", version);
        identificacion.put("ambiente", ambiente);
        identificacion.put("tipoDte", tipoDte);
        identificacion.put("numeroControl", numeroControl);
        identificacion.put("codigoGeneracion", uuid);
        identificacion.put("tipoModelo", 2);
        identificacion.put("tipoOperacion", 2);
        identificacion.put("tipoContingencia", Integer.parseInt(tipoContingencia));
        identificacion.put("motivoContin", motivoContingencia);
        identificacion.put("fecEmi", dayF.format(new Date()));
        identificacion.put("horEmi", timeF.format(new Date()));
        identificacion.put("tipoMoneda", "USD");
        // For tipoDte "11" the same motivo value moves from key motivoContin to key
        // motivoContigencia, spelled exactly as shown.
        if (tipoDte.equals("11")){
            identificacion.remove("motivoContin");
            identificacion.put("motivoContigencia",motivoContingencia);
        }
        return identificacion;
    }

    /**
     * Each entry is checked for duplicates, allowed type, same type as its predecessor, and its
     * tipo_generacion catalog entry; failed checks are recorded but the entry is still added, so
     * the list can contain flagged entries.
     */
    public List<Object> jsonDocRelacionados() {
        try {
            List<Object> listDocRelacionados = new ArrayList<Object>();
            // Document numbers seen so far, used only to detect repeats.
            List<String> listaDocumentos = new ArrayList<String>();
            // Holds the previous entry's type; the check compares each entry only with the one
            // before it, so types "03","05","05" flag entry 2 but not entry 3, and "03","03","05"
            // flag only entry 3.
            String tipoRelacionado = "";

            int index = 1;

            for (JsonNode item : documentosRelacionados) {
                String tipoDoc = validaNull(item.get("tipo_documento"), "documentos_relacionados " + index + ": tipo_documento");
                String numeroDoc = validaNull(item.get("numero_documento"), "documentos_relacionados " + index + ": numero_documento");
                String fechaEmision = validaNull(item.get("fecha_emision"), "documentos_relacionados " + index + ": fecha_emision");
                String tipoGeneracion = validaNull(item.get("tipo_generacion"), "documentos_relacionados " + index + ": tipo_generacion");

                // A number seen three times is flagged twice, once for each repeat, and all three
                // copies stay in the output.
                if (listaDocumentos.contains(numeroDoc)) {
                    setErrores("documentos_relacionados " + index + ": numero_documento", "Documento ya fue agregado");
                }

                if (!docAceptados.contains(tipoDoc)) {
                    setErrores("documentos_relacionados " + index + ": tipo_documento", "El tipo de documento no es valido");
                }

                if (index > 1 && !tipoRelacionado.equals(tipoDoc)) {
                    setErrores("documentos_relacionados " + index + ": tipo_documento", "No se puede relacionar documentos de diferentes tipos");
                }

                buscarCatalogo("tipo_generacion",tipoGeneracion,"documentos_relacionados " + index + ": tipo_generacion");
                Map<String, Object> docRelacionado = new HashMap<String, Object>();

                docRelacionado.put("tipoDocumento", tipoDoc);
                // A non-numeric tipo_generacion throws here; the catch records one error and
                // returns null, discarding entries already built.
                docRelacionado.put("tipoGeneracion",Integer.parseInt(tipoGeneracion));
                docRelacionado.put("numeroDocumento", numeroDoc);
                docRelacionado.put("fechaEmision", fechaEmision);

                listDocRelacionados.add(docRelacionado);
                listaDocumentos.add(numeroDoc);
                tipoRelacionado = tipoDoc;
                index++;
            }

            return listDocRelacionados;

        } catch (Exception e) {
            setErrores("documentos_relacionados", "Error al generar documentos relacionados: " + e);
            return null;
        }


    }

    /**
     * Turns each otros_documentos entry into a map whose fields depend on both codigo and tipoDte.
     * Any exception returns null without recording an error.
     */
    public List<Object> jsonOtrosDocs() {
        try {
            List<Object> listOtrosDoc = new ArrayList<Object>();

            int index = 1;

            for (JsonNode item : otrosDocs) {
                Map<String, Object> otrosDoc = new HashMap<String, Object>();
                // Starts as an empty map and ends in one of three states: null for codes 1 and 2,
                // filled for code 3 on tipoDte "01" or "03", or empty otherwise; the medico key
                // then carries that value unless tipoDte is "11".
                Map<String, Object> jsonMedico = new HashMap<String, Object>();
                String codigo = validaNull(item.get("codigo"), "otros_documentos " + index + ": codigo");
                buscarCatalogo("otros_documentos", codigo, "otros_documentos " + index + ": codigo");

                String descripcion = null;
                String detalle = null;

                // The invalid-code errors are recorded, but the entry is still built and added to
                // the list.
                if (codigo.equals("4") && !"11".equals(tipoDte)) {
                    setErrores("otros_documentos " + index + ": codigo", "El codigo 4 no es válido para el tipo de documento");
                }

                if (codigo.equals("3") && tipoDte.equals("11")) {
                    setErrores("otros_documentos " + index + ": codigo", "El codigo 3 no es válido para el tipo de documento");
                }

                // Only codes 1 and 2 read descripcion and detalle; for every other code both keys
                // are emitted with null.
                if (codigo.equals("1") || codigo.equals("2")) {
                    descripcion = validaNull(item.get("descripcion"), "otros_documentos " + index + ": descripcion");
                    detalle = validaNull(item.get("detalle"), "otros_documentos " + index + ": detalle");
                    jsonMedico = null;
                }

                if (codigo.equals("3") && (tipoDte.equals("01") || tipoDte.equals("03"))) {
                    JsonNode medico = item.has("medico") ? item.get("medico") : null;

                    // A missing medico records an error and skips the whole entry; index is still
                    // incremented, so labels of later entries keep their positions.
                    if (medico == null) {
                        setErrores("otros_documentos " + index + ": medico", "El campo medico es requerido");
                        index++;
                        continue;
                    }

                    String nombre = validaNull(medico.get("nombre"), "otros_documentos " + index + ": medico: nombre");
                    String nit = validaNull(medico.get("nit"), "otros_documentos " + index + ": medico: nit");
                    String documento = validaNull(medico.get("documento"), "otros_documentos " + index + ": medico: documento");
                    String tipoServicio = validaNull(medico.get("tipo_servicio"), "otros_documentos " + index + ": medico: tipo_servicio");
                    buscarCatalogo("tipo_servicio_medico", tipoServicio, "otros_documentos " + index + ": medico: tipo_servicio");

                    // Checked with the same "36" identification kind used for the emisor and
                    // venta_tercero nit.
                    validaIdentificacion("36", nit, "otros_documentos " + index + ": medico: nit");

                    jsonMedico.put("nombre", nombre);
                    jsonMedico.put("nit", nit);
                    jsonMedico.put("docIdentificacion", documento);
                    jsonMedico.put("tipoServicio", Integer.parseInt(tipoServicio));
                }

                // Transport fields are put on the entry map itself, not nested, and only when
                // codigo is 4 and tipoDte is "11".
                if (codigo.equals("4") && tipoDte.equals("11")) {
                    String modoTransporte = validaNull(item.get("modo_transporte"), "otros_documentos " + index + ": modo_transporte");
                    String placaTransporte = validaNull(item.get("placa_transporte"), "otros_documentos " + index + ": placa_transporte");
                    String numConductor = validaNull(item.get("identificacion_conductor"), "otros_documentos " + index + ": identificacion_conductor");
                    String nombreConductor = validaNull(item.get("nombre_conductor"), "otros_documentos " + index + ": nombre_conductor");

                    otrosDoc.put("modoTransp", modoTransporte);
                    otrosDoc.put("placaTransp", placaTransporte);
                    otrosDoc.put("numConductor", numConductor);
                    otrosDoc.put("nombreConductor", nombreConductor);
                }

                // A non-numeric codigo throws here, which makes the whole method return null.
                otrosDoc.put("codDocAsociado", Integer.parseInt(codigo));
                otrosDoc.put("descDocumento", descripcion);
                otrosDoc.put("detalleDocumento", detalle);
                otrosDoc.put("medico", jsonMedico);

                // For tipoDte "11" the medico key is removed, so it is absent rather than null.
                if (tipoDte.equals("11")) {
                    otrosDoc.remove("medico");
                }

                listOtrosDoc.add(otrosDoc);
                index++;
            }
            return listOtrosDoc;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Builds the emisor block from this.emisor and the establecimiento field, checking required
     * fields, identifiers, e-mail and catalogs; failed checks are recorded and the block is still
     * returned.
     */
    public Map<String, Object> jsonEmisor() {
        try {
            Map<String, Object> emisor = new HashMap<String, Object>();
            JsonNode jsonEmisor = this.emisor;

            String departamento =null;
            String municipio =null;
            String complemento =null;
            String codEstable = establecimiento;
            // has() is true even for an explicit JSON null, and Jackson's asText() on a null node
            // returns the text "null", so such a value passes through as that string.
            String codEstableMH = jsonEmisor.has("codigo_establecimiento_mh") ? jsonEmisor.get("codigo_establecimiento_mh").asText() : null;
            String puntoVenta = jsonEmisor.has("codigo_punto_venta") ? jsonEmisor.get("codigo_punto_venta").asText() : null;
            String puntoVentaMH = jsonEmisor.has("codigo_punto_venta_mh") ? jsonEmisor.get("codigo_punto_venta_mh").asText() : null;

            String nit = validaNull(jsonEmisor.get("nit"), "emisor: nit");
            String nrc = validaNull(jsonEmisor.get("nrc"), "emisor: nrc");
            String nombre = validaNull(jsonEmisor.get("nombre"), "emisor: nombre");
            String codActividad = validaNull(jsonEmisor.get("codigo_actividad"), "emisor: codigo_actividad");
            String nombreComercial = validaNull(jsonEmisor.get("nombre_comercial"), "emisor: nombre_comercial");
            String telefono = validaNull(jsonEmisor.get("telefono"), "emisor: telefono");
            String correo = validaNull(jsonEmisor.get("correo"), "emisor: correo");
            String tipoEstable = validaNull(jsonEmisor.get("tipo_establecimiento"), "emisor: tipo_establecimiento");

            validaIdentificacion("36", nit, "emisor: nit");
            validaIdentificacion("nrc", nrc, "emisor: nrc");
            validaCorreo(correo, "emisor: correo");

            // The catalog entry's nombre becomes descActividad; any exception during the lookup
            // lands in the catch, which records an error and returns null.
            String descActividad = buscarCatalogo("actividad_economica", codActividad, "emisor: actividad_economica").get("nombre").asText();
            buscarCatalogo("tipo_establecimiento", tipoEstable, "emisor: tipo_establecimiento");

            // A missing direccion records an error, but the method continues and emits a direccion
            // map whose three values are null.
            if (jsonEmisor.has("direccion")) {
                JsonNode jsonDireccion = jsonEmisor.get("direccion");
                departamento = validaNull(jsonDireccion.get("departamento"), "emisor-direccion: departamento");
                municipio = validaNull(jsonDireccion.get("municipio"), "emisor-direccion: municipio");
                complemento = validaNull(jsonDireccion.get("complemento"), "emisor-direccion: complemento");

                buscarCatalogo("departamento", departamento, "emisor-direccion: departamento");
                validarMunicipio(municipio, departamento, "emisor-direccion: municipio");
            } else {
                setErrores("Emisor-direccion", "El campo direccion es requerido");
            }


            Map<String, Object> direccion = new HashMap<String, Object>();
            direccion.put("departamento", departamento);
            direccion.put("municipio", municipio);
            direccion.put("complemento", complemento);


            emisor.put("nit", nit);
            emisor.put("nrc", nrc);
            emisor.put("nombre", nombre);
            emisor.put("codActividad", codActividad);
            emisor.put("descActividad", descActividad);
            emisor.put("nombreComercial", nombreComercial);
            emisor.put("telefono", telefono);
            emisor.put("correo", correo);
            emisor.put("tipoEstablecimiento", tipoEstable);
            emisor.put("direccion", direccion);
            emisor.put("codEstable", codEstable);
            emisor.put("codEstableMH", codEstableMH);
            emisor.put("codPuntoVenta", puntoVenta);
            emisor.put("codPuntoVentaMH", puntoVentaMH);

            // For tipoDte "05" and "06" the four establishment and point-of-sale keys are dropped
            // entirely.
            if (tipoDte.equals("05") || tipoDte.equals("06")) {
                emisor.remove("codEstableMH");
                emisor.remove("codEstable");
                emisor.remove("codPuntoVentaMH");
                emisor.remove("codPuntoVenta");
            }

            // For tipoDte "11" the export fields come from the public fields, not from the emisor
            // input; a null or non-numeric tipoItemExport throws and ends in the catch.
            if (tipoDte.equals("11")){
                emisor.put("tipoItemExpor",Integer.parseInt(tipoItemExport));
                emisor.put("recintoFiscal",recintoFiscal);
                emisor.put("regimen",regimen);
            }

            return emisor;
        }catch (Exception e){
            setErrores("emisor", "Error al generar emisor: " + e);
            return null;
        }
    }

    /**
     * Every receptor field is optional and read with has(); only the address subfields and the
     * catalog codes that are present are checked, and any exception returns null without recording
     * an error.
     */
    public Map<String, Object> jsonReceptor() {
        try {
            Map<String, Object> receptor = new HashMap<String, Object>();
            JsonNode jsonReceptor = this.receptor;

            String departamento =null;
            String municipio =null;

            String nrc = jsonReceptor.has("nrc") ? jsonReceptor.get("nrc").asText() : null;
            String correo = jsonReceptor.has("correo") ? jsonReceptor.get("correo").asText() : null;
            String codigoActividad = jsonReceptor.has("codigo_actividad") ? jsonReceptor.get("codigo_actividad").asText() : null;;
            String descActividad = null;

            String telefono = jsonReceptor.has("telefono") ? jsonReceptor.get("telefono").asText() : null;;
            String nombre = jsonReceptor.has("nombre") ? jsonReceptor.get("nombre").asText() : null;;
            String nombreComercial = jsonReceptor.has("nombre_comercial") ? jsonReceptor.get("nombre_comercial").asText() : null;;
            String tipoDocumento = jsonReceptor.has("tipo_documento") ? jsonReceptor.get("tipo_documento").asText() : null;;
            String numeroDocumento = jsonReceptor.has("numero_documento") ? jsonReceptor.get("numero_documento").asText() : null;;
            String bienTitulo = jsonReceptor.has("titulo_bienes") ? jsonReceptor.get("titulo_bienes").asText() : null;
            String codPais =  jsonReceptor.has("codigo_pais") ? jsonReceptor.get("codigo_pais").asText() : null;
            String nombrePais =null;

            validaCorreo(correo, "receptor: correo");

            if (jsonReceptor.has("direccion")) {
                JsonNode jsonDireccion = jsonReceptor.get("direccion");
                departamento = validaNull(jsonDireccion.get("departamento"), "receptor-direccion: departamento");
                municipio = validaNull(jsonDireccion.get("municipio"), "receptor-direccion: municipio");
                // complemento is checked but not kept; the output reuses the raw direccion node
                // instead of building a new map.
                validaNull(jsonDireccion.get("complemento"), "receptor-direccion: complemento");

                buscarCatalogo("departamento", departamento, "receptor-direccion: departamento");
                validarMunicipio(municipio, departamento, "receptor-direccion: municipio");
            }

            if (codigoActividad != null) {
                // Runs only when codigo_actividad was given; otherwise descActividad stays null.
                descActividad = buscarCatalogo("actividad_economica", codigoActividad, "receptor: codigo_actividad").get("nombre").asText();
            }

            if (codPais != null) {
                nombrePais = buscarCatalogo("pais", codPais, "receptor: codigo_pais").get("nombre").asText();
            }

            receptor.put("tipoDocumento", tipoDocumento);
            receptor.put("numDocumento", numeroDocumento);
            receptor.put("nrc", nrc);
            receptor.put("nombre", nombre);
            receptor.put("codActividad", codigoActividad);
            receptor.put("descActividad", descActividad);
            // The input JsonNode is placed in the output unchanged, so its snake_case keys and any
            // extra fields pass through.
            receptor.put("direccion", jsonReceptor.get("direccion"));
            receptor.put("telefono", telefono);
            receptor.put("correo", correo);

            // For these types the document number is emitted as nit, and the generic tipoDocumento
            // and numDocumento keys are removed.
            if (tipoDte.equals("03") || tipoDte.equals("05") || tipoDte.equals("06")) {
                receptor.put("nombreComercial", nombreComercial);
                receptor.put("nit", numeroDocumento);
                receptor.remove("tipoDocumento");
                receptor.remove("numDocumento");
            }

            if (tipoDte.equals("04")) {
                receptor.put("bienTitulo", bienTitulo);
                receptor.put("nombreComercial", nombreComercial);
            }

            // These reads use get() without has(); a missing descripcion_actividad, complemento or
            // tipo_persona makes the call on null throw, and the method returns null.
            if (tipoDte.equals("11")) {
                receptor.remove("codActividad");
                receptor.remove("nrc");
                receptor.remove("direccion");

                // Overwrites any catalog-derived descActividad with the text supplied in the
                // input.
                receptor.put("descActividad", jsonReceptor.get("descripcion_actividad").asText());
                receptor.put("complemento", jsonReceptor.get("complemento").asText());
                receptor.put("tipoPersona",  jsonReceptor.get("tipo_persona").asInt());
                receptor.put("tipoPersona", jsonReceptor.get("tipo_persona").asInt());
                receptor.put("codPais",codPais);
                receptor.put("nombrePais",nombrePais);
                receptor.put("nombreComercial", nombreComercial);
            }

            return receptor;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Requires nit and nombre and checks the nit; a null ventaTercero field throws and the method
     * returns null.
     */
    public Map<String, Object> jsonVentaTercero() {
        try {
            Map<String, Object> ventaTercero = new HashMap<String, Object>();
            JsonNode jsonventaTercero = this.ventaTercero;

            String nit = validaNull(jsonventaTercero.get("nit"), "venta_tercero: nit");
            String nombre = validaNull(jsonventaTercero.get("nombre"), "venta_tercero: nombre");

            validaIdentificacion("36", nit, "venta_tercero: nit");

            ventaTercero.put("nit", nit);
            ventaTercero.put("nombre", nombre);
            return ventaTercero;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the extension keys in both paths; with no input every value is null rather than the
     * map being empty.
     */
    public Map<String, Object> jsonExtension() {
        try {
            Map<String, Object> extension = new HashMap<String, Object>();
            JsonNode jsonExtension = this.extension;

            if (this.extension == null) {
                extension.put("nombEntrega", null);
                extension.put("docuEntrega", null);
                extension.put("nombRecibe", null);
                extension.put("docuRecibe", null);
                extension.put("observaciones", null);
                extension.put("placaVehiculo", null);
                // placaVehiculo is dropped for "04", "05" and "06", both here and in the path
                // below.
                if (tipoDte.equals("04") || tipoDte.equals("05") || tipoDte.equals("06")) {
                    extension.remove("placaVehiculo");
                }
                return extension;
            }

            // Every extension field is optional; absent ones become null.
            String nombEntrega = jsonExtension.has("nombre_entrega") ? jsonExtension.get("nombre_entrega").asText() : null;
            String docuEntrega = jsonExtension.has("documento_entrega") ? jsonExtension.get("documento_entrega").asText() : null;
            String nombRecibe = jsonExtension.has("nombre_recibe") ? jsonExtension.get("nombre_recibe").asText() : null;
            String docuRecibe = jsonExtension.has("documento_recibe") ? jsonExtension.get("documento_recibe").asText() : null;
            String observaciones = jsonExtension.has("observaciones") ? jsonExtension.get("observaciones").asText() : null;
            String placaVehiculo = jsonExtension.has("placa_vehiculo") ? jsonExtension.get("placa_vehiculo").asText() : null;

            extension.put("nombEntrega", nombEntrega);
            extension.put("docuEntrega", docuEntrega);
            extension.put("nombRecibe", nombRecibe);
            extension.put("docuRecibe", docuRecibe);
            extension.put("observaciones", observaciones);
            extension.put("placaVehiculo", placaVehiculo);

            if (tipoDte.equals("04") || tipoDte.equals("05") || tipoDte.equals("06")) {
                extension.remove("placaVehiculo");
            }
            return extension;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Copies campo, etiqueta and valor from each apendice entry in input order; a null apendice
     * field throws and returns null.
     */
    public List<Object> jsonApendice() {
        try {
            JsonNode jsonApendice = this.apendice;

            int index = 1;
            List<Object> listApendice = new ArrayList<Object>();

            for (JsonNode item : jsonApendice) {
                Map<String, Object> apendice = new HashMap<String, Object>();
                String campo = validaNull(item.get("campo"), "apendice" + index + ": campo");
                String etiqueta = validaNull(item.get("etiqueta"), "apendice " + index + ": etiqueta");
                String valor = validaNull(item.get("valor"), "apendice " + index + ": valor");

                apendice.put("campo", campo);
                apendice.put("etiqueta", etiqueta);
                apendice.put("valor", valor);

                listApendice.add(apendice);
                index++;
            }
            return listApendice;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Each payment needs tipo and monto. plazo, periodo and referencia are always emitted as null,
     * and each amount is added to totalPago.
     */
    public List<Object> validarPagos() {
        try {
            int index = 1;
            List<Object> listPagos = new ArrayList<Object>();
            for (JsonNode pago : pagos) {
                Map<String, Object> jsonPago = new HashMap<String, Object>();
                String formaPago = validaNull(pago.get("tipo"), "pagos " + index + ": tipo");
                // Double.valueOf throws on a null or non-numeric string, which ends the whole
                // method in the catch and returns null.
                Double valorPago = Double.valueOf(validaNull(pago.get("monto"), "pagos " + index + ": monto"));

                validaDecimales("pago " + index + " monto", valorPago, 2);

                if (formaPago != null) {
                    buscarCatalogo("forma_pago", formaPago, "pagos " + index + ": forma_pago");
                }

                // A zero or negative amount is recorded as an error but is still listed and still
                // added to totalPago.
                if (valorPago <= 0) {
                    setErrores("pagos " + index + ": monto", "El monto debe ser mayor a 0");
                }

                jsonPago.put("codigo", formaPago);
                jsonPago.put("montoPago", valorPago);
                jsonPago.put("plazo",null);
                jsonPago.put("periodo",null);
                jsonPago.put("referencia",null);

                listPagos.add(jsonPago);
                // The total receives the formatDouble result with 2 decimals, while montoPago
                // keeps the parsed value.
                this.totalPago += formatDouble(valorPago, 2);

                index++;
            }
            return listPagos;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every payment field is optional here: a missing monto counts as 0.00 and a missing tipo is
     * emitted as codigo "99".
     */
    public List<Object> validarPagosCredito() {
        try {
            int index = 1;
            List<Object> listPagos = new ArrayList<Object>();
            for (JsonNode pago : pagos) {
                Map<String, Object> jsonPago = new HashMap<String, Object>();

                String formaPago  = pago.has("tipo") ? pago.get("tipo").asText() : null;
                Double valorPago = pago.has("monto") ? Double.valueOf(pago.get("monto").asText()) : 0.00;
                String referencia = pago.has("referencia") ? pago.get("referencia").asText() : null;
                String plazo = pago.has("plazo") ? pago.get("plazo").asText() : null;
                String periodo = pago.has("periodo") ? pago.get("periodo").asText() : null;

                if (formaPago != null) {
                    buscarCatalogo("forma_pago", formaPago, "pagos " + index + ": forma_pago");
                }

                // The decimal check runs only for positive amounts, so zero or negative amounts
                // pass without any error.
                if (valorPago > 0) {
                    validaDecimales("pago " + index + " monto", valorPago, 2);

                }

                // When plazo is present, periodo becomes required and is parsed to an int; without
                // plazo, periodo is emitted as null even if the input had one.
                if (plazo != null) {
                    buscarCatalogo("plazo", plazo, "pagos " + index + ": plazo");
                    periodo = validaNull(pago.get("periodo"), "pagos " + index + ": periodo");
                    jsonPago.put("periodo",Integer.parseInt(periodo));

                }else {
                    jsonPago.put("periodo",null);
                }

                jsonPago.put("codigo", formaPago != null ? formaPago : "99");
                jsonPago.put("montoPago", valorPago);
                jsonPago.put("referencia",referencia);
                jsonPago.put("plazo",plazo);

                listPagos.add(jsonPago);
                // Adds the unrounded amount, unlike validarPagos, which adds the formatDouble
                // result.
                this.totalPago += valorPago;
                index++;
            }
            return listPagos;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Emits one entry per tributos key with its catalog description and a value rounded to 2
     * decimals, and adds the non-informative values to sumaTributos.
     */
    public List<Object> validarTributos(Double totalGravada) {
        try {
            List<Object> listTributos = new ArrayList<Object>();

            // tributos starts as an empty map, but it is public and can be reassigned; a null map
            // gives null rather than an empty list.
            if (tributos == null) {
                return null;
            }

            // Tributos informativos: se listan pero no se suman al total
            List<String> informativos = Arrays.asList("C5", "C6", "C7", "19", "28", "31", "32", "33", "34", "35", "36", "37", "38", "39", "42", "43", "44", "50", "51", "52", "53", "54", "77", "78", "79", "85", "86", "91", "92", "A7");

            for (Map.Entry<String, Double> entry : tributos.entrySet()) {
                Map<String, Object> jsonTributos = new HashMap<String, Object>();
                JsonNode catTributo = buscarCatalogo("tributos", entry.getKey(), "tributos");
                Double valor = entry.getValue();

                // Code "20" ignores its map value and uses 13 percent of totalGravada; for
                // example, 250.0 gives 32.5. A null totalGravada fails on unboxing and the method
                // returns null.
                if (entry.getKey().equals("20")) {
                    valor = totalGravada * 0.13;
                }

                // Rounding happens before both the output and the sum, so sumaTributos adds the
                // same value that is listed.
                valor = formatDouble(valor, 2);

                jsonTributos.put("codigo", entry.getKey());
                jsonTributos.put("descripcion", catTributo.get("nombre").asText());
                jsonTributos.put("valor", valor);


                if (!informativos.contains(entry.getKey())) {
                    this.sumaTributos += valor;
                }

                listTributos.add(jsonTributos);
            }
            return listTributos;
        }catch (Exception e){
            return null;
        }

    }

    /**
     * Checks an item's document number against the raw documentosRelacionados input, not the list
     * built by jsonDocRelacionados; both failure paths record the same error for that item and
     * return false.
     */
    public Boolean validarDocItem(String documento, int index) {

        if (documentosRelacionados==null || documentosRelacionados.size()==0 ){
            setErrores("item " + index + ": numero_documento", "El documento relacionado no existe");
            return false;
        }

        for (JsonNode item : documentosRelacionados) {
            // An entry without numero_documento makes get() return null and asText() throw; this
            // method has no catch, so the exception reaches the caller.
            if (item.get("numero_documento").asText().equals(documento)) {
                return true;
            }
        }

        setErrores("item " + index + ": numero_documento", "El documento relacionado no existe");
        return false;
    }
}
