/*
 * Turns input files into document JSON. The crearJson overloads and crearSimpleJson build a
 * DocumentoCertificacion through DocumentoFactory and serialize it with Jackson; crearJson wraps
 * the result as {"documento": ...}, crearSimpleJson returns it bare, and all three return null on
 * any exception. The two XML methods use DocumentoFacturaTransform instead: one returns its data
 * dictionary with the serialized document swapped in, the other returns only the document JSON and
 * rethrows failures.
 */
package org.example.Service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixtaren.micomi.DocumentoFacturaTransform;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import org.example.Documentos.DocumentoCertificacion;
import org.example.Service.CrearDocumentos.DocumentoFactory;

public class JsonCreator {

  /**
   * Metodo para crear el documento.
   *
   * @param archivo objeto file por transformar.
   */
  public String crearJson(File archivo) {
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      DocumentoFactory documento = new DocumentoFactory();
      DocumentoCertificacion myobjetoDocumento = documento.crearDocumento(archivo);
      String jsonString = objectMapper.writeValueAsString(myobjetoDocumento);
      // Concatenation around already-valid JSON, so the outer object has exactly one key,
      // "documento".
      return "{\"documento\": " + jsonString + "}";
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Same steps as the File overload, but the String goes to the factory's String overload.
   */
  public String crearJson(String archivo) {
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      DocumentoFactory documento = new DocumentoFactory();
      DocumentoCertificacion myobjetoDocumento = documento.crearDocumento(archivo);
      String jsonString = objectMapper.writeValueAsString(myobjetoDocumento);
      return "{\"documento\": " + jsonString + "}";
    } catch (Exception e) {
      return null;
    }
  }

  public String crearSimpleJson(File archivo) {
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      DocumentoFactory documento = new DocumentoFactory();
      DocumentoCertificacion myobjetoDocumento = documento.crearDocumento(archivo);
      return objectMapper.writeValueAsString(myobjetoDocumento);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Metodo para leer el documento xml recibido.
   *
   * @param file objeto file a transformar.
   * @return Datos del documento con el json simplificado.
   **/
  public Dictionary<String, Object> processMicomiXmlFiles(File file) {
    String json = "";
    Dictionary<String, Object> documentTranformData = new Hashtable<>();

    ObjectMapper mapper = new ObjectMapper();
    try {
      DocumentoFacturaTransform factura = new DocumentoFacturaTransform(file);
      // If anything below throws, the table is returned as it stood at that moment: still empty,
      // or still holding "DocumentoTransform".
      documentTranformData = factura.getDocumentData();

      json = mapper.writeValueAsString(documentTranformData.get("DocumentoTransform"));
      json = "{\"documento\": " + json + "}";

      // The raw document object is replaced by its wrapped JSON string under "JsonSimplificado",
      // so callers get text rather than the object.
      documentTranformData.remove("DocumentoTransform");
      documentTranformData.put("JsonSimplificado", json);

    } catch (IOException e) {
      System.err.println(
          "Error while parsing XML file, please check the xml. " + e.getMessage());
      
    }

    return documentTranformData;
  }

  /**
   * Metodo para leer el documento xml recibido.
   *
   * @param file objeto file a transformar.
   * @return Json transformando.
   **/
  public String processSimpleMicomiXmlFiles(File file) throws IOException {
    String json = "";

    ObjectMapper mapper = new ObjectMapper();
    try {
      DocumentoFacturaTransform factura = new DocumentoFacturaTransform(file);
      json = mapper.writeValueAsString(factura.getDocumento());

    } catch (IOException e) {
      System.err.println(
          "Error while parsing XML file, please check the xml. " + e.getMessage());
      // Rethrown wrapped, so the caller sees an IOException whose cause is the original one.
      throw new IOException(e);
    }

    return json;
  }
}
