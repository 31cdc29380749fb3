/*
 * Builds and sends an invalidation document for a file: code 100 serializes a DocumentoInvFactory
 * result and returns Invalidar's reply, other codes return "NADA", and build or serialization
 * errors return "".
 */
package org.example.Service;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

import org.example.Documentos.DocumentoInvalidacion;
import org.example.Service.CrearDocumentos.DocumentoInvFactory;

public class JsonCreatorInv {

  public String crearJsonInv(int codigo_doc, File archivo) {
    try {

      switch (codigo_doc) {

                case 100:
                    ObjectMapper objectMapper = new ObjectMapper();
                    DocumentoInvFactory invalidacion = new DocumentoInvFactory();
                    DocumentoInvalidacion myobjetoInvalidacion = invalidacion.crearInvalidacion(archivo);
                    String jsonString = objectMapper.writeValueAsString(myobjetoInvalidacion);

                System.out.println("JSON DE INVALIDACION "+ jsonString);

                    Invalidar invalidarDocumento = new Invalidar();
                    // enviarInvalidar catches its own errors, so a failed send returns its error
                    // text rather than reaching the catch here.
                    return invalidarDocumento.enviarInvalidar(jsonString, archivo);

        default:
          return "NADA";
      }

    } catch (Exception e) {
      System.out.println("ERROR AL CERTIFICAR EL OBJETO JSON");
      return "";
    }
  }
}
