// Stand-in for the warehouse server that the app talks to (not the real server): serves the GET
// paths, the upload and the password check from data.json on this machine.
//
// Compile and run with only the JDK and Gson:
//   javac -cp gson-2.11.0.jar -d out stubs/server/src/stubs/server/WarehouseServer.java
//   java -cp out:gson-2.11.0.jar stubs.server.WarehouseServer [port] [data file]
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WarehouseServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    // What the app sent, for tests to read.
    public final List<Map<String, String>> statusChanges = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> goodsEdits = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> shipmentInfos = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> uploads = new CopyOnWriteArrayList<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final String username;
    private final String password;
    private final JsonArray warehouses;
    private final JsonArray contractors;
    private final JsonArray goods;
    private final JsonArray documents;
    private HttpServer server;
    private ExecutorService executor;

    private WarehouseServer(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        JsonObject user = data.getAsJsonObject("user");
        username = user.get("username").getAsString();
        password = user.get("password").getAsString();
        warehouses = data.getAsJsonArray("warehouses");
        contractors = data.getAsJsonArray("contractors");
        goods = data.getAsJsonArray("goods");
        documents = data.getAsJsonArray("documents");
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static WarehouseServer start(int port, File dataFile) throws IOException {
        WarehouseServer s = new WarehouseServer(dataFile);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        WarehouseServer s = start(port, file);
        System.out.println("listening on http://127.0.0.1:" + s.getPort());
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.equals("/check-password")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> form = parseQuery(new String(body, StandardCharsets.UTF_8));
                boolean ok = username.equals(form.get("username"))
                        && sha1Hex(password).equalsIgnoreCase(String.valueOf(form.get("password")));
                send(ex, 200, TEXT, ok ? "" : "Błędne hasło");
                return;
            }
            if (!authorized(ex)) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"warehouse\"");
                send(ex, 401, TEXT, "");
                return;
            }
            if (path.equals("/upload-result-file")) {
                send(ex, 200, TEXT, upload(ex));
                return;
            }
            synchronized (lock) {
                route(ex, path, q);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, TEXT, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String search = q.getOrDefault("search", "");
        switch (path) {
            case "/get-magazyny":
                sendJson(ex, warehouses);
                break;
            case "/get-inne-param-data": {
                long magId = parseLong(q.get("magId"), 0);
                String typ = q.get("dokTypeId");
                sendJson(ex, listDocuments(typ == null || typ.isEmpty() ? null : typ, magId, search));
                break;
            }
            case "/get-przesunieciamm":
                sendJson(ex, listDocuments("30", 0, search));
                break;
            case "/get-pozycje-dokumentu": {
                JsonArray out = new JsonArray();
                JsonObject doc = findById(documents, "dokumentId", q.get("dokumentId"));
                if (doc != null && doc.has("positions")) {
                    for (JsonElement p : doc.getAsJsonArray("positions")) {
                        if (matches(p.getAsJsonObject(), search, "nazwa", "kodKreskowy", "symbol")) out.add(p);
                    }
                }
                sendJson(ex, out);
                break;
            }
            case "/get-simple-kontrahenci":
                sendJson(ex, contractors);
                break;
            case "/get-simple-towary": {
                long page = Math.max(0, parseLong(q.get("pageCount"), 0));
                long size = Math.max(0, parseLong(q.get("pageSize"), Integer.MAX_VALUE));
                long from = Math.min(page * size, goods.size()); // longs: no overflow for MAX_VALUE
                long to = Math.min(from + size, goods.size());
                JsonArray out = new JsonArray();
                for (int i = (int) from; i < to; i++) out.add(goods.get(i));
                sendJson(ex, out);
                break;
            }
            case "/get-simple-towary-count":
                send(ex, 200, TEXT, String.valueOf(goods.size()));
                break;
            case "/get-simple-towar": {
                JsonArray out = new JsonArray();
                JsonObject t = findById(goods, "id", q.get("towarId"));
                if (t != null) out.add(t);
                sendJson(ex, out);
                break;
            }
            case "/set-simple-towar": {
                goodsEdits.add(q);
                JsonObject t = findById(goods, "id", q.get("towarId"));
                if (t == null) {
                    send(ex, 200, TEXT, "Nieznany towar");
                    break;
                }
                for (String key : new String[] {"nazwa", "kodKreskowy", "symbol"}) {
                    if (q.containsKey(key)) t.addProperty(key, q.get(key));
                }
                send(ex, 200, TEXT, "");
                break;
            }
            case "/change-dokument-status": {
                statusChanges.add(q);
                JsonObject doc = findById(documents, "dokumentId", q.get("dokumentId"));
                if (doc == null) {
                    send(ex, 200, TEXT, "Nie znaleziono dokumentu");
                    break;
                }
                doc.addProperty("status", parseLong(q.get("statusId"), 0));
                send(ex, 200, TEXT, "true");
                break;
            }
            case "/aditional-shipment-info": {
                String id = q.get("dokumentId");
                send(ex, 200, TEXT, id == null || id.isEmpty() ? "REF" : "REF-" + id);
                break;
            }
            case "/shipment-info":
                shipmentInfos.add(q);
                send(ex, 200, TEXT, "");
                break;
            default:
                send(ex, 404, TEXT, "");
        }
    }

    /** Documents of the given typ (null = any) in warehouse magId (0 = any), without positions. */
    private JsonArray listDocuments(String typ, long magId, String search) {
        JsonArray out = new JsonArray();
        for (JsonElement e : documents) {
            JsonObject d = e.getAsJsonObject();
            if (typ != null && !idEquals(d.get("typ"), typ)) continue;
            if (magId != 0 && !idEquals(d.get("magazynId"), String.valueOf(magId))) continue;
            if (!matches(d, search, "nazwa", "nazwa_pelna_kontrahenta")) continue;
            JsonObject copy = d.deepCopy();
            copy.remove("positions");
            out.add(copy);
        }
        return out;
    }

    private static boolean matches(JsonObject o, String search, String... fields) {
        if (search == null || search.isEmpty()) return true;
        String s = search.toLowerCase(Locale.ROOT);
        for (String f : fields) {
            JsonElement v = o.get(f);
            if (v != null && !v.isJsonNull() && v.getAsString().toLowerCase(Locale.ROOT).contains(s)) return true;
        }
        return false;
    }

    private static JsonObject findById(JsonArray arr, String field, String id) {
        if (id == null) return null;
        for (JsonElement e : arr) {
            if (idEquals(e.getAsJsonObject().get(field), id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Compares a JSON id (number or string) with a query value, numerically when both are numbers. */
    private static boolean idEquals(JsonElement v, String id) {
        if (v == null || v.isJsonNull()) return false;
        String s = v.getAsString();
        if (s.equals(id)) return true;
        try {
            return Double.parseDouble(s) == Double.parseDouble(id);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Basic auth; the MIME decoder also accepts the line breaks that Android's Base64.DEFAULT adds. */
    private boolean authorized(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        try {
            String pair = new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.equals(username + ":" + password);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---- upload ----

    private String upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        try {
            String boundary = boundaryOf(ct);
            if (boundary == null) return "false";
            for (Part part : parseMultipart(body, boundary)) {
                if (part.filename != null) {
                    if ("docFile".equals(part.name) || file == null) file = part.data;
                } else if (part.name != null) {
                    fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
            if (file == null) return "false";
            byte[] xml = decrypt(file, fields.get("username"));
            Map<String, Object> document = parseDocument(xml);
            String docType = fields.getOrDefault("docType", "");
            String prefix = docType.equals("1") ? "PZ" : docType.equals("30") ? "MM" : docType.equals("40") ? "INW" : "WZ";
            String resultNumber = prefix + "/" + uploadCount.incrementAndGet() + "/2026";
            Map<String, Object> upload = new LinkedHashMap<>(fields);
            upload.put("document", document);
            upload.put("resultNumber", resultNumber);
            uploads.add(upload);
            return "true" + resultNumber;
        } catch (Exception e) {
            System.err.println("upload failed: " + e);
            return "false";
        }
    }

    private static String boundaryOf(String contentType) {
        if (contentType == null) return null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.regionMatches(true, 0, "boundary=", 0, 9)) {
                String b = p.substring(9);
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return null;
    }

    private static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    /** Splits a multipart/form-data body on "--boundary"; part headers are read as UTF-8, data as bytes. */
    private static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, crlf2, start);
            if (headersEnd < 0 || headersEnd > next) break;
            Part part = new Part();
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.filename = headerParam(line, "filename");
                }
            }
            int dataStart = headersEnd + crlf2.length;
            int dataEnd = next - 2; // the CRLF before the next delimiter belongs to it
            part.data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** File = 16-byte IV + AES/CBC/PKCS5Padding; key = first 16 bytes of SHA-256(userKey, "" if null). */
    static byte[] decrypt(byte[] file, String userKey) throws Exception {
        if (file.length < 32) throw new IllegalArgumentException("encrypted file too short");
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((userKey == null ? "" : userKey).getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
                new IvParameterSpec(Arrays.copyOf(file, 16)));
        return c.doFinal(file, 16, file.length - 16);
    }

    /** Child elements of <Dokument> as text, plus "positions" from the children of <Pozycje>. */
    private static Map<String, Object> parseDocument(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        f.setExpandEntityReferences(false);
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        Map<String, Object> doc = new LinkedHashMap<>();
        List<Map<String, String>> positions = new ArrayList<>();
        for (Element child : children(root)) {
            if (child.getTagName().equals("Pozycje")) {
                for (Element pos : children(child)) {
                    Map<String, String> p = new LinkedHashMap<>();
                    for (Element field : children(pos)) p.put(field.getTagName(), field.getTextContent());
                    positions.add(p);
                }
            } else {
                doc.put(child.getTagName(), child.getTextContent());
            }
        }
        doc.put("positions", positions);
        return doc;
    }

    private static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) out.add((Element) n);
        }
        return out;
    }

    // ---- small helpers ----

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static long parseLong(String s, long def) {
        if (s == null || s.isEmpty()) return def;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String sha1Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, JSON, gson.toJson(body));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
