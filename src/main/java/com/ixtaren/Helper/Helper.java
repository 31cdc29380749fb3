/*
 * Validation and calculation helpers for building tax documents: field checks, identifier check
 * digits, catalog lookups, email and schema validation, tax amounts and two-decimal rounding.
 * Validators do not throw on bad input; they record a message in the shared errores map under the
 * field name, so one Helper instance collects every problem found during a build and the caller
 * reads errores afterwards. Catalog lookups read JSON files from the classpath on each call.
 * NumeroLetras is held as a public field for callers.
 */
package com.ixtaren.Helper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonSchemaFactory;
import com.networknt.schema.SpecVersion;
import com.networknt.schema.ValidationMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class Helper {

  /**
   * Parses the catalog JSON resources read by buscarCatalogo and validarMunicipio.
   */
  ObjectMapper objectMapper = new ObjectMapper();
  /**
   * Field name to error message. A later put under the same key replaces the earlier message, so
   * each field keeps only its last error.
   */
  public Map<String, String> errores = new HashMap<String, String>();
  public NumeroLetras numeroLetras = new NumeroLetras();



  /**
   * Returns the node's text, or null when the node is absent or its text is empty; in that case it
   * also records a "required" error for key.
   */
  public String validaNull(JsonNode value, String key) {
    if (value == null || value.asText().equals("")) {
      this.errores.put(key, "El campo " + key + " es requerido");
      return null;
    } else {
      return value.asText();
    }
  }

  /**
   * Returns true when a value is present and false when it is missing or empty; only the missing
   * case records an error.
   */
  public Boolean isNull(JsonNode value, String key) {
    Boolean esNull = value == null || value.asText().equals("");
    if(esNull) {
      this.errores.put(key, "El campo " + key + " es requerido");
      return false;
    } else {
      return true;
    }
  }

  public void validaDecimales(String key, String value, Integer decimales) {
    if(contarDecimales(value) > decimales) {
      this.errores.put(key, "Excede el numero de decimales (max: " + decimales + ")");
    }
  }

  /**
   * Counts decimals on the Double's String.valueOf form, so 1.5 is checked as "1.5" and yields 1.
   */
  public void validaDecimales(String key, Double value, Integer decimales) {
    if(contarDecimales(String.valueOf(value)) > decimales) {
      this.errores.put(key, "Excede el numero de decimales (max: " + decimales + ")");
    }
  }

  public String uuid() {
    return UUID.randomUUID().toString().toUpperCase();
  }

  /**
   * The result is true in every case, so callers must look in errores to learn whether the
   * identifier failed. Type "13" needs 10 characters and a passing validarDui, type "36" needs 14
   * characters and a passing validarNit, and "nrc" needs a length from 2 to 8. Any other type is
   * accepted unchecked.
   */
  public Boolean validaIdentificacion(String tipo, String valor, String campo) {
    if(tipo.equals("13") && valor.length() != 10) {
      this.errores.put(campo, "El numero de documento no es válido");
    }

    if(tipo.equals("13") && valor.length() == 10) {
      if(!validarDui(valor)) {
        this.errores.put(campo, "El numero de documento no es válido");
      }
    }

    if(tipo.equals("36") && valor.length() != 14) {
      this.errores.put(campo, "El numero de documento no es válido");
    }

    if(tipo.equals("36") && valor.length() == 14) {
      if(!validarNit(valor)) {
        this.errores.put(campo, "El numero de documento no es válido");
      }
    }

    if(tipo.equals("nrc")) {
      if(valor.length() > 8 || valor.length() < 2) {
        this.errores.put(campo, "El numero de documento no es válido");
      }
    }


    return true;
  }

  /**
   * Reads the catalog as a JSON object keyed by code and returns the entry for codigo. An unknown
   * code records an error and returns null; an IOException is printed and also returns null, but
   * without an error entry.
   */
  public JsonNode buscarCatalogo(String catalogo, String codigo, String campo) {
    try {
      String path = "/resources/json/catalogos/" + catalogo + ".json";
      JsonNode json = objectMapper.readTree(this.getClass().getResourceAsStream(path));
      if(!json.has(codigo)) {
        this.errores.put(campo, "El codigo " + codigo + " no es válido");
        return null;
      } else {
        return json.get(codigo);
      }

    } catch (IOException e) {
      System.out.println(e.getMessage());
      return null;
    }
  }


  /**
   * Scans the municipio catalog array for an entry matching both codigo and departamento. Any
   * exception returns false without recording an error.
   */
  public Boolean validarMunicipio(String codigo, String departamento,String campo) {
    try {
      String path = "/resources/json/catalogos/municipio.json";
      JsonNode json = objectMapper.readTree(this.getClass().getResourceAsStream(path));
      if (json.isArray()) {
        for (JsonNode node : json) {
          if(node.get("codigo").asText().equals(codigo) && node.get("departamento").asText().equals(departamento)) {
            return true;
          }
        }
      }
      this.errores.put(campo, "El codigo " + codigo + " no pertenece al departamento " + departamento);
      return false;

    } catch (Exception e) {
      System.out.println(e.getMessage());
      return false;
    }
  }

  public Boolean validaCorreo(String correo, String campo) {
    // A null address counts as valid, so the field is optional.
    if(correo == null) return true;
    String regex = "^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^.-]+@[a-zA-Z0-9.-]+$";
    Pattern pattern = Pattern.compile(regex);
    if(!pattern.matcher(correo).matches()) {
      this.errores.put(campo, "El correo " + correo + " no es válido");
      return false;
    }
    return true;
  }

  /**
   * With a porcentaje, the tax is worked from the rate. For "01" the amount is treated as
   * tax-inclusive: 13% gives factor 1.13, and 113 yields 113 - 113/1.13 = 13. For other types the
   * amount is the base: 100 * 0.13 = 13.
   */
  public Double calcularTributo(JsonNode tributo, Double monto, String tipoDte, String tipoItem, String galones) {
    Double porcentaje;
    if(tributo.has("porcentaje")) {
      porcentaje = tributo.get("porcentaje").asDouble();
      porcentaje = 1 + (porcentaje/100);
      if(tipoDte.equals("01")) {
        return monto - (monto / porcentaje);
      } else {
        return monto * (porcentaje - 1);
      }
    } else {
      List<String> tributoCombustible = Arrays.asList("D1", "C8");
      // The fuel codes D1 and C8 on item type "22" are charged per gallon as valor * galones.
      // Other codes on other item types return the fixed valor, and any other mix returns null.
      if(tributo.has("valor") && tributoCombustible.contains(tributo.get("codigo").asText()) && tipoItem.equals("22")) {
        return tributo.get("valor").asDouble() * Double.parseDouble(galones);
      } else if(!tributoCombustible.contains(tributo.get("codigo").asText()) && !tipoItem.equals("22")) {
        return tributo.get("valor").asDouble();
      } else {
        return null;
      }

    }
  }

  /**
   * Builds one line item of type 4 for a tributo, with quantity 1, the amount as both unit price
   * and taxed sale, and tributos set to {"20"}. Type "01" clears tributos and adds ivaItem 0.0,
   * and type "04" drops noGravado.
   */
  public Map<String, Object> generarItem(JsonNode tributo, Integer index, Double monto, String tipoDte) {
    Map<String, Object> item = new HashMap<String, Object>();
    String[] tributos = {"20"};


    item.put("numItem", index);
    item.put("tipoItem", 4);
    item.put("numeroDocumento", null);
    item.put("cantidad", 1);
    item.put("codigo", null);
    item.put("codTributo", tributo.get("codigo").asText());
    item.put("uniMedida", 99);
    item.put("descripcion", tributo.get("nombre").asText());
    item.put("precioUni", monto);
    item.put("montoDescu", 0.0);
    item.put("ventaGravada", monto);
    item.put("ventaExenta", 0.0);
    item.put("ventaNoSuj", 0.0);
    item.put("tributos", tributos);

    item.put("psv", 0.0);
    item.put("noGravado", 0.0);


    if(tipoDte.equals("01")) {
      item.put("tributos", null);
      item.put("ivaItem", 0.0);
    }

    if(tipoDte.equals("04")) {
      item.remove("noGravado");
    }

    return item;
  }


  /**
   * Keeps the first element for each distinct asText value and preserves input order.
   */
  public static ArrayNode removeDuplicates(ArrayNode arrayNode) {
    Set<String> set = new HashSet<>();
    ArrayNode result = JsonNodeFactory.instance.arrayNode();

    for (JsonNode element : arrayNode) {
      if (set.add(element.asText())) {
        result.add(element);
      }
    }

    return result;
  }

  /**
   * Validates against a Draft 7 schema. All messages are joined with "; " under the single key
   * "Schema:". An exception returns false without recording a message.
   */
  public Boolean validarSchema(JsonNode jsonDte, InputStream schemaStream) {
    try {
      JsonSchemaFactory schemaFactory = JsonSchemaFactory.getInstance(SpecVersion.VersionFlag.V7);

      JsonSchema schema = schemaFactory.getSchema(schemaStream);
      Set < ValidationMessage > validationResult = schema.validate(jsonDte);
      if (validationResult.isEmpty()) {
        return true;
      } else {
        validationResult.forEach(vm -> {
          this.errores.merge("Schema:", vm.getMessage(), (anterior, nuevo) -> anterior + "; " + nuevo);
        });
        return false;
      }

    } catch (Exception e) {
      return false;
    }
  }

  public void setErrores(String campo, String mensaje) {
    this.errores.put(campo, mensaje);
  }

  /**
   * Returns the length of the text after the first dot, so "12.50" gives 2 and trailing zeros
   * count. A fraction that parses as zero, as in "12.00", gives 0.
   */
  public Integer contarDecimales(String value) {
    String[] splitted = value.split("\\.");

    if (splitted.length > 1) {
      if(Float.valueOf(splitted[1]) == 0) return 0;
      return splitted[1].length();
    } else {
      return 0;
    }
  }

  /**
   * Rounds half up by scaling: 1.237 with 2 decimals gives round(123.7) = 124, then 1.24.
   */
  public double formatDouble(Double number, Integer decimales) {
    return Math.round(number * Math.pow(10, decimales)) / Math.pow(10, decimales);
  }

  public Double formatDouble(String number, Integer decimales) {
    Double  numberDouble = Double.parseDouble(number);
    return formatDouble(numberDouble, decimales);
  }

  /**
   * Weights the digits before the dash from 9 down to 2 and compares the check digit after the
   * dash with 10 minus the sum modulo 10, or 0. Example: "01234567-8" sums to 112, the remainder
   * is 2 and the check digit is 8, so it passes.
   */
  public Boolean validarDui(String dui) {
    String verificador = dui.substring(dui.lastIndexOf('-') + 1);
    char[] duiArr = dui.split("-")[0].toCharArray();
    Integer suma = 0;
    Integer index = 9;
    for (char digito : duiArr) {
      suma += Integer.parseInt(String.valueOf(digito)) * index;
      index --;
    };
    Integer residuo = suma % 10;
    Integer resultado = residuo > 0 ? 10 - residuo : 0;
    if(Math.abs(resultado) == Integer.parseInt(verificador)) {
      return true;
    } else {
      return false;
    }

    };


    /**
     * Expects 14 digits with no separators, where the last is the check digit. Digits 10 to 12
     * read as a number choose the scheme: at most 100 weights the first 13 digits from 14 down to
     * 2 and takes the sum modulo 11, with 10 mapped to 0.
     */
    public Boolean validarNit(String nit) {
      String verificador = nit.substring(nit.length() - 1);
      char[] nitArr = nit.substring(0, nit.length() - 1).toCharArray();
      Integer suma100 = Integer.parseInt(nit.substring(10, 13));
      Integer suma = 0;
      Integer valida = 0;
      Integer index = 14;
      if(suma100 <= 100) {
        for (char digito : nitArr) {
          suma += Integer.parseInt(String.valueOf(digito)) * index;
          index --;
        };
        valida = suma % 11;
        valida = valida == 10 ? 0 : valida;
      } else {
        // Integer division makes the weights cycle 2,7,6,5,4,3,2,7,6,5,4,3,2. The check digit is
        // 11 minus the sum modulo 11 when that remainder exceeds 1, else 0.
        for(int i = 1; i < 14; i++) {
          Integer x = 3+(6*Math.round(Math.abs((i+4)/6)))-i;
          suma += Integer.parseInt(String.valueOf(nitArr[i-1])) * x;
        }
        Integer mod = suma % 11;
        valida = mod > 1 ? 11 - mod : 0;
      }
      return valida == Integer.parseInt(verificador);
    };

    /**
     * Rounds both values to two decimals and treats them as equal when they differ by at most
     * 0.01. For example, 10.004 and 10.014 become 10.0 and 10.01 and match. A null argument fails
     * the instanceof test and throws.
     */
    public boolean compareTolerance(Number a, Number b)
    throws IllegalArgumentException {
      if (a instanceof Number && b instanceof Number) {
        Double a_double = this.formatDouble(a.doubleValue(), 2);
        Double b_double = this.formatDouble(b.doubleValue(), 2);
        if(a_double == b_double) {
          return true;
        }
        if (this.formatDouble(Math.abs(a_double-b_double), 2) <=  0.01) {
          return true;
        } else {
          return false;
        }
      }
      throw new IllegalArgumentException("Arguments must be numeric");
    }

  }
