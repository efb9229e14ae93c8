// Stand-in for the maker's device service (not the real one): the update check and the device
// registration that the settings screen calls. It knows no newer build, so every update check is
// answered "no update" (an empty body), and it refuses every registration.
//
// Run with only the JDK: java stubs/updates/src/stubs/updates/UpdateService.java [port]
// (port 8082 is the one in src/main/assets/app.properties).
package stubs.updates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateService {

    /** The forms the app posted, with the path under "path", for tests to read. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Starts the service on 127.0.0.1. */
    public static UpdateService start(int port) throws IOException {
        UpdateService s = new UpdateService();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        form.put("path", ex.getRequestURI().getPath());
        requests.add(form);
        String path = ex.getRequestURI().getPath();
        int status = path.equals("/check-update") ? 200 : path.equals("/register") ? 403 : 404;
        String answer = path.equals("/register") ? "Rejestracja urządzenia odrzucona" : "";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
