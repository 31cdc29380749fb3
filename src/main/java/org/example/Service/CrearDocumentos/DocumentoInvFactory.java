/*
 * Builds an invalidation document from a UTF-8 text file made of section header lines followed by
 * "key: value" lines. Reading is line by line: a header line sets the current section, and each
 * later key/value line is sent to the setter chosen by that section and key. Responsable and
 * Solicitante fill up across several lines and are attached to the body only when a particular key
 * is read. Any exception is logged, and the document is returned without a body.
 */
package org.example.Service.CrearDocumentos;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.example.Documentos.Complements.InvalidacionCuerpo;
import org.example.Documentos.Complements.Responsable;
import org.example.Documentos.Complements.Solicitante;
import org.example.Documentos.DocumentoInvalidacion;

public class DocumentoInvFactory {
    private Logger loggerInvalidacion = Logger.getLogger(DocumentoInvFactory.class.getName());
    /**
     * Always returns a DocumentoInvalidacion; the body is set only if the whole file is read
     * without an exception.
     */
    public DocumentoInvalidacion crearInvalidacion(File archivo){
        DocumentoInvalidacion invalid = new DocumentoInvalidacion();
        InvalidacionCuerpo invalidacionDoc = new InvalidacionCuerpo();
        try(Scanner scanner = new Scanner(archivo, "UTF-8")) {
            Responsable responsable = new Responsable();
            Solicitante solicitante = new Solicitante();
            // Starts empty, so key/value lines before any header fall to the default branch and
            // are dropped.
            String section = "";
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                // A limit of 2 keeps later colons in the value, e.g. "motivo: a:b" gives key
                // "motivo" and value "a:b".
                String[] parts = line.split(":", 2);
                // Emptiness is tested before trimming, so "uuid: " counts as a key/value line and
                // passes an empty value.
                if(parts.length == 2 && !parts[1].isEmpty()) {
                    String key = parts[0].trim();
                    String value = parts[1].trim();

                    // Switch de secciones
                    switch (section) {

                        case "invalidacion":

                            switch (key) {
                                case "establecimiento":
                                    invalidacionDoc.setEstablecimiento(value);

                                    break;
                                case "uuid":
                                    invalidacionDoc.setUuid(value);

                                    break;
                                case "tipo_anulacion":
                                    // Non-numeric text throws NumberFormatException, which the
                                    // generic catch logs, so the body is never set.
                                    invalidacionDoc.setTipo_anulacion(Integer.parseInt(value));

                                    break;
                                case "nuevo_documento":
                                    invalidacionDoc.setNuevo_documento(value);

                                    break;
                                case "motivo":
                                    invalidacionDoc.setMotivo(value);

                                    break;
                            }
                            break;

                        case "responsable":

                            switch (key) {
                                case "nombre":
                                    responsable.setNombre(value);

                                    break;
                                case "tipo_documento":
                                    responsable.setTipo_documento(value);

                                    break;
                                case "numero_documento":
                                    responsable.setNumero_documento(value);
                                    // The responsable is attached only when numero_documento is
                                    // read; if that key is missing, the body never gets one.
                                    invalidacionDoc.setResponsable(responsable);

                                    break;
                            }
                            break;

                        case "solicitante":

                            switch (key) {
                                case "nombre":
                                    solicitante.setNombre(value);

                                    break;
                                case "tipo_documento":
                                    solicitante.setTipo_documento(value);

                                    break;
                                case "numero_documento":
                                    solicitante.setNumero_documento(value);

                                    break;
                                case "correo":
                                    solicitante.setCorreo(value);
                                    // Likewise, the solicitante is attached only on correo.
                                    invalidacionDoc.setSolicitante(solicitante);

                                    break;
                            }
                            break;

                        default:
                            break;
                    }
                } else {
                    // Lines without a colon, or ending right after one, become the section:
                    // "solicitante:" gives "solicitante", and a blank line gives "", which ignores
                    // keys until the next header.
                    section = parts[0].trim();
                }
            }
            invalid.setInvalidacion(invalidacionDoc);
        }catch (NoSuchElementException e){
            loggerInvalidacion.log(Level.SEVERE,"Error al construir el objeto invalidacion: "+e.getMessage());
        }catch (Exception e) {
            loggerInvalidacion.log(Level.SEVERE, "Error al crear el objeto invalidacion: " + e.getMessage());
        }
        return  invalid;
    }
}
