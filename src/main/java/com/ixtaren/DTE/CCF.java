/*
 * Builds a type "03", version 3 tax document as a Jackson JSON tree from the "documento" node of
 * the input, then validates it against a bundled JSON schema. generarJson calls one builder per
 * section in a fixed order. Most builders store their slice of the input on inherited fields and
 * delegate to an inherited json* method. generarCuerpo sums per-sale-type totals into private
 * fields that generarResumen later reads, so the body must be built before the summary. Problems
 * accumulate in the inherited errores list, and any error turns the result into an {ok:false,
 * errores} object.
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
 * Running totals and inherited state live on the instance between calls; generarJson resets them
 * first, so one instance can be reused for consecutive documents.
 */
public class CCF extends GeneradorJson {

  private ObjectMapper objectMapper = new ObjectMapper();
  private JsonNode json;
  /**
   * Totals per sale type, summed by generarCuerpo from item amounts already rounded to 2 decimals
   * and consumed by generarResumen; ventaIva is only ever set to 0.0 in this class, so the
   * retention and perception bases equal ventaGravada.
   */
  private Double ventaNoSujeta = 0.0;
  private Double ventaExenta   = 0.0;
  private Double ventaGravada  = 0.0;
  private Double ventaNoGravada = 0.0;
  private Double ventaIva      = 0.0;
  /**
   * Sum of the item-level montoDescu values; it is added only to totalDescu, not to subTotal,
   * because item amounts are already net of their own discount.
   */
  private Double totalDescuentoItem = 0.0;

  public CCF(JsonNode json) {
    // When the input has no "documento" key, json stays null and generarJson returns an error
    // before any builder runs, so the builders never call has on a null node.
    this.json = !json.has("documento") ? null : json.get("documento");
    // tipoDte is inherited and is also handed to each Tributos validator in generarCuerpo.
    this.tipoDte = "03";
    this.version = 3;
  }

  /**
   * Returns either the assembled document tree or an object with ok=false and the collected
   * errors; a missing "documento" yields a single message string instead of a list.
   */
  public JsonNode generarJson() {
    String path = "/resources/json/schemas/ccf-schema.json";
    // Errors, totals, totalPago, sumaTributos and the shared tributos list persist on the
    // instance, so without this reset a second call would add to the previous document's sums and
    // report its errors again.
    this.errores.clear();
    this.ventaNoSujeta = this.ventaExenta = this.ventaGravada = this.ventaNoGravada = this.ventaIva = this.totalDescuentoItem = 0.0;
    this.totalPago = this.sumaTributos = 0.0;
    this.tributos.clear();
    if(this.json == null) {
      Map<String, Object> returnData = new HashMap<String, Object>();
      returnData.put("ok", false);
      returnData.put("errores", "El campo documento es requerido");
      return this.objectMapper.valueToTree(returnData);
    }
    // Insertion order does not matter for the HashMap, but call order does: generarResumen reads
    // totals and tributes that generarCuerpo accumulates, so calling it earlier would give zero
    // totals.
    Map<String, Object> jsonDte = new HashMap<String, Object>();
    //generar identificacion
    jsonDte.put("identificacion", generarIdentificacion());

    //generar doc relacionados
    jsonDte.put("documentoRelacionado", generDocumentoRelacioado());
    //otros documentos
    jsonDte.put("otrosDocumentos", generarOtrosDocumentos());
    //emisor
    jsonDte.put("emisor", generarEmisor());
    //receptor
    jsonDte.put("receptor", generarReceptor());
    //venta tercero
    jsonDte.put("ventaTercero", generarVentaTercero());
    //cuerpo del documento
    jsonDte.put("cuerpoDocumento", generarCuerpo());
    //resumen
    jsonDte.put("resumen", generarResumen());
    //extension
    jsonDte.put("extension", generarExtension());
    //apendice
    jsonDte.put("apendice", generaApendice());
    //si hubiera errores de validación, se retonarn errores
    if(this.errores.size() > 0) {
      // Builder errors are reported before schema validation, so the schema only sees documents
      // with no recorded errors; sections that returned null from a caught exception without
      // recording an error still reach the schema check as null values.
      Map<String, Object> returnData = new HashMap<String, Object>();
      returnData.put("ok", false);
      returnData.put("errores", this.errores);
      return this.objectMapper.valueToTree(returnData);
    }
    // validar Json
    if(!validarSchema(objectMapper.valueToTree(jsonDte), getClass().getResourceAsStream(path))) {
      // The same errores list is returned here, so whatever validarSchema has added to it is what
      // the caller sees.
      Map<String, Object> returnData = new HashMap<String, Object>();
      returnData.put("ok", false);
      returnData.put("errores", this.errores);
      return this.objectMapper.valueToTree(returnData);
    }
    System.out.println("DTE Validado******************************");
    // The success shape carries no "ok" flag, unlike both error shapes above.
    return this.objectMapper.valueToTree(jsonDte);
  }

  /**
   * Reads four required identification fields, checks tipo_contingencia and ambiente against
   * catalogs, copies the values to inherited fields and lets jsonIdentificacion build the map; any
   * exception returns null without adding an error here.
   */
  public Map<String, Object> generarIdentificacion() {
      String motivoContingencia = null;
      try {
        String establecimiento = validaNull(json.get("establecimiento"), "establecimiento");
        String tipoContingencia = validaNull(json.get("tipo_contingencia"), "tipo_contingencia");
        String ambiente = validaNull(json.get("ambiente"), "ambiente");
        String numeroControl = validaNull(json.get("numero_control"), "numero_control");
        //buscar tipo de contingencia
        buscarCatalogo("tipo_contingencia", tipoContingencia,"tipo_contingencia");
        //buscar ambiente
        buscarCatalogo("ambiente", ambiente, "ambiente");
        // Constant-first equals avoids a NullPointerException if validaNull returned null;
        // motivo_contingencia is required only for contingency type "5" and otherwise stays null.
        if("5".equals(tipoContingencia)) {
          motivoContingencia = validaNull(json.get("motivo_contingencia"), "motivo_contingencia");
        }

        this.establecimiento = establecimiento;
        this.tipoContingencia = tipoContingencia;
        this.motivoContingencia = motivoContingencia;
        this.ambiente = ambiente;
        this.numeroControl = numeroControl;

        // The inherited uuid is overwritten only when the input supplies one; otherwise it is left
        // as is.
        if(json.has("uuid")) {
          this.uuid = json.get("uuid").asText();
        }

        return jsonIdentificacion();
      } catch (Exception e) {
        return null;
      }
  }

  /**
   * Optional section: an absent or empty array returns null with no error, and more than 50
   * entries records an error and returns null; for example, 51 entries fails while 50 passes.
   */
  public List<Object> generDocumentoRelacioado() {
    try {
      JsonNode jsonDocRelacionados = !json.has("documentos_relacionados") ? null : json.get("documentos_relacionados");
      if(jsonDocRelacionados == null || jsonDocRelacionados.size() == 0) {
        return null;
      }
      Integer longitudMaxima = 50;
      if(jsonDocRelacionados.size() > longitudMaxima) {
        setErrores("documentos_relacionados","Campo excede la longitud maxima ("+  longitudMaxima + ")");
        return null;
      }
      // Only related documents of types "04", "08" and "09" are passed on as accepted to
      // jsonDocRelacionados.
      List<String> docAceptados = Arrays.asList("04","08","09");
      this.documentosRelacionados = jsonDocRelacionados;
      this.docAceptados = docAceptados;
      return jsonDocRelacionados();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Same optional-array rule as the related documents, with a limit of 10 entries.
   */
  public List<Object> generarOtrosDocumentos() {
    try {
      JsonNode jsonOtrosDoc =  !json.has("otros_documentos") ? null : json.get("otros_documentos");
      if(jsonOtrosDoc == null || jsonOtrosDoc.size() == 0) {
        return null;
      }
      //validar longitud del array
      Integer longitudMaxima = 10;
      if(jsonOtrosDoc.size() > longitudMaxima) {
        setErrores("otros_documentos","Campo excede la longitud maxima ("+  longitudMaxima + ")");
        return null;
      }
      this.otrosDocs = jsonOtrosDoc;
      return jsonOtrosDocs();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * The emisor section is required; checking its contents is left entirely to jsonEmisor.
   */
  public Map<String, Object> generarEmisor() {
    try {
      JsonNode jsonEmisor =  !json.has("emisor") ? null : json.get("emisor");
      if (jsonEmisor == null) {
        setErrores("Emisor", "El campo emisor es requerido");
        return null;
      }
      this.emisor = jsonEmisor;
      return jsonEmisor();
    }
    catch (Exception e) {
      return null;
    }

  }

  /**
   * The receptor section is required; each field label is prefixed with "receptor:" so errors name
   * the section they belong to.
   */
  public Map<String, Object> generarReceptor() {
    try {
      JsonNode jsonReceptor =  !json.has("receptor") ? null : json.get("receptor");
      if(jsonReceptor == null) {
        setErrores("receptor", "El campo receptor es requerido");
        return null;
      }
      String numeroDocumento = validaNull(jsonReceptor.get("numero_documento"), "receptor: numero_documento");
      String nrc = validaNull(jsonReceptor.get("nrc"), "receptor: nrc");
      validaNull(jsonReceptor.get("correo"), "receptor: correo");
      validaNull(jsonReceptor.get("nombre"), "receptor: nombre");
      validaNull(jsonReceptor.get("codigo_actividad"), "receptor: codigo_actividad");
      validaNull(jsonReceptor.get("nombre_comercial"), "receptor: nombre_comercial");

      // The document type is chosen by length alone: exactly 14 characters gives "36", any other
      // length gives "13". For example, "12345678-9" has 10 characters, so it gets "13" and
      // becomes "123456789" below.
      String identificacion = numeroDocumento.length() == 14 ? "36" : "13";

      // Both identifications are validated on the raw input value, before dashes are removed.
      validaIdentificacion(identificacion,numeroDocumento,"receptor: numero_documento");
      validaIdentificacion("nrc", nrc,"receptor: nrc");
      // si tdoc es 13 quitar los guiones del numero
      if(identificacion.equals("13")) {
        // The input node is changed in place through an ObjectNode cast, so jsonReceptor reads the
        // dash-free number; a receptor that is not a JSON object throws here, and the method
        // returns null.
        numeroDocumento = numeroDocumento.replaceAll("-","");
        ((ObjectNode) jsonReceptor).put("numero_documento", numeroDocumento);
      }
      // A missing direccion records an error, but the receptor map is still built and returned.
      if(!jsonReceptor.has("direccion")){
        setErrores("receptor", "El campo direccion es requerido");
      }
      this.receptor = jsonReceptor;
      return jsonReceptor();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Optional section: an absent venta_tercero returns null with no error.
   */
  public Map<String, Object> generarVentaTercero() {
    try {
      JsonNode jsonventaTercero =  !json.has("venta_tercero") ? null : json.get("venta_tercero");
      if (jsonventaTercero == null) {
        return null;
      }
      this.ventaTercero = jsonventaTercero;
      return jsonVentaTercero();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Validates each item and converts it into a body entry while adding to the sale-type totals.
   * Tributes that ask for a separate line are collected in nuevosItems and appended after all
   * regular items.
   */
  public List<Object> generarCuerpo() {
    List<Map<String, Object>> nuevosItems = new ArrayList<Map<String, Object>>();
    try {
      List<Object> listItems = new ArrayList<Object>();
      JsonNode jsonItems =  !json.has("items") ? null : json.get("items");
      // The body needs between 1 and 2000 items; outside that range it records an error and
      // returns null.
      if (jsonItems == null || jsonItems.size() == 0) {
        setErrores("items", "Debe existir un por lo menos un item");
        return null;
      }
      //validar longitud del array
      Integer longitudMaxima = 2000;
      if(jsonItems.size() > longitudMaxima) {
        setErrores("items","Campo excede la longitud maxima ("+  longitudMaxima + ")");
        return null;
      }
      int numItem = 0;
      //recorrido de items
      for(JsonNode item : jsonItems) {
        numItem += 1;

        Map<String, Object> jsonItem = new HashMap<String, Object>();

        // Optional fields get defaults: descuento and psv are 0, and tipo_venta is "1" (taxed).
        Double descuento = item.has("descuento") ? item.get("descuento").asDouble() : 0D;
        Double psv = item.has("psv") ? item.get("psv").asDouble() : 0D;
        String numeroDocumento = item.has("numero_documento") ? item.get("numero_documento").asText() : null;
        String codigo = item.has("codigo") ? item.get("codigo").asText() : null;
        String tipoVenta = item.has("tipo_venta") ? item.get("tipo_venta").asText() : "1";

        // Labels include the 1-based item position, so an error reads, for example, "item 3:
        // cantidad".
        String tipoItem = validaNull(item.get("tipo"), "item " + numItem + ": tipo");
        String cantidad = validaNull(item.get("cantidad"), "item " + numItem + ": cantidad");
        String unidadMedida = validaNull(item.get("unidad_medida"), "item " + numItem + ": unidad_medida");
        String descripcion = validaNull(item.get("descripcion"), "item " + numItem + ": descripcion");
        String precioUnitario = validaNull(item.get("precio_unitario"), "item " + numItem + ": precio_unitario");

        //validar decimales
        validaDecimales("item " + numItem + ": cantidad", cantidad, 8);
        validaDecimales("item " + numItem + ": precio_unitario", precioUnitario, 8);
        validaDecimales("item " + numItem + ": descuento", descuento, 8);
        validaDecimales("item " + numItem + ": psv", psv, 8);

        //validar tipo item
        buscarCatalogo("tipo_item", tipoItem, "item " + numItem + ": tipo");
        //buscar unidad de medida
        buscarCatalogo("unidad_medida", unidadMedida, "item " + numItem + ": unidad_medida");

        // validar documento relacionado de ítem
        if(numeroDocumento != null) {
          validarDocItem(numeroDocumento, numItem);
        }

        //calcular monto del item
        Double montoItem  = (Double.parseDouble(cantidad) * Double.parseDouble(precioUnitario)) - descuento;
        // montoItem is cantidad × precio_unitario − descuento, rounded to 8 decimals; for example,
        // 3 × 10.50 − 1.50 gives 30.0.
        Double precioUni = Double.parseDouble(precioUnitario);
        //aplicar format a monto item
        montoItem = formatDouble(montoItem, 8);

        // Only a negative amount is flagged; the item keeps being processed and can still be added
        // to the list and totals.
        if(montoItem < 0) {
          setErrores("item " + numItem + ": monto_item", "El descuento no puede ser mayor o igual al monto ($"+ (Double.parseDouble(cantidad) * Double.parseDouble(precioUnitario)) + ")");
        }

        // detalle referido a venta
        buscarCatalogo("tipo_venta", tipoVenta, "item " + numItem + ": tipo_venta");
        // Sale type puts montoItem in exactly one column: "1" gravada, "2" no sujeta, "3" exenta,
        // "4" no gravado. Any other value sets none of these keys, so the totals step below throws
        // and the whole body ends up as null with an "Error al generar cuerpo" message.
        if (tipoVenta.equals("1")) {
          jsonItem.put("ventaNoSuj", 0D);
          jsonItem.put("ventaGravada", montoItem);
          jsonItem.put("ventaExenta", 0D);
          jsonItem.put("noGravado", 0D);
        }
        if (tipoVenta.equals("2")) {
          jsonItem.put("ventaNoSuj", montoItem);
          jsonItem.put("ventaGravada", 0D);
          jsonItem.put("ventaExenta", 0D);
          jsonItem.put("noGravado", 0D);
        }
        if (tipoVenta.equals("3")) {
          jsonItem.put("ventaNoSuj", 0D);
          jsonItem.put("ventaGravada", 0D);
          jsonItem.put("ventaExenta", montoItem);
          jsonItem.put("noGravado", 0D);
        }
        if (tipoVenta.equals("4")) {
          jsonItem.put("ventaNoSuj", 0D);
          jsonItem.put("ventaGravada", 0D);
          jsonItem.put("ventaExenta", 0D);
          jsonItem.put("noGravado", montoItem);
        }

        // TODO: verificar tipo de venta es gravado

        ArrayNode tributosNode = (ArrayNode) item.get("tributos");
        // Taxed items (type "1") need a non-empty tributos array, and other types must not have
        // one. Each violation records an error and skips the item entirely, so it adds nothing to
        // the list or the totals. A tributos value that is not an array fails the ArrayNode cast
        // and aborts the whole body.
        if (tributosNode != null) {
          if (!tipoVenta.equals("1")) {
            setErrores("item " + numItem + ": tributos", "Tributos no permitidos para el tipo de venta");
            continue;
          }
          if (tributosNode.size() == 0) {
            setErrores("item " + numItem + ": tributos", "Tipo de dato inválido");
            continue;
          }
        }         else if (tributosNode == null && tipoVenta.equals("1")) {
                    setErrores("item " + numItem + ": tributos", "El campo tributos es requerido para el tipo de venta");
                    continue;
                  }
        List<String> tributosArray = new ArrayList<String>();
        //validar si tiene el campo tributos
        if(item.has("tributos")) {
          List<String> tributoNoValido = Arrays.asList();
          List<String> codigosVistos = new ArrayList<String>();
          int indexT = 0;
          // The tributes' taxable base is this item's ventaGravada, which is montoItem for type
          // "1".
          Double baseImponible = (Double) jsonItem.get("ventaGravada");
          Tributos validadorTributo = new Tributos(item, baseImponible, numItem);
          //transferir propiedades
          validadorTributo.tipoDte = this.tipoDte;
          // These assignments share references, so tributes and errors recorded by the validator
          // land in this instance's own tributos and errores lists.
          validadorTributo.tributos = this.tributos;
          validadorTributo.errores = this.errores;
          //recorrido de tributos -------
          for(JsonNode tributo : tributosNode) {
            indexT++;
            // An empty tribute object is reported by its 1-based position and skipped; a duplicate
            // code within the same item is also reported and skipped, so only its first occurrence
            // is processed.
            if(tributo.isEmpty()) {
              setErrores("item "+ numItem + ": tributos", "El tributo " + indexT + " no cumple con el esquema");
              continue;
            }
            String codigoTributo = tributo.get("codigo").asText();
            if(tributoNoValido.contains(codigoTributo)) {
              setErrores("item " + numItem + ": tributos", "El tributo " + codigoTributo + " no es valido para el tipo de documento");
              continue;
            }
            //validar duplicado
            if (codigosVistos.contains(codigoTributo)) {
              setErrores("item " + numItem + ": tributos", "Tributo " + codigoTributo + " duplicado" );
              continue;
            }
            codigosVistos.add(codigoTributo);
            //buscar tributo
            buscarCatalogo("tributos" ,codigoTributo, "item "+numItem+": tributos" );
            validadorTributo.indexTributo = indexT;
            //ejecutar metodo
            Method validarTributoMethod =  Tributos.class.getMethod("calcularTributo" + codigoTributo, JsonNode.class);
            Boolean generarItem = (Boolean) validarTributoMethod.invoke(validadorTributo, tributo);
            // si se debe generar item adicional para el tributo
            if(generarItem) {
              nuevosItems.add(validadorTributo.newTributo);
            } else {
              tributosArray.add(codigoTributo);
            }
          }
        } else if (tipoVenta.equals("1")) {
                  setErrores("item "+ numItem + ": tributos", "El campo tributos es requerido para el tipo de venta");
                  continue;
                }
        // Code "20" must be among the codes kept on a taxed item; a code "20" returned as a
        // separate line does not satisfy this rule.
        if (tipoVenta.equals("1") && !tributosArray.contains("20")) {
          setErrores("item "  + numItem + ": tributos", "El tributo 20 es requerido para el tipo de venta");
          continue;
        }

        // An empty code list is emitted as null rather than an empty array.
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
        jsonItem.put("tributos", tributosArray);

        //agregar items
        listItems.add(jsonItem);
        //calcular totales
        this.ventaNoSujeta += formatDouble(jsonItem.get("ventaNoSuj").toString(), 2);
        this.ventaGravada  += formatDouble(jsonItem.get("ventaGravada").toString(), 2);
        this.ventaExenta   += formatDouble(jsonItem.get("ventaExenta").toString(), 2);
        this.ventaNoGravada  += formatDouble(jsonItem.get("noGravado").toString(), 2);
        this.totalDescuentoItem  += formatDouble(jsonItem.get("montoDescu").toString(), 2);
      }
      //si se generaron items adicionales para tributos, agregarlo al array items
      if(nuevosItems.size() > 0) {
        // Extra tribute lines are numbered after the regular items, so with 3 items they become 4,
        // 5 and so on; only their ventaGravada is added to the totals.
        Integer tributoIndex = listItems.size() + 1;
        for(Map<String, Object> item: nuevosItems) {
          item.put("numItem", tributoIndex);
          this.ventaGravada += formatDouble(item.get("ventaGravada").toString(), 2);
          listItems.add(item);
          tributoIndex++;
        }

      }
      return listItems;
    }
    catch (Exception e) {
      // This is the only catch in the class that records an error; the other builders just return
      // null.
      setErrores("items", "Error al generar cuerpo: " + e);
      return null;
    }
  }

  /**
   * Reads the document-level discounts, retention and payment data; this must run after
   * generarCuerpo because it uses the item totals.
   */
  public Map<String, Object> generarResumen() {
    try {
      Map<String, Object> resumen = new HashMap<String, Object>();
      //calcular totales
      Double descuentoNoSujeta = json.has("descuento_no_sujeto") ? json.get("descuento_no_sujeto").asDouble(): 0D;
      Double descuentoExentas = json.has("descuento_exentas") ? json.get("descuento_exentas").asDouble(): 0D;
      Double descuentoGravadas = json.has("descuento_gravadas") ? json.get("descuento_gravadas").asDouble(): 0D;
      Double porcentajeDescuento = json.has("porcentaje_descuento") ? json.get("porcentaje_descuento").asDouble(): 0D;
      Double rentaRetenida = json.has("renta_retenida") ? json.get("renta_retenida").asDouble(): 0D;
      //validar descuentos y campos decimales
      validaDecimales("descuento_no_sujeto", descuentoNoSujeta, 2);
      validaDecimales("descuento_exentas", descuentoExentas, 2);
      validaDecimales("descuento_gravadas", descuentoGravadas, 2);
      validaDecimales("porcentaje_descuento", porcentajeDescuento, 2);
      validaDecimales("renta_retenida", rentaRetenida, 2);
      //iva retenido y percibido
      Double ivaRetenido = 0D;
      Double ivaPercibido = 0D;

      Boolean retenerIva = json.has("retener_iva") ? json.get("retener_iva").asBoolean(): false;
      Boolean percibirIva = json.has("percibir_iva") ? json.get("percibir_iva").asBoolean(): false;
      String numPagoElectronico = json.has("numero_pago_electronico") ? json.get("numero_pago_electronico").asText(): null;

      // With the flag set and ventaGravada of at least 100, retention is 1% of (ventaGravada −
      // ventaIva), which is taken before the document discount; for example, 250.00 gives 2.50,
      // while a value below 100 records an error instead.
      if (retenerIva == true && this.ventaGravada >= 100) {
        ivaRetenido = (this.ventaGravada - this.ventaIva) * 0.01;
        ivaRetenido = formatDouble(ivaRetenido, 2);
      }
      if (retenerIva == true && this.ventaGravada < 100) {
        setErrores("retener_iva", "El monto de venta gravada debe ser mayor a 100");
      }
      //validar percibir
      if (percibirIva == true && this.ventaGravada >= 100) {
        ivaPercibido = (this.ventaGravada - this.ventaIva) * 0.01;
        ivaPercibido = formatDouble(ivaPercibido, 2);
      }
      //error
      if (percibirIva == true && this.ventaGravada < 100) {
        setErrores("percibir_iva", "El monto de venta gravada debe ser mayor a 100");
      }
      String condicionPago = validaNull(json.get("condicion_pago"), "condicion_pago");
      buscarCatalogo("condicion_operacion", condicionPago, "condicion_pago");

      //si condicion de pago es diferente a credito, el array de pagos es requerido
      List<Object> listPagos = null;
      JsonNode jsonPagos =  !json.has("pagos") ? null : json.get("pagos");
      // For any condition other than "2", pagos is required, and a missing or empty array returns
      // a null summary. Under condition "2" pagos is optional, and when present it goes through
      // validarPagosCredito.
      if (!"2".equals(condicionPago)) {
        if (jsonPagos == null || jsonPagos.size() == 0) {
            setErrores("pagos", "El campo pagos es requerido");
            return null;
        }
        this.pagos = jsonPagos;
        listPagos = validarPagos();
      } else if (!json.has("pagos")) {
          listPagos = null;
      } else {
          this.pagos = jsonPagos;
          listPagos = validarPagosCredito();
      }

      //calcular descuentos por porcentaje
      if(porcentajeDescuento > 0) {
        //calcular
        descuentoNoSujeta = formatDouble(this.ventaNoSujeta * (porcentajeDescuento / 100), 2);
        // Together with the line above, a positive percentage replaces all three fixed discounts;
        // for example, 10% of a ventaGravada of 200.00 gives descuGravada 20.00.
        descuentoExentas = formatDouble(this.ventaExenta * (porcentajeDescuento / 100), 2);
        descuentoGravadas = formatDouble(this.ventaGravada * (porcentajeDescuento / 100), 2);
      }

      //validar si descuentos son menores a los montos del item correspondiente
      if(descuentoExentas > this.ventaExenta) {
        setErrores("descuento_exentas", "El descuento extento no puede ser mayor a la venta extena ($"+ this.ventaExenta+")");
      }
      if(descuentoNoSujeta > this.ventaNoSujeta) {
        setErrores("descuento_no_sujeto", "El descuento no sujeto no puede ser mayor a la venta no sujeta ($"+ this.ventaNoSujeta+")");
      }
      if(descuentoGravadas > this.ventaGravada) {
        setErrores("descuento_gravadas", "El descuento gravado no puede ser mayor a la venta gravada ($"+ this.ventaGravada+")");
      }
      //aplicar descuento a ventas gravadas
      Double totalGravada = formatDouble(this.ventaGravada - descuentoGravadas, 2);
      //validar tributos
      List<Object> listTributos = validarTributos(totalGravada);
      //suma de tributos
      this.sumaTributos = formatDouble(this.sumaTributos, 2);

      //calculo de total
      Double subTotalVentas = formatDouble(this.ventaGravada + this.ventaExenta + this.ventaNoSujeta,2);
      // Taxes come from validarTributos on ventaGravada minus descuentoGravadas, and sumaTributos
      // is rounded after it. Worked example: gravada 200, exenta 50, document discount 20, taxes
      // 23.40, no gravado 5, retention 2.00. That gives subTotalVentas 250, subTotal 230,
      // montoTotalOperacion 253.40 and totalPagar 253.40 − 2.00 + 5 = 256.40.
      Double totalDescuentos = formatDouble(descuentoNoSujeta + descuentoExentas + descuentoGravadas + this.totalDescuentoItem, 2);
      Double subTotalDescuentos =  formatDouble(descuentoNoSujeta + descuentoExentas + descuentoGravadas, 2);
      //substotal
      Double subTotal = formatDouble(subTotalVentas - subTotalDescuentos, 2);
      Double subTotalT = formatDouble(subTotal + this.sumaTributos, 2);
      //total de pagar
      Double totalPagar = formatDouble(subTotalT - (ivaRetenido + rentaRetenida) + this.ventaNoGravada + ivaPercibido, 2);
      // compare total monto a pagos
      if(this.totalPago > 0 && !compareTolerance(this.totalPago, totalPagar)) {
        // The comparison is skipped when totalPago is 0, and compareTolerance decides how close
        // the two totals must be.
        setErrores("pagos", "El total de los pagos es diferente al total a pagar ("+ "$"+totalPagar + ")");
      }

      // The stored totals are rounded only after every calculation above has used them.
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
      resumen.put("porcentajeDescuento", porcentajeDescuento);
      resumen.put("totalDescu", totalDescuentos);
      resumen.put("tributos", listTributos);
      resumen.put("subTotal", subTotal );
      resumen.put("ivaRete1", ivaRetenido);
      resumen.put("ivaPerci1", ivaPercibido);
      resumen.put("reteRenta", rentaRetenida);
      resumen.put("montoTotalOperacion", subTotalT);
      resumen.put("totalNoGravado", this.ventaNoGravada);
      resumen.put("totalPagar", totalPagar);
      // The amount in words is produced by the inherited numeroLetras converter from the string
      // form of totalPagar.
      resumen.put("totalLetras", this.numeroLetras.Convertir(String.valueOf(totalPagar), false));
      resumen.put("saldoFavor", 0D);
      // A non-numeric condicion_pago throws here, and the whole summary becomes null.
      resumen.put("condicionOperacion", Integer.parseInt(condicionPago));
      resumen.put("pagos", listPagos);
      resumen.put("numPagoElectronico", numPagoElectronico);

      return resumen;
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Always delegates: a missing extension passes null to jsonExtension, which then decides what to
   * emit.
   */
  public Map<String, Object> generarExtension() {
    try {
      JsonNode jsonExtension =  !json.has("extension") ? null : json.get("extension");
      this.extension = jsonExtension;
      return jsonExtension();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Optional appendix with the same absent, empty and 10-entry rules as otros_documentos.
   */
  public List<Object> generaApendice() {
    try {
      JsonNode jsonApendice =  !json.has("apendice") ? null : json.get("apendice");
      if(jsonApendice == null || jsonApendice.size() == 0) {
        return null;
      }
      //validar longitud del array
      Integer longitudMaxima = 10;
      if(jsonApendice.size() > longitudMaxima) {
        setErrores("apendice","Campo excede la longitud maxima ("+  longitudMaxima + ")");
        return null;
      }
      this.apendice = jsonApendice;
      return jsonApendice();
    }
    catch (Exception e) {
      return null;
    }
  }
}
