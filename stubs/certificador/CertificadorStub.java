/*
 * STAND-IN (stubs/): a small local replacement for the certification web service and the update
 * address, which can't be had here. Written from the callers (Certificacion/ApiClient_Inv,
 * Certificar, Anular, Contingencia, DownloadPdf, UpdatedAlchemy). It checks what it receives and
 * computes its answers from it: a generated code, a PDF made from the document, or the errors found.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=certificador.CertificadorStub -Dexec.args="8089 1.0"
 */
package certificador;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CertificadorStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final List<String> TIPOS_DTE = List.of("01", "03", "04", "05", "06", "11");

    private final HttpServer server;
    private final String version;
    private final Map<String, byte[]> pdfs = new ConcurrentHashMap<>();

    public CertificadorStub(int port, String version) throws IOException {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::atender);
    }

    public static void main(String[] args) throws IOException {
        CertificadorStub stub = new CertificadorStub(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "1.0");
        stub.start();
        System.out.println("Certificador de prueba en " + stub.base());
    }

    public CertificadorStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void atender(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String metodo = ex.getRequestMethod();
        try {
            if (metodo.equals("GET")) {
                if (path.equals("/api/v1/ping")) {
                    responder(ex, 200, "{\"ok\":true}");
                } else if (path.equals("/api/v1/version")) {
                    responder(ex, 200, "{\"version\":" + version + ",\"url_download\":\"" + base() + "/descargas/Alchemy-" + version + ".jar\"}");
                } else if (path.startsWith("/descargas/")) {
                    enviar(ex, 200, "application/octet-stream", ("Alchemy " + version).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/pdf/") && pdfs.containsKey(path.substring(5))) {
                    enviar(ex, 200, "application/pdf", pdfs.get(path.substring(5)));
                } else {
                    responder(ex, path.startsWith("/api/v1/") ? 405 : 404, "{\"ok\":false}");
                }
                return;
            }
            JsonNode body = MAPPER.readTree(ex.getRequestBody());
            ObjectNode errores = MAPPER.createObjectNode();
            if (vacio(ex.getRequestHeaders().getFirst("usuario")) || vacio(ex.getRequestHeaders().getFirst("llave"))) {
                errores.put("credenciales", "Los encabezados usuario y llave son requeridos");
            }
            if (path.matches("/api/v1/certificacion/(test|prod)/documento/certificar")) {
                revisarDocumento(body.path("documento"), errores);
                contestar(ex, errores, 201, 400, body.path("documento"), "DTE-" + body.path("documento").path("tipo_dte").asText());
            } else if (path.matches("/api/v1/certificacion/(test|prod)/documento/invalidacion")) {
                revisarInvalidacion(body.path("invalidacion"), errores);
                contestar(ex, errores, 200, 400, body.path("invalidacion"), "INVALIDACION");
            } else if (path.matches("/api/v1/contingencia/(test|prod)/recepcion/documento")) {
                revisarDocumento(body.path("documento"), errores);
                revisarFirma(body.path("documento_firmado").asText(), body.path("documento"), path.contains("/prod/") ? "01" : "00", errores);
                contestar(ex, errores, 200, 200, body.path("documento"), "CONTINGENCIA");
            } else {
                responder(ex, 404, "{\"ok\":false}");
            }
        } catch (IOException e) {
            responder(ex, 400, "{\"ok\":false,\"errores\":{\"json\":\"El cuerpo no es un JSON valido\"}}");
        }
    }

    private void revisarDocumento(JsonNode doc, ObjectNode errores) {
        if (!doc.isObject()) {
            errores.put("documento", "El campo documento es requerido");
            return;
        }
        if (!TIPOS_DTE.contains(doc.path("tipo_dte").asText())) {
            errores.put("tipo_dte", "El tipo de documento no es valido");
        }
        if (vacio(doc.path("establecimiento").asText())) {
            errores.put("establecimiento", "El campo establecimiento es requerido");
        }
        if (!doc.path("tipo_dte").asText("01").equals("01") && !doc.path("receptor").isObject()) {
            errores.put("receptor", "El campo receptor es requerido");
        }
        if (!doc.path("items").isArray() || doc.path("items").isEmpty()) {
            errores.put("items", "El campo items es requerido");
        }
        int i = 1;
        for (JsonNode item : doc.path("items")) {
            if (vacio(item.path("descripcion").asText()) || item.path("cantidad").asDouble() <= 0 || !item.path("precio_unitario").isNumber()) {
                errores.put("item " + i, "descripcion, cantidad y precio_unitario son requeridos");
            }
            i++;
        }
    }

    private void revisarInvalidacion(JsonNode inv, ObjectNode errores) {
        if (vacio(inv.path("uuid").asText())) {
            errores.put("uuid", "El campo uuid es requerido");
        }
        int tipo = inv.path("tipo_anulacion").asInt();
        if (tipo < 1 || tipo > 3) {
            errores.put("tipo_anulacion", "El tipo de anulacion no es valido");
        } else if (tipo != 2 && vacio(inv.path("nuevo_documento").asText())) {
            errores.put("nuevo_documento", "El campo nuevo_documento es requerido para el tipo de anulacion " + tipo);
        }
        for (String parte : List.of("responsable", "solicitante")) {
            for (String campo : List.of("nombre", "tipo_documento", "numero_documento")) {
                if (vacio(inv.path(parte).path(campo).asText())) {
                    errores.put(parte + ": " + campo, "El campo es requerido");
                }
            }
        }
    }

    // El documento firmado debe ser un JWS compacto cuyo contenido es el DTE del documento enviado,
    // del ambiente de la ruta (prod: 01, test: 00)
    private void revisarFirma(String jws, JsonNode doc, String ambiente, ObjectNode errores) {
        String[] partes = jws.split("\\.");
        try {
            JsonNode cabecera = MAPPER.readTree(Base64.getUrlDecoder().decode(partes[0]));
            JsonNode dte = MAPPER.readTree(Base64.getUrlDecoder().decode(partes[1]));
            if (partes.length != 3 || partes[2].isEmpty() || vacio(cabecera.path("alg").asText())) {
                errores.put("documento_firmado", "La firma no es valida");
            } else if (!dte.path("identificacion").path("numeroControl").asText().equals(doc.path("numero_control").asText())
                    || !dte.path("cuerpoDocumento").isArray()) {
                errores.put("documento_firmado", "El documento firmado no corresponde al documento");
            } else if (!dte.path("identificacion").path("ambiente").asText().equals(ambiente)) {
                errores.put("ambiente", "El ambiente del documento no corresponde a la ruta");
            }
        } catch (Exception e) {
            errores.put("documento_firmado", "El documento firmado no es un JWS");
        }
    }

    private void contestar(HttpExchange ex, ObjectNode errores, int codigoOk, int codigoError, JsonNode doc, String titulo) throws IOException {
        ObjectNode respuesta = MAPPER.createObjectNode();
        respuesta.put("ok", errores.isEmpty());
        if (!errores.isEmpty()) {
            respuesta.set("errores", errores);
            responder(ex, codigoError, respuesta.toString());
            return;
        }
        String codigo = UUID.randomUUID().toString().toUpperCase();
        double total = 0;
        for (JsonNode item : doc.path("items")) {
            total += item.path("cantidad").asDouble() * item.path("precio_unitario").asDouble() - item.path("descuento").asDouble();
        }
        respuesta.put("codigo_generacion", codigo);
        respuesta.put("identificador", ex.getRequestHeaders().getFirst("identificador"));
        respuesta.put("total", Math.round(total * 100) / 100.0);
        respuesta.put("pdf_path", base() + "/pdf/" + codigo + ".pdf");
        pdfs.put(codigo + ".pdf", pdf(titulo + " " + codigo, "Total: " + respuesta.get("total").asText()));
        responder(ex, codigoOk, respuesta.toString());
    }

    // PDF de una pagina con dos lineas de texto
    static byte[] pdf(String... lineas) {
        StringBuilder texto = new StringBuilder("BT /F1 12 Tf 50 780 Td");
        for (String linea : lineas) {
            texto.append(" (").append(linea.replaceAll("[()\\\\]", "")).append(") Tj 0 -20 Td");
        }
        texto.append(" ET");
        String[] objetos = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + texto.length() + " >>\nstream\n" + texto + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int inicioXref = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(inicioXref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static boolean vacio(String valor) {
        return valor == null || valor.isBlank();
    }

    private static void responder(HttpExchange ex, int codigo, String json) throws IOException {
        enviar(ex, codigo, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] datos) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, datos.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(datos);
        }
    }
}
