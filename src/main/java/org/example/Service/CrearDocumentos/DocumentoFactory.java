/*
 * Builds one DocumentoCertificacion from a UTF-8 text file made of "key: value" lines grouped
 * under header lines. It fills top-level fields, single parties (emisor, receptor, donante, sujeto
 * excluido, venta a terceros, extension) and lists of related documents, other documents, items
 * with their taxes, payments and appendix entries. A header line sets the current section, which
 * picks the switch branch that reads the keys after it, and resets the flags that make the next
 * key open a fresh nested object. Most list records begin at a leading key, such as tipo_pago or
 * codigo_tributo, and join the document when that key is read, while items join when the first key
 * line of their section is read. Any exception raised while opening or reading stops the parse,
 * and the partly filled document is returned; the File and String overloads share these rules.
 */
package org.example.Service.CrearDocumentos;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;

import org.example.Documentos.Complements.Apendice;
import org.example.Documentos.Complements.Direccion;
import org.example.Documentos.Complements.DocumentoRelacionado;
import org.example.Documentos.Complements.Donante;
import org.example.Documentos.Complements.Emisor;
import org.example.Documentos.Complements.Extension;
import org.example.Documentos.Complements.Item;
import org.example.Documentos.Complements.Medico;
import org.example.Documentos.Complements.OtrosDocumentos;
import org.example.Documentos.Complements.Pago;
import org.example.Documentos.Complements.Receptor;
import org.example.Documentos.Complements.SujetoExcluido;
import org.example.Documentos.Complements.Tributo;
import org.example.Documentos.Complements.VentaTerceros;
import org.example.Documentos.DocumentoCertificacion;

/**
 * Keeps no fields: the current section, the open records and the creation flags all live in locals
 * of each call, so nothing carries over from one parse to the next.
 */
public class DocumentoFactory {

    /**
     * Reads the file line by line and routes each "key: value" pair through a switch on the
     * current section name. A key is only recognized inside the sections whose branch lists it;
     * tipo_dte, for instance, is read only from the top-level default branch. Returns a new
     * DocumentoCertificacion on every call. List fields stay unset unless their section holds at
     * least one key line.
     */
    public DocumentoCertificacion crearDocumento(File archivo) {
        // Created outside the try so the method can return it even when the file cannot be opened
        // or a line fails to convert; in that case it carries only what was set before the
        // failure.
        DocumentoCertificacion doccert = new DocumentoCertificacion();
        // try-with-resources closes the scanner on every exit path. The Scanner constructor throws
        // FileNotFoundException for a missing or unreadable file, and the catch below reports it
        // before a document with nothing parsed into it is returned. Decoding as UTF-8 keeps
        // accented letters in names intact.
        try (Scanner scanner = new Scanner(archivo, "UTF-8")) {
            // These single-valued parts are built once per call and filled field by field as their
            // keys arrive. None is attached to the document until its trigger key is read
            // (nit_emisor, tipo_documento_donante, tipo_documento_excluido, nit_terceros,
            // nombre_entrega); the receptor is the exception and is attached on any of its lines.
            Emisor emisor = new Emisor();
            Donante donante = new Donante();
            SujetoExcluido sujeto_excluido = new SujetoExcluido();
            VentaTerceros venta_terceros = new VentaTerceros();
            Extension extension = new Extension();
            Receptor receptor = new Receptor();
            // One Direccion variable serves the emisor, receptor, donante and sujeto excluido
            // address keys. Because crearDireccion is reset at every header, each section that
            // reaches an address key allocates its own Direccion instead of writing into the
            // previous party's one.
            Direccion direccion = null;

            // Pointers to the record currently being filled in each list section. They persist
            // across header lines, which is what lets a medico section write into the
            // OtrosDocumentos opened by an earlier otros_documentos section and a tributos section
            // write into the last item created.
            Medico medico = null;
            DocumentoRelacionado nuevoDocumentoRelacionado = null;
            OtrosDocumentos nuevoOtroDocumento = null;
            Item nuevoItem = null;
            Tributo nuevoTributo = null;
            Pago nuevoPago = null;
            Apendice nuevoApendice = null;
            // An empty name matches no case, so key lines before the first header fall to the
            // default branch that sets top-level document fields.
            String section = "";
            // Each flag, when true, makes the next key in its section allocate a new object before
            // the key is applied, and the branch then clears it. All eight are set back to true at
            // every header line.
            boolean createItem = true;
            boolean crearTributo = true;
            boolean crearPago = true;
            boolean crearDireccion = true;
            boolean crearMedico = true;
            boolean crearDocumentoRelacionado = true;
            boolean crearOtroDocumento = true;
            boolean crearApendice = true;

            // hasNext looks for another token, so trailing lines that hold only whitespace end the
            // loop instead of being read; blank lines only reset state, so nothing is lost.
            // nextLine then returns the whole raw line.
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                // The limit of 2 splits only at the first colon, so values containing colons stay
                // whole: "hora: 10:30:00" gives key "hora" and value "10:30:00". Trimming the line
                // first means "key:" followed only by spaces ends with an empty second part.
                String[] parts = line.trim().split(":", 2);
                // A line counts as a key line only when it has a colon and something after it.
                // Everything else is a header: "pagos:" and "pagos" both open the pagos section, a
                // blank line gives the empty section and so returns to top-level keys, and a key
                // written with no value, such as "nrc_emisor:", also becomes a header named after
                // that key, which resets the flags and sends the following lines to the default
                // branch.
                if (parts.length == 2 && !parts[1].isEmpty()) {
                    String key = parts[0].trim();
                    // Two forms of the value are used below. value is fully trimmed, while
                    // parts[1] keeps the space that usually follows the colon, because only the
                    // whole line was trimmed. For "descripcion_item: Caja grande", value is "Caja
                    // grande" and parts[1] is " Caja grande"; branches that pass parts[1] store
                    // that leading space.
                    String value = parts[1].trim();

                    // Header names that share a case share a branch, so emisor and
                    // direccion_emisor lines, for example, are read identically; the header only
                    // decides which key set applies, not which object inside it is written.
                    switch (section) {
                        case "documentos_relacionados":
                            // The list is created lazily on the first key line of the section, so
                            // a document without such a section keeps a null list rather than an
                            // empty one. Once set it is not replaced, so several
                            // documentos_relacionados sections append to one list.
                            if (doccert.getDocumentos_relacionados() == null) {
                                doccert.setDocumentos_relacionados(new ArrayList<>());
                            }
                            // tipo_documento_relacionado marks the start of a record: whenever a
                            // record already exists, this key swaps in a fresh one. Each record
                            // must therefore begin with this key; a field written before it goes
                            // to the previous record, or, at the start of a section, to an object
                            // that this line then discards.
                            if (key.equals("tipo_documento_relacionado") && nuevoDocumentoRelacionado != null) {
                                nuevoDocumentoRelacionado = new DocumentoRelacionado();
                            }
                            // On the first key line after a header the flag yields a new record,
                            // so a new section never keeps writing into the last record of an
                            // earlier one.
                            if (crearDocumentoRelacionado) {
                                nuevoDocumentoRelacionado = new DocumentoRelacionado();
                                crearDocumentoRelacionado = false;
                            }
                            switch (key) {
                                case "tipo_documento_relacionado":
                                    nuevoDocumentoRelacionado.setTipo_documento(value);
                                    break;
                                case "tipo_generacion_relacionado":
                                    nuevoDocumentoRelacionado.setTipo_generacion(Integer.parseInt(value));
                                    break;
                                case "numero_documento_relacionado":
                                    nuevoDocumentoRelacionado.setNumero_documento(value);
                                    break;
                                case "fecha_emision_relacionado":
                                    nuevoDocumentoRelacionado.setFecha_emision(value);
                                    break;
                            }

                            // The record is appended when its leading key is read, not when the
                            // section ends; the numero, fecha and generacion keys that follow are
                            // set on nuevoDocumentoRelacionado after it has already been added.
                            if (key.equals("tipo_documento_relacionado") && nuevoDocumentoRelacionado != null) {
                                doccert.getDocumentos_relacionados().add(nuevoDocumentoRelacionado);
                            }
                            break;
                        // The identity keys below set the Emisor directly; every other key,
                        // including unrecognized ones, falls to the default branch, which
                        // allocates this section's Direccion and fills its three address fields.
                        case "emisor":
                        case "direccion_emisor":
                            switch (key) {
                                case "nit_emisor":
                                    emisor.setNit(value);
                                    break;
                                case "nrc_emisor":
                                    emisor.setNrc(value);
                                    break;
                                case "nombre_emisor":
                                    // Name, trade name and phone take parts[1], so they keep the
                                    // space that follows the colon, while the other emisor fields
                                    // take the trimmed value.
                                    emisor.setNombre(parts[1]);
                                    break;
                                case "nombre_comercial_emisor":
                                    emisor.setNombre_comercial(parts[1]);
                                    break;
                                case "codigo_establecimiento_mh":
                                    emisor.setCodigo_establecimiento_mh(value);
                                    break;
                                case "codigo_actividad_emisor":
                                    emisor.setCodigo_actividad(value);
                                    break;
                                case "tipo_establecimiento_emisor":
                                    emisor.setTipo_establecimiento(value);
                                    break;
                                case "correo_emisor":
                                    emisor.setCorreo(value);
                                    break;
                                case "telefono_emisor":
                                    emisor.setTelefono(parts[1]);
                                    break;
                                // Runs for any key not listed above, so even an unknown key here
                                // allocates the section's Direccion; only the three address keys
                                // ending in _emisor write into it.
                                default:
                                    if (crearDireccion) {
                                        direccion = new Direccion();
                                        crearDireccion = false;
                                    }
                                    switch (key) {
                                        case "departamento_emisor":
                                            direccion.setDepartamento(value);
                                            break;
                                        case "municipio_emisor":
                                            direccion.setMunicipio(value);
                                            break;
                                        case "complemento_emisor":
                                            direccion.setComplemento(value);
                                            break;
                                    }

                                    // The address is linked to the emisor only when
                                    // departamento_emisor is read; without that key the Direccion
                                    // filled in this section is never attached.
                                    if (key.equals("departamento_emisor")) {
                                        emisor.setDireccion(direccion);
                                    }
                                    break;
                            }

                            // The emisor is attached to the document only when nit_emisor is read;
                            // an emisor section without it leaves the document's emisor unset,
                            // although the local Emisor is still filled.
                            if (key.equals("nit_emisor")) {
                                doccert.setEmisor(emisor);
                            }
                            break;
                        // Receptor keys fall into two groups: fields set on the Receptor itself
                        // and, through the default branch, the address keys ending in _receptor.
                        // Plain complemento sets the receptor's own field, while
                        // complemento_receptor goes to its Direccion.
                        case "receptor":
                        case "direccion_receptor":
                            switch (key) {
                                case "tipo_documento_receptor":
                                    receptor.setTipo_documento(value);
                                    break;
                                case "numero_documento_receptor":
                                    receptor.setNumero_documento(value);
                                    break;
                                case "nrc_receptor":
                                    receptor.setNrc(value);
                                    break;
                                case "nombre_receptor":
                                    // nombre_receptor trims parts[1], so unlike the other name
                                    // keys it stores no leading space.
                                    receptor.setNombre(parts[1].trim());
                                    break;
                                case "nombre_comercial_receptor":
                                    receptor.setNombre_comercial(parts[1]);
                                    break;
                                case "descripcion_actividad":
                                    receptor.setDescripcion_actividad(parts[1]);
                                    break;
                                case "codigo_actividad_receptor":
                                    receptor.setCodigo_actividad(value);
                                    break;
                                case "codigo_pais_receptor":
                                    receptor.setCodigo_pais(value);
                                    break;
                                case "complemento":
                                    receptor.setComplemento(parts[1]);
                                    break;
                                case "telefono_receptor":
                                    // Hyphens are stripped from the phone after trimming:
                                    // "2222-3333" is stored as "22223333". Other separators, such
                                    // as spaces inside the number, are left as they are.
                                    receptor.setTelefono(parts[1].trim().replace("-", ""));
                                    break;
                                case "tipo_establecimiento_receptor":
                                    receptor.setTipo_establecimiento(value);
                                    break;
                                case "correo_receptor":
                                    receptor.setCorreo(value);
                                    break;
                                case "correos_cc":
                                    receptor.setCorreos_cc(value);
                                    break;
                                case "tipo_persona":
                                    // Integer.parseInt throws NumberFormatException on anything
                                    // but an integer, including "1.0"; that reaches the outer
                                    // catch, ends the parse at this line and returns the document
                                    // as filled so far.
                                    receptor.setTipo_persona(Integer.parseInt(value));
                                    break;
                                case "titulo_bienes":
                                    receptor.setTitulo_bienes(value);
                                    break;
                                default:
                                    // Same per-section address handling as the emisor branch:
                                    // allocated on the first key not listed above and filled by
                                    // the address keys ending in _receptor.
                                    if (crearDireccion) {
                                        direccion = new Direccion();
                                        crearDireccion = false;
                                    }
                                    switch (key) {
                                        case "departamento_receptor":
                                            direccion.setDepartamento(value);
                                            break;
                                        case "municipio_receptor":
                                            direccion.setMunicipio(value);
                                            break;
                                        case "complemento_receptor":
                                            direccion.setComplemento(value);
                                            break;
                                    }

                                    if (key.equals("departamento_receptor")) {
                                        receptor.setDireccion(direccion);
                                    }
                                    break;
                            }
                            // Unlike the other parties, the receptor is attached on every key line
                            // of these sections, so any receptor or direccion_receptor section
                            // with at least one key line sets it, even one holding only address
                            // keys or unknown keys.
                            doccert.setReceptor(receptor);
                            break;
                        // Same pattern as the emisor: identity keys go on the Donante, and address
                        // keys pass through the default branch into the section's Direccion.
                        case "donante":
                        case "direccion_donante":
                            switch (key) {
                                case "tipo_documento_donante":
                                    donante.setTipo_documento(value);
                                    break;
                                case "numero_documento_donante":
                                    donante.setNumero_documento(value);
                                    break;
                                case "nrc_donante":
                                    donante.setNrc(value);
                                    break;
                                case "codigo_actividad_donante":
                                    donante.setCodigo_actividad(value);
                                    break;
                                case "nombre_donante":
                                    donante.setNombre(parts[1]);
                                    break;
                                case "correo_donante":
                                    donante.setCorreo(value);
                                    break;
                                case "domicilio_fiscal":
                                    // domicilio_fiscal must be an integer; a non-numeric value
                                    // stops the whole parse through the outer catch.
                                    donante.setDomicilio_fiscal(Integer.parseInt(value));
                                    break;
                                case "codigo_pais_donante":
                                    donante.setCodigo_pais(value);
                                    break;
                                default:
                                    if (crearDireccion) {
                                        direccion = new Direccion();
                                        crearDireccion = false;
                                    }
                                    switch (key) {
                                        case "departamento_donante":
                                            direccion.setDepartamento(value);
                                            break;
                                        case "municipio_donante":
                                            direccion.setMunicipio(value);
                                            break;
                                        case "complemento_donante":
                                            direccion.setComplemento(value);
                                            break;
                                    }

                                    if (key.equals("departamento_donante")) {
                                        donante.setDireccion(direccion);
                                    }
                                    break;
                            }

                            // The donante is attached only on tipo_documento_donante. The local
                            // Donante lives for the whole call, so fields from several donante
                            // sections accumulate on it.
                            if (key.equals("tipo_documento_donante")) {
                                doccert.setDonante(donante);
                            }
                            break;
                        // Mirrors the donante branch for the sujeto excluido, with address keys
                        // ending in _excluido.
                        case "sujeto_excluido":
                        case "direccion_excluido":
                            switch (key) {
                                case "tipo_documento_excluido":
                                    sujeto_excluido.setTipo_documento(value);
                                    break;
                                case "numero_documento_excluido":
                                    sujeto_excluido.setNumero_documento(value);
                                    break;
                                case "nombre_excluido":
                                    sujeto_excluido.setNombre(parts[1]);
                                    break;
                                case "codigo_actividad_excluido":
                                    sujeto_excluido.setCodigo_actividad(value);
                                    break;
                                case "correo_excluido":
                                    sujeto_excluido.setCorreo(value);
                                    break;
                                default:
                                    if (crearDireccion) {
                                        direccion = new Direccion();
                                        crearDireccion = false;
                                    }
                                    switch (key) {
                                        case "departamento_excluido":
                                            direccion.setDepartamento(value);
                                            break;
                                        case "municipio_excluido":
                                            direccion.setMunicipio(value);
                                            break;
                                        case "complemento_excluido":
                                            direccion.setComplemento(value);
                                            break;
                                    }

                                    if (key.equals("departamento_excluido")) {
                                        sujeto_excluido.setDireccion(direccion);
                                    }
                                    break;
                            }

                            // Attached only when tipo_documento_excluido is read; the local
                            // SujetoExcluido persists for the whole call, so its fields accumulate
                            // over every sujeto_excluido or direccion_excluido section.
                            if (key.equals("tipo_documento_excluido")) {
                                doccert.setSujeto_excluido(sujeto_excluido);
                            }
                            break;
                        // otros_documentos lines build OtrosDocumentos records; medico lines add
                        // doctor data to the record currently open, which is the one left by the
                        // most recent otros_documentos section.
                        case "otros_documentos":
                        case "medico":
                            // A medico section skips list setup and record creation and keeps
                            // writing into nuevoOtroDocumento as an earlier section left it, so it
                            // relies on such a record already existing.
                            if (!section.equals("medico")) {
                                if (doccert.getOtros_documentos() == null) {
                                    doccert.setOtros_documentos(new ArrayList<>());
                                }

                                // codigo_otros starts a record when one already exists; setting
                                // crearOtroDocumento back to true makes the block below allocate
                                // the object that is actually kept, so every codigo_otros line
                                // begins with an empty OtrosDocumentos.
                                if (key.equals("codigo_otros") && nuevoOtroDocumento != null) {
                                    nuevoOtroDocumento = new OtrosDocumentos();
                                    crearOtroDocumento = true;
                                }

                                if (crearOtroDocumento) {
                                    nuevoOtroDocumento = new OtrosDocumentos();
                                    crearOtroDocumento = false;
                                }
                            }

                            switch (key) {
                                case "codigo_otros":
                                    // codigo_otros and modo_transporte are parsed as integers; a
                                    // non-numeric value ends the parse through the outer catch.
                                    nuevoOtroDocumento.setCodigo(Integer.parseInt(value));
                                    break;
                                case "descripcion_otros":
                                    nuevoOtroDocumento.setDescripcion(parts[1]);
                                    break;
                                case "detalle":
                                    nuevoOtroDocumento.setDetalle(parts[1]);
                                    break;
                                case "identificador_conductor":
                                    nuevoOtroDocumento.setIdentificador_conductor(value);
                                    break;
                                case "modo_transporte":
                                    nuevoOtroDocumento.setModo_transporte(Integer.parseInt(value));
                                    break;
                                case "nombre_conductor":
                                    nuevoOtroDocumento.setNombre_conductor(parts[1]);
                                    break;
                                case "placa_transporte":
                                    nuevoOtroDocumento.setPlaca_transporte(parts[1]);
                                    break;
                                default:
                                    // Any key outside the OtrosDocumentos fields comes here, in
                                    // either section. If the open record has no Medico yet it is
                                    // given an empty one, which is then replaced once nombre_otros
                                    // arrives.
                                    if (nuevoOtroDocumento.getMedico() == null) {
                                        nuevoOtroDocumento.setMedico(new Medico());
                                    }

                                    // One Medico per section: the flag, reset at each header,
                                    // allocates it on the first doctor key, and the remaining keys
                                    // of that section fill it.
                                    if (crearMedico) {
                                        medico = new Medico();
                                        crearMedico = false;
                                    }
                                    switch (key) {
                                        case "nombre_otros":
                                            medico.setNombre(parts[1]);
                                            break;
                                        case "nit_otros":
                                            medico.setNit(value);
                                            break;
                                        case "documento":
                                            medico.setDocumento(value);
                                            break;
                                        case "tipo_servicio":
                                            medico.setTipo_servicio(Integer.parseInt(value));
                                            break;
                                    }

                                    // The section's Medico replaces the placeholder only when
                                    // nombre_otros is read; nit, documento and tipo_servicio are
                                    // set on the local Medico whether they come before or after
                                    // that line.
                                    if (key.equals("nombre_otros")) {
                                        nuevoOtroDocumento.setMedico(medico);
                                    }
                                    break;
                            }

                            // The record is appended when codigo_otros is read, so it is already
                            // in the list before its remaining fields arrive.
                            if (key.equals("codigo_otros") && nuevoOtroDocumento != null) {
                                doccert.getOtros_documentos().add(nuevoOtroDocumento);
                            }
                            break;
                        // Three header names share this branch: item and items open a new Item,
                        // while tributos continues the last one.
                        case "items":
                        case "tributos":
                        case "item":
                            // The first key line of an item section sets createItem and renames
                            // the section to items, so the check does not fire again and later
                            // lines reuse the same Item. Every header already resets createItem,
                            // so item and items behave alike from here on.
                            if (section.equals("item")) {
                                createItem = true;
                                section = "items";
                            }
                            // Only item and items sections create an Item; a tributos section
                            // writes into the nuevoItem left by the previous item section, so its
                            // taxes and any item keys it holds go to that item, and it relies on
                            // such an item existing.
                            if (!section.equals("tributos")) {
                                if (doccert.getItems() == null) {
                                    doccert.setItems(new ArrayList<>());
                                }

                                // Unlike the other lists, the item is appended as soon as it is
                                // created, on the first key line of its section, whatever that key
                                // is. A section with key lines yields one Item, so two items need
                                // two headers, e.g. "item:" ... "item:".
                                if (createItem) {
                                    nuevoItem = new Item();
                                    createItem = false;
                                    doccert.getItems().add(nuevoItem);
                                }
                            }

                            switch (key) {
                                case "tipo_item":
                                    nuevoItem.setTipo(Integer.parseInt(value));
                                    break;
                                case "cantidad":
                                    // cantidad is parsed as a double, while most amount fields
                                    // below use Float.valueOf; both accept decimal text such as
                                    // "12.50", but "12,50" throws and ends the parse.
                                    nuevoItem.setCantidad(Double.parseDouble(value));
                                    break;
                                case "cantidad_documentos":
                                    nuevoItem.setCantidad_documentos(Integer.parseInt(value));
                                    break;
                                case "codigo_item":
                                    nuevoItem.setCodigo(value);
                                    break;
                                case "comision":
                                    nuevoItem.setComision(Float.valueOf(value));
                                    break;
                                case "depreciacion":
                                    nuevoItem.setDepreciacion(Float.valueOf(value));
                                    break;
                                case "unidad_medida":
                                    nuevoItem.setUnidad_medida(Integer.parseInt(value));
                                    break;
                                case "numero_documento_item":
                                    nuevoItem.setNumero_documento(value);
                                    break;
                                case "descripcion_item":
                                    nuevoItem.setDescripcion(parts[1]);
                                    break;
                                case "descripcion_sin_percepcion":
                                    nuevoItem.setDescripcion_sin_percepcion(parts[1]);
                                    break;
                                case "precio_unitario":
                                    nuevoItem.setPrecio_unitario(Float.valueOf(value));
                                    break;
                                case "descuento":
                                    nuevoItem.setDescuento(Float.valueOf(value));
                                    break;
                                case "fin":
                                    nuevoItem.setFin(value);
                                    break;
                                case "inicio":
                                    nuevoItem.setInicio(value);
                                    break;
                                case "monto_item":
                                    nuevoItem.setMonto(Float.valueOf(value));
                                    break;
                                case "monto_sin_percepcion":
                                    nuevoItem.setMonto_sin_percepcion(Float.valueOf(value));
                                    break;
                                case "observaciones_item":
                                    nuevoItem.setObservaciones(parts[1]);
                                    break;
                                case "porcentaje_comision":
                                    nuevoItem.setPorcentaje_comision(value);
                                    break;
                                case "psv":
                                    nuevoItem.setPsv(Float.valueOf(value));
                                    break;
                                case "tipo_donacion":
                                    nuevoItem.setTipo_donacion(Integer.parseInt(value));
                                    break;
                                case "tipo_venta":
                                    nuevoItem.setTipo_venta(value);
                                    break;
                                case "venta_no_gravada":
                                    // Boolean.parseBoolean gives true only for "true" in any
                                    // letter case; "si", "1" or "yes" all give false without an
                                    // error.
                                    nuevoItem.setVenta_no_gravada(Boolean.parseBoolean(value.toLowerCase()));
                                    break;
                                case "tipo_documento_item":
                                    nuevoItem.setTipo_documento(value);
                                    break;
                                case "tipo_generacion_item":
                                    nuevoItem.setTipo_generacion(Integer.parseInt(value));
                                    break;
                                case "fecha_emision_item":
                                    nuevoItem.setFecha_emision(value);
                                    break;
                                case "codigo_retencion":
                                    nuevoItem.setCodigo_retencion(value);
                                    break;
                                // Keys that are not item fields are treated as tax fields. The
                                // item's tax list is created on the first such key, even an
                                // unrecognized one, so an item can end with an empty but non-null
                                // list.
                                default:
                                    if (nuevoItem.getTributos() == null) {
                                        nuevoItem.setTributos(new ArrayList<>());
                                    }

                                    // codigo_tributo begins a new tax when one exists, and the
                                    // flag then makes the block below allocate it; each tax must
                                    // start with its codigo_tributo line, since fields before it
                                    // go to the tax in progress.
                                    if (key.equals("codigo_tributo") && nuevoTributo != null) {
                                        nuevoTributo = new Tributo();
                                        crearTributo = true;
                                    }

                                    // Every header resets crearTributo, so the first tax key after
                                    // a header gets a fresh Tributo even when that key is not
                                    // codigo_tributo.
                                    if (crearTributo) {
                                        nuevoTributo = new Tributo();
                                        crearTributo = false;
                                    }

                                    switch (key) {
                                        case "codigo_tributo":
                                            nuevoTributo.setCodigo(value);
                                            break;
                                        case "monto_tributo":
                                            // monto_tributo is stored as a Float, while the other
                                            // tax amounts below are parsed as double.
                                            nuevoTributo.setMonto(Float.valueOf(value));
                                            break;
                                        case "cantidad_gravable_tributo":
                                            nuevoTributo.setCantidad_gravable(Double.parseDouble(value));
                                            break;
                                        case "porcentaje_aplicable_tributo":
                                            nuevoTributo.setPorcentaje_aplicable(Double.parseDouble(value));
                                            break;
                                        case "precio_ref_barril_tributo":
                                            nuevoTributo.setPrecio_ref_barril(Double.parseDouble(value));
                                            break;
                                        case "precio_ref_publico_tributo":
                                            nuevoTributo.setPrecio_ref_publico(Double.parseDouble(value));
                                            break;
                                        case "precio_unitario_sugerido_tributo":
                                            nuevoTributo.setPrecio_unitario_sugerido(Double.parseDouble(value));
                                            break;
                                    }
                                    // The tax is added to the current item when its codigo_tributo
                                    // is read; taxes in a tributos section therefore go to
                                    // whichever item was created last.
                                    if (key.equals("codigo_tributo") && nuevoTributo != null) {
                                        nuevoItem.getTributos().add(nuevoTributo);
                                    }
                                    break;
                            }
                            break;
                        // Appendix entries follow the same leading-key rule with campo: each campo
                        // line starts and appends a new Apendice, and etiqueta and valor lines
                        // after it fill that entry.
                        case "apendice":
                            if (doccert.getApendice() == null) {
                                doccert.setApendice(new ArrayList<>());
                            }
                            if (key.equals("campo") && nuevoApendice != null) {
                                nuevoApendice = new Apendice();
                            }
                            if (crearApendice) {
                                nuevoApendice = new Apendice();
                                crearApendice = false;
                            }

                            switch (key) {
                                case "campo":
                                    nuevoApendice.setCampo(value);
                                    break;
                                case "etiqueta":
                                    nuevoApendice.setEtiqueta(value);
                                    break;
                                case "valor":
                                    nuevoApendice.setValor(value);
                                    break;
                            }
                            if (key.equals("campo") && nuevoApendice != null) {
                                doccert.getApendice().add(nuevoApendice);
                            }
                            break;
                        // Only nit_terceros attaches the VentaTerceros; nombre_terceros uses the
                        // trimmed value, unlike most name keys in this method.
                        case "venta_terceros":
                            switch (key) {
                                case "nit_terceros":
                                    venta_terceros.setNit(value);
                                    break;
                                case "nombre_terceros":
                                    venta_terceros.setNombre(value);
                                    break;
                            }

                            if (key.equals("nit_terceros")) {
                                doccert.setVenta_terceros(venta_terceros);
                            }
                            break;
                        // The Extension is attached when nombre_entrega is read; names,
                        // observations and the plate keep parts[1], while document numbers and the
                        // employee code are trimmed.
                        case "extension":
                            switch (key) {
                                case "nombre_entrega":
                                    extension.setNombre_entrega(parts[1]);
                                    break;
                                case "documento_entrega":
                                    extension.setDocumento_entrega(value);
                                    break;
                                case "nombre_recibe":
                                    extension.setNombre_recibe(parts[1]);
                                    break;
                                case "documento_recibe":
                                    extension.setDocumento_recibe(value);
                                    break;
                                case "observaciones_extension":
                                    extension.setObservaciones(parts[1]);
                                    break;
                                case "placa_vehiculo":
                                    extension.setPlaca_vehiculo(parts[1]);
                                    break;
                                case "codigo_empleado":
                                    extension.setCodigo_empleado(value);
                                    break;
                            }

                            if (key.equals("nombre_entrega")) {
                                doccert.setExtension(extension);
                            }
                            break;
                        // Payments follow the leading-key rule with tipo_pago: each tipo_pago line
                        // starts a new Pago and appends it, and the monto, codigo_pago,
                        // monto_pago, periodo, plazo and referencia lines fill the payment last
                        // started.
                        case "pagos":
                            if (doccert.getPagos() == null) {
                                doccert.setPagos(new ArrayList<>());
                            }

                            if (key.equals("tipo_pago") && nuevoPago != null) {
                                nuevoPago = new Pago();
                            }

                            if (crearPago) {
                                nuevoPago = new Pago();
                                crearPago = false;
                            }

                            switch (key) {
                                case "tipo_pago":
                                    nuevoPago.setTipo(value);
                                    break;
                                case "monto":
                                    // monto and monto_pago are separate fields of the Pago; both
                                    // parse as Float, and a non-numeric value ends the parse.
                                    nuevoPago.setMonto(Float.valueOf(value));
                                    break;
                                case "codigo_pago":
                                    nuevoPago.setCodigo(value);
                                    break;
                                case "monto_pago":
                                    nuevoPago.setMonto_pago(Float.valueOf(value));
                                    break;
                                case "periodo":
                                    nuevoPago.setPeriodo(Integer.parseInt(value));
                                    break;
                                case "plazo":
                                    nuevoPago.setPlazo(value);
                                    break;
                                case "referencia":
                                    nuevoPago.setReferencia(parts[1]);
                                    break;
                            }

                            if (key.equals("tipo_pago") && nuevoPago != null) {
                                doccert.getPagos().add(nuevoPago);
                            }
                            break;
                        // Runs for the empty section and for any header name not matched above, so
                        // top-level keys can sit before the first header, after a blank line, or
                        // under any header this switch does not list. Keys not listed here are
                        // ignored without error.
                        default:
                            switch (key) {
                                case "ambiente":
                                    doccert.setAmbiente(parts[1]);
                                    break;
                                case "descuento_exentas":
                                    doccert.setDescuento_exentas(Float.valueOf(value));
                                    break;
                                case "descuento_gravadas":
                                    doccert.setDescuento_gravadas(Float.valueOf(value));
                                    break;
                                case "descuento_no_sujeto":
                                    doccert.setDescuento_no_sujeto(Float.valueOf(value));
                                    break;
                                case "tipo_dte":
                                    doccert.setTipo_dte(value);
                                    break;
                                case "establecimiento":
                                    doccert.setEstablecimiento(value);
                                    break;
                                case "tipo_item_exportacion":
                                    doccert.setTipo_item_exportacion(Integer.parseInt(value));
                                    break;
                                case "recinto_fiscal":
                                    doccert.setRecinto_fiscal(value);
                                    break;
                                case "regimen":
                                    doccert.setRegimen(parts[1]);
                                    break;
                                case "codigo_incoterm":
                                    doccert.setCodigo_incoterm(value);
                                    break;
                                case "condicion_pago":
                                    doccert.setCondicion_pago(Integer.parseInt(value));
                                    break;
                                case "tipo_contingencia":
                                    // tipo_contingencia is the one numeric key whose bad value
                                    // does not stop the parse: a non-integer such as "N/A" stores
                                    // null and reading continues.
                                    try {
                                        doccert.setTipo_contingencia(Integer.parseInt(value));
                                    } catch (NumberFormatException e) {
                                        doccert.setTipo_contingencia(null);
                                    }
                                    break;
                                case "motivo_contingencia":
                                    doccert.setMotivo_contingencia(parts[1]);
                                    break;
                                case "numero_pago_electronico":
                                    doccert.setNumero_pago_electronico(parts[1]);
                                    break;
                                case "percibir_iva":
                                    // As with the item flag, only "true" in any case gives true;
                                    // any other text stores false.
                                    doccert.setPercibir_iva(Boolean.parseBoolean(value.toLowerCase()));
                                    break;
                                case "punto_venta":
                                    doccert.setPunto_venta(parts[1]);
                                    break;
                                case "renta_retenida":
                                    doccert.setRenta_retenida(Float.valueOf(value));
                                    break;
                                case "retener_iva":
                                    doccert.setRetener_iva(Boolean.parseBoolean(value.toLowerCase()));
                                    break;
                            }
                    }
                    // Skips the reset below, which must run only for header lines; resetting on
                    // key lines would make every field open a new record.
                    continue;
                }

                // Una linea que no es "clave: valor" abre una nueva seccion
                crearPago = true;
                // Every flag is reset, not just those of the section being entered, so each list
                // section starts a fresh record for its own type; the open record pointers
                // themselves are kept.
                createItem = true;
                crearTributo = true;
                crearApendice = true;
                crearDocumentoRelacionado = true;
                crearOtroDocumento = true;
                crearMedico = true;
                crearDireccion = true;
                // The header name is the trimmed text before the first colon; for a blank line it
                // is the empty string, which sends later keys to the top-level branch.
                section = parts[0].trim();
            }
        } catch (Exception e) {
            // Catches every exception from opening, reading or converting, prints it to standard
            // error and falls through to the return; the caller gets no sign of failure other than
            // the fields left unset.
            System.err.println("Error al procesar el archivo: " + e.getMessage());
            e.printStackTrace();
        }
        // Returns the same object whether parsing finished or stopped early.
        return doccert;
    }

    /**
     * Takes a path string and runs the same parser as the File overload; the two bodies are
     * separate copies, so any change to the key set or the record rules has to be made in both to
     * keep their results identical.
     */
    public DocumentoCertificacion crearDocumento(String archivo) {
        DocumentoCertificacion doccert = new DocumentoCertificacion();
        // new File only wraps the path; a missing file or bad path is detected when the Scanner
        // opens it and ends in the catch, returning a document with nothing parsed into it.
        File file = new File(archivo);
        try (Scanner scanner = new Scanner(file, "UTF-8")) {
            Emisor emisor = new Emisor();
            Donante donante = new Donante();
            SujetoExcluido sujeto_excluido = new SujetoExcluido();
            VentaTerceros venta_terceros = new VentaTerceros();
            Extension extension = new Extension();

            Receptor receptor = new Receptor();
            Direccion direccion = null;

            // Open record pointers for the list sections; they survive header lines, so medico and
            // tributos sections can extend the record left by the previous otros_documentos or
            // item section.
            Medico medico = null;
            DocumentoRelacionado nuevoDocumentoRelacionado = null;
            OtrosDocumentos nuevoOtroDocumento = null;
            Item nuevoItem = null;
            Tributo nuevoTributo = null;
            Pago nuevoPago = null;
            Apendice nuevoApendice = null;
            String section = "";
            // All creation flags start true so the first key of the first section allocates its
            // objects.
            boolean createItem = true;
            boolean crearTributo = true;
            boolean crearPago = true;
            boolean crearDireccion = true;
            boolean crearMedico = true;
            boolean crearDocumentoRelacionado = true;
            boolean crearOtroDocumento = true;
            boolean crearApendice = true;

            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                // Split at the first colon only: "referencia: A:1" keeps "A:1" as the value.
                String[] parts = line.trim().split(":", 2);
                // Lines without a colon, blank lines and keys with nothing after the colon are all
                // handled as headers after this block.
                if (parts.length == 2 && !parts[1].isEmpty()) {
                    String key = parts[0].trim();
                    String value = parts[1].trim();

                    // Dispatch on the section set by the most recent header line, or the empty
                    // section before any header.
                    switch (section) {
                        case "documentos_relacionados":
                            if (doccert.getDocumentos_relacionados() == null) {
                                doccert.setDocumentos_relacionados(new ArrayList<>());
                            }
                            // A repeated tipo_documento_relacionado closes the current related
                            // document by starting another, so it has to be the first line of each
                            // record.
                            if (key.equals("tipo_documento_relacionado") && nuevoDocumentoRelacionado != null) {
                                nuevoDocumentoRelacionado = new DocumentoRelacionado();
                            }
                            if (crearDocumentoRelacionado) {
                                nuevoDocumentoRelacionado = new DocumentoRelacionado();
                                crearDocumentoRelacionado = false;
                            }
                            switch (key) {
                                case "tipo_documento_relacionado":
                                    nuevoDocumentoRelacionado.setTipo_documento(value);
                                    break;
                                case "tipo_generacion_relacionado":
                                    nuevoDocumentoRelacionado.setTipo_generacion(Integer.parseInt(value));
                                    break;
                                case "numero_documento_relacionado":
                                    nuevoDocumentoRelacionado.setNumero_documento(value);
                                    break;
                                case "fecha_emision_relacionado":
                                    nuevoDocumentoRelacionado.setFecha_emision(value);
                                    break;
                            }

                            if (key.equals("tipo_documento_relacionado") && nuevoDocumentoRelacionado != null) {
                                doccert.getDocumentos_relacionados().add(nuevoDocumentoRelacionado);
                            }
                            break;
                        // Emisor fields and emisor address keys are accepted under either header
                        // name.
                        case "emisor":
                        case "direccion_emisor":
                            switch (key) {
                                case "nit_emisor":
                                    emisor.setNit(value);
                                    break;
                                case "nrc_emisor":
                                    emisor.setNrc(value);
                                    break;
                                case "nombre_emisor":
                                    emisor.setNombre(parts[1]);
                                    break;
                                case "nombre_comercial_emisor":
                                    emisor.setNombre_comercial(parts[1]);
                                    break;
                                case "codigo_establecimiento_mh":
                                    emisor.setCodigo_establecimiento_mh(value);
                                    break;
                                case "codigo_actividad_emisor":
                                    emisor.setCodigo_actividad(value);
                                    break;
                                case "tipo_establecimiento_emisor":
                                    emisor.setTipo_establecimiento(value);
                                    break;
                                case "correo_emisor":
                                    emisor.setCorreo(value);
                                    break;
                                case "telefono_emisor":
                                    emisor.setTelefono(parts[1]);
                                    break;
                                default:
                                    // The emisor's Direccion is built on the first key this branch
                                    // does not handle directly, once per section.
                                    if (crearDireccion) {
                                        direccion = new Direccion();
                                        crearDireccion = false;
                                    }
                                    switch (key) {
                                        case "departamento_emisor":
                                            direccion.setDepartamento(value);
                                            break;
                                        case "municipio_emisor":
                                            direccion.setMunicipio(value);
                                            break;
                                        case "complemento_emisor":
                                            direccion.setComplemento(value);
                                            break;
                                    }

                                    if (key.equals("departamento_emisor")) {
                                        emisor.setDireccion(direccion);
                                    }
                                    break;
                            }

                            // Without a nit_emisor line the emisor never reaches the document,
                            // however many of its other fields were read.
                            if (key.equals("nit_emisor")) {
                                doccert.setEmisor(emisor);
                            }
                            break;
                        // Receptor lines; the receptor is attached after every key line of these
                        // sections.
                        case "receptor":
                        case "direccion_receptor":
                            switch (key) {
                                case "tipo_documento_receptor":
                                    receptor.setTipo_documento(value);
                                    break;
                                case "numero_documento_receptor":
                                    receptor.setNumero_documento(value);
                                    break;
                                case "nrc_receptor":
                                    receptor.setNrc(value);
                                    break;
                                case "nombre_receptor":
                                    receptor.setNombre(parts[1].trim());
                                    break;
                                case "nombre_comercial_receptor":
                                    receptor.setNombre_comercial(parts[1]);
                                    break;
                                case "descripcion_actividad":
                                    receptor.setDescripcion_actividad(parts[1]);
                                    break;
                                case "codigo_actividad_receptor":
                                    receptor.setCodigo_actividad(value);
                                    break;
                                case "codigo_pais_receptor":
                                    receptor.setCodigo_pais(value);
                                    break;
                                case "complemento":
                                    receptor.setComplemento(parts[1]);
                                    break;
                                case "telefono_receptor":
                                    // Phone numbers lose their hyphens: "7000-0000" becomes
                                    // "70000000".
                                    receptor.setTelefono(parts[1].trim().replace("-", ""));
                                    break;
                                case "tipo_establecimiento_receptor":
                                    receptor.setTipo_establecimiento(value);
                                    break;
                                case "correo_receptor":
                                    receptor.setCorreo(value);
                                    break;
                                case "correos_cc":
                                    receptor.setCorreos_cc(value);
                                    break;
                                case "tipo_persona":
                                    // tipo_persona must parse as an integer or the parse ends here
                                    // with the document filled up to the previous line.
                                    receptor.setTipo_persona(Integer.parseInt(value));
                                    break;
                                case "titulo_bienes":
                                    receptor.setTitulo_bienes(value);
                                    break;
                                default:
                                    if (crearDireccion) {
                                        direccion = new Direccion();
                                        crearDireccion = false;
                                    }
                                    switch (key) {
                                        case "departamento_receptor":
                                            direccion.setDepartamento(value);
                                            break;
                                        case "municipio_receptor":
                                            direccion.setMunicipio(value);
                                            break;
                                        case "complemento_receptor":
                                            direccion.setComplemento(value);
                                            break;
                                    }

                                    if (key.equals("departamento_receptor")) {
                                        receptor.setDireccion(direccion);
                                    }
                                    break;
                            }
                            // Any key line in a receptor or direccion_receptor section attaches
                            // the receptor, with whatever fields it has so far.
                            doccert.setReceptor(receptor);
                            break;
                        // Donante identity keys and, through the default branch, its address keys.
                        case "donante":
                        case "direccion_donante":
                            switch (key) {
                                case "tipo_documento_donante":
                                    donante.setTipo_documento(value);
                                    break;
                                case "numero_documento_donante":
                                    donante.setNumero_documento(value);
                                    break;
                                case "nrc_donante":
                                    donante.setNrc(value);
                                    break;
                                case "codigo_actividad_donante":
                                    donante.setCodigo_actividad(value);
                                    break;
                                case "nombre_donante":
                                    donante.setNombre(parts[1]);
                                    break;
                                case "correo_donante":
                                    donante.setCorreo(value);
                                    break;
                                case "domicilio_fiscal":
                                    donante.setDomicilio_fiscal(Integer.parseInt(value));
                                    break;
                                case "codigo_pais_donante":
                                    donante.setCodigo_pais(value);
                                    break;
                                default:
                                    if (crearDireccion) {
                                        direccion = new Direccion();
                                        crearDireccion = false;
                                    }
                                    switch (key) {
                                        case "departamento_donante":
                                            direccion.setDepartamento(value);
                                            break;
                                        case "municipio_donante":
                                            direccion.setMunicipio(value);
                                            break;
                                        case "complemento_donante":
                                            direccion.setComplemento(value);
                                            break;
                                    }

                                    if (key.equals("departamento_donante")) {
                                        donante.setDireccion(direccion);
                                    }
                                    break;
                            }

                            // tipo_documento_donante is the only key that attaches the donante to
                            // the document.
                            if (key.equals("tipo_documento_donante")) {
                                doccert.setDonante(donante);
                            }
                            break;
                        // Sujeto excluido and its address, with the same structure as the donante
                        // branch.
                        case "sujeto_excluido":
                        case "direccion_excluido":
                            switch (key) {
                                case "tipo_documento_excluido":
                                    sujeto_excluido.setTipo_documento(value);
                                    break;
                                case "numero_documento_excluido":
                                    sujeto_excluido.setNumero_documento(value);
                                    break;
                                case "nombre_excluido":
                                    sujeto_excluido.setNombre(parts[1]);
                                    break;
                                case "codigo_actividad_excluido":
                                    sujeto_excluido.setCodigo_actividad(value);
                                    break;
                                case "correo_excluido":
                                    sujeto_excluido.setCorreo(value);
                                    break;
                                default:
                                    if (crearDireccion) {
                                        direccion = new Direccion();
                                        crearDireccion = false;
                                    }
                                    switch (key) {
                                        case "departamento_excluido":
                                            direccion.setDepartamento(value);
                                            break;
                                        case "municipio_excluido":
                                            direccion.setMunicipio(value);
                                            break;
                                        case "complemento_excluido":
                                            direccion.setComplemento(value);
                                            break;
                                    }

                                    if (key.equals("departamento_excluido")) {
                                        sujeto_excluido.setDireccion(direccion);
                                    }
                                    break;
                            }

                            // tipo_documento_excluido is the only key that attaches the sujeto
                            // excluido.
                            if (key.equals("tipo_documento_excluido")) {
                                doccert.setSujeto_excluido(sujeto_excluido);
                            }
                            break;
                        // OtrosDocumentos records, plus the Medico attached to the record
                        // currently open.
                        case "otros_documentos":
                        case "medico":
                            // In a medico section no record is created; the one left by the last
                            // otros_documentos section receives the keys.
                            if (!section.equals("medico")) {
                                if (doccert.getOtros_documentos() == null) {
                                    doccert.setOtros_documentos(new ArrayList<>());
                                }

                                if (key.equals("codigo_otros") && nuevoOtroDocumento != null) {
                                    nuevoOtroDocumento = new OtrosDocumentos();
                                    crearOtroDocumento = true;
                                }

                                if (crearOtroDocumento) {
                                    nuevoOtroDocumento = new OtrosDocumentos();
                                    crearOtroDocumento = false;
                                }
                            }

                            switch (key) {
                                case "codigo_otros":
                                    nuevoOtroDocumento.setCodigo(Integer.parseInt(value));
                                    break;
                                case "descripcion_otros":
                                    nuevoOtroDocumento.setDescripcion(parts[1]);
                                    break;
                                case "detalle":
                                    nuevoOtroDocumento.setDetalle(parts[1]);
                                    break;
                                case "identificador_conductor":
                                    nuevoOtroDocumento.setIdentificador_conductor(value);
                                    break;
                                case "modo_transporte":
                                    nuevoOtroDocumento.setModo_transporte(Integer.parseInt(value));
                                    break;
                                case "nombre_conductor":
                                    nuevoOtroDocumento.setNombre_conductor(parts[1]);
                                    break;
                                case "placa_transporte":
                                    nuevoOtroDocumento.setPlaca_transporte(parts[1]);
                                    break;
                                default:
                                    // Any key that is not an OtrosDocumentos field gives the open
                                    // record an empty Medico if it has none yet.
                                    if (nuevoOtroDocumento.getMedico() == null) {
                                        nuevoOtroDocumento.setMedico(new Medico());
                                    }

                                    if (crearMedico) {
                                        medico = new Medico();
                                        crearMedico = false;
                                    }
                                    switch (key) {
                                        case "nombre_otros":
                                            medico.setNombre(parts[1]);
                                            break;
                                        case "nit_otros":
                                            medico.setNit(value);
                                            break;
                                        case "documento":
                                            medico.setDocumento(value);
                                            break;
                                        case "tipo_servicio":
                                            medico.setTipo_servicio(Integer.parseInt(value));
                                            break;
                                    }

                                    // The section's filled Medico is linked to the open record on
                                    // nombre_otros.
                                    if (key.equals("nombre_otros")) {
                                        nuevoOtroDocumento.setMedico(medico);
                                    }
                                    break;
                            }

                            if (key.equals("codigo_otros") && nuevoOtroDocumento != null) {
                                doccert.getOtros_documentos().add(nuevoOtroDocumento);
                            }
                            break;
                        // Item sections; a tributos header adds taxes and item fields to the last
                        // item created.
                        case "items":
                        case "tributos":
                        case "item":
                            // Renames item to items on the first key line, so only that line can
                            // set createItem here.
                            if (section.equals("item")) {
                                createItem = true;
                                section = "items";
                            }
                            if (!section.equals("tributos")) {
                                if (doccert.getItems() == null) {
                                    doccert.setItems(new ArrayList<>());
                                }

                                // The first key line of an item section creates the Item and
                                // appends it at once.
                                if (createItem) {
                                    nuevoItem = new Item();
                                    createItem = false;
                                    doccert.getItems().add(nuevoItem);
                                }
                            }

                            switch (key) {
                                case "tipo_item":
                                    nuevoItem.setTipo(Integer.parseInt(value));
                                    break;
                                case "cantidad":
                                    nuevoItem.setCantidad(Double.parseDouble(value));
                                    break;
                                case "cantidad_documentos":
                                    nuevoItem.setCantidad_documentos(Integer.parseInt(value));
                                    break;
                                case "codigo_item":
                                    nuevoItem.setCodigo(value);
                                    break;
                                case "comision":
                                    nuevoItem.setComision(Float.valueOf(value));
                                    break;
                                case "depreciacion":
                                    nuevoItem.setDepreciacion(Float.valueOf(value));
                                    break;
                                case "unidad_medida":
                                    nuevoItem.setUnidad_medida(Integer.parseInt(value));
                                    break;
                                case "numero_documento_item":
                                    nuevoItem.setNumero_documento(value);
                                    break;
                                case "descripcion_item":
                                    nuevoItem.setDescripcion(parts[1]);
                                    break;
                                case "descripcion_sin_percepcion":
                                    nuevoItem.setDescripcion_sin_percepcion(parts[1]);
                                    break;
                                case "precio_unitario":
                                    nuevoItem.setPrecio_unitario(Float.valueOf(value));
                                    break;
                                case "descuento":
                                    nuevoItem.setDescuento(Float.valueOf(value));
                                    break;
                                case "fin":
                                    nuevoItem.setFin(value);
                                    break;
                                case "inicio":
                                    nuevoItem.setInicio(value);
                                    break;
                                case "monto_item":
                                    nuevoItem.setMonto(Float.valueOf(value));
                                    break;
                                case "monto_sin_percepcion":
                                    nuevoItem.setMonto_sin_percepcion(Float.valueOf(value));
                                    break;
                                case "observaciones_item":
                                    nuevoItem.setObservaciones(parts[1]);
                                    break;
                                case "porcentaje_comision":
                                    nuevoItem.setPorcentaje_comision(value);
                                    break;
                                case "psv":
                                    nuevoItem.setPsv(Float.valueOf(value));
                                    break;
                                case "tipo_donacion":
                                    nuevoItem.setTipo_donacion(Integer.parseInt(value));
                                    break;
                                case "tipo_venta":
                                    nuevoItem.setTipo_venta(value);
                                    break;
                                case "venta_no_gravada":
                                    nuevoItem.setVenta_no_gravada(Boolean.parseBoolean(value.toLowerCase()));
                                    break;
                                case "tipo_documento_item":
                                    nuevoItem.setTipo_documento(value);
                                    break;
                                case "tipo_generacion_item":
                                    nuevoItem.setTipo_generacion(Integer.parseInt(value));
                                    break;
                                case "fecha_emision_item":
                                    nuevoItem.setFecha_emision(value);
                                    break;
                                case "codigo_retencion":
                                    nuevoItem.setCodigo_retencion(value);
                                    break;
                                // Remaining keys are tax fields of the current item; its tax list
                                // is created on the first of them.
                                default:
                                    if (nuevoItem.getTributos() == null) {
                                        nuevoItem.setTributos(new ArrayList<>());
                                    }

                                    // Each codigo_tributo after the first starts a new tax.
                                    if (key.equals("codigo_tributo") && nuevoTributo != null) {
                                        nuevoTributo = new Tributo();
                                        crearTributo = true;
                                    }

                                    if (crearTributo) {
                                        nuevoTributo = new Tributo();
                                        crearTributo = false;
                                    }

                                    switch (key) {
                                        case "codigo_tributo":
                                            nuevoTributo.setCodigo(value);
                                            break;
                                        case "monto_tributo":
                                            nuevoTributo.setMonto(Float.valueOf(value));
                                            break;
                                        case "cantidad_gravable_tributo":
                                            nuevoTributo.setCantidad_gravable(Double.parseDouble(value));
                                            break;
                                        case "porcentaje_aplicable_tributo":
                                            nuevoTributo.setPorcentaje_aplicable(Double.parseDouble(value));
                                            break;
                                        case "precio_ref_barril_tributo":
                                            nuevoTributo.setPrecio_ref_barril(Double.parseDouble(value));
                                            break;
                                        case "precio_ref_publico_tributo":
                                            nuevoTributo.setPrecio_ref_publico(Double.parseDouble(value));
                                            break;
                                        case "precio_unitario_sugerido_tributo":
                                            nuevoTributo.setPrecio_unitario_sugerido(Double.parseDouble(value));
                                            break;
                                    }
                                    // Taxes are appended to the current item on their
                                    // codigo_tributo line.
                                    if (key.equals("codigo_tributo") && nuevoTributo != null) {
                                        nuevoItem.getTributos().add(nuevoTributo);
                                    }
                                    break;
                            }
                            break;
                        // Appendix entries start and are appended at campo; etiqueta and valor
                        // fill the latest one.
                        case "apendice":
                            if (doccert.getApendice() == null) {
                                doccert.setApendice(new ArrayList<>());
                            }
                            if (key.equals("campo") && nuevoApendice != null) {
                                nuevoApendice = new Apendice();
                            }
                            if (crearApendice) {
                                nuevoApendice = new Apendice();
                                crearApendice = false;
                            }

                            switch (key) {
                                case "campo":
                                    nuevoApendice.setCampo(value);
                                    break;
                                case "etiqueta":
                                    nuevoApendice.setEtiqueta(value);
                                    break;
                                case "valor":
                                    nuevoApendice.setValor(value);
                                    break;
                            }
                            if (key.equals("campo") && nuevoApendice != null) {
                                doccert.getApendice().add(nuevoApendice);
                            }
                            break;
                        // Third-party sale data, attached only on nit_terceros.
                        case "venta_terceros":
                            switch (key) {
                                case "nit_terceros":
                                    venta_terceros.setNit(value);
                                    break;
                                case "nombre_terceros":
                                    venta_terceros.setNombre(value);
                                    break;
                            }

                            if (key.equals("nit_terceros")) {
                                doccert.setVenta_terceros(venta_terceros);
                            }
                            break;
                        // Delivery extension data, attached only on nombre_entrega.
                        case "extension":
                            switch (key) {
                                case "nombre_entrega":
                                    extension.setNombre_entrega(parts[1]);
                                    break;
                                case "documento_entrega":
                                    extension.setDocumento_entrega(value);
                                    break;
                                case "nombre_recibe":
                                    extension.setNombre_recibe(parts[1]);
                                    break;
                                case "documento_recibe":
                                    extension.setDocumento_recibe(value);
                                    break;
                                case "observaciones_extension":
                                    extension.setObservaciones(parts[1]);
                                    break;
                                case "placa_vehiculo":
                                    extension.setPlaca_vehiculo(parts[1]);
                                    break;
                                case "codigo_empleado":
                                    extension.setCodigo_empleado(value);
                                    break;
                            }

                            if (key.equals("nombre_entrega")) {
                                doccert.setExtension(extension);
                            }
                            break;
                        // Payments start at tipo_pago and are appended at that line; later keys
                        // fill the latest payment.
                        case "pagos":
                            if (doccert.getPagos() == null) {
                                doccert.setPagos(new ArrayList<>());
                            }

                            if (key.equals("tipo_pago") && nuevoPago != null) {
                                nuevoPago = new Pago();
                            }

                            if (crearPago) {
                                nuevoPago = new Pago();
                                crearPago = false;
                            }

                            switch (key) {
                                case "tipo_pago":
                                    nuevoPago.setTipo(value);
                                    break;
                                case "monto":
                                    nuevoPago.setMonto(Float.valueOf(value));
                                    break;
                                case "codigo_pago":
                                    nuevoPago.setCodigo(value);
                                    break;
                                case "monto_pago":
                                    nuevoPago.setMonto_pago(Float.valueOf(value));
                                    break;
                                case "periodo":
                                    nuevoPago.setPeriodo(Integer.parseInt(value));
                                    break;
                                case "plazo":
                                    nuevoPago.setPlazo(value);
                                    break;
                                case "referencia":
                                    nuevoPago.setReferencia(parts[1]);
                                    break;
                            }

                            if (key.equals("tipo_pago") && nuevoPago != null) {
                                doccert.getPagos().add(nuevoPago);
                            }
                            break;
                        // Top-level document keys, read for the empty section or any header name
                        // not listed above.
                        default:
                            switch (key) {
                                case "ambiente":
                                    doccert.setAmbiente(parts[1]);
                                    break;
                                case "descuento_exentas":
                                    doccert.setDescuento_exentas(Float.valueOf(value));
                                    break;
                                case "descuento_gravadas":
                                    doccert.setDescuento_gravadas(Float.valueOf(value));
                                    break;
                                case "descuento_no_sujeto":
                                    doccert.setDescuento_no_sujeto(Float.valueOf(value));
                                    break;
                                case "tipo_dte":
                                    doccert.setTipo_dte(value);
                                    break;
                                case "establecimiento":
                                    doccert.setEstablecimiento(value);
                                    break;
                                case "tipo_item_exportacion":
                                    doccert.setTipo_item_exportacion(Integer.parseInt(value));
                                    break;
                                case "recinto_fiscal":
                                    doccert.setRecinto_fiscal(value);
                                    break;
                                case "regimen":
                                    doccert.setRegimen(parts[1]);
                                    break;
                                case "codigo_incoterm":
                                    doccert.setCodigo_incoterm(value);
                                    break;
                                case "condicion_pago":
                                    doccert.setCondicion_pago(Integer.parseInt(value));
                                    break;
                                case "tipo_contingencia":
                                    // A non-integer tipo_contingencia is stored as null rather
                                    // than ending the parse.
                                    try {
                                        doccert.setTipo_contingencia(Integer.parseInt(value));
                                    } catch (NumberFormatException e) {
                                        doccert.setTipo_contingencia(null);
                                    }
                                    break;
                                case "motivo_contingencia":
                                    doccert.setMotivo_contingencia(parts[1]);
                                    break;
                                case "numero_pago_electronico":
                                    doccert.setNumero_pago_electronico(parts[1]);
                                    break;
                                case "percibir_iva":
                                    doccert.setPercibir_iva(Boolean.parseBoolean(value.toLowerCase()));
                                    break;
                                case "punto_venta":
                                    doccert.setPunto_venta(parts[1]);
                                    break;
                                case "renta_retenida":
                                    doccert.setRenta_retenida(Float.valueOf(value));
                                    break;
                                case "retener_iva":
                                    doccert.setRetener_iva(Boolean.parseBoolean(value.toLowerCase()));
                                    break;
                            }
                    }
                    // Key lines never change the section or the flags; only header lines below do.
                    continue;
                }

                // Una linea que no es "clave: valor" abre una nueva seccion
                crearPago = true;
                createItem = true;
                crearTributo = true;
                crearApendice = true;
                crearDocumentoRelacionado = true;
                crearOtroDocumento = true;
                crearMedico = true;
                crearDireccion = true;
                // The new section is the trimmed text before the colon, or empty for a blank line.
                section = parts[0].trim();
            }
        } catch (Exception e) {
            // Failures are printed to standard error; the partly built document is still returned
            // to the caller.
            System.err.println("Error al procesar el archivo: " + e.getMessage());
            e.printStackTrace();
        }
        return doccert;
    }
}
