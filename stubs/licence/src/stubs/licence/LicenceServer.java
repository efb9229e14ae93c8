// Stand-in for the maker's licence and push-registration service (not the real one): it always
// refuses. The licence check gets {"result":false}, the token registration "false".
package stubs.licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenceServer {
    private final HttpServer http;
    /** How many checks were asked, for tests. */
    public final AtomicInteger requests = new AtomicInteger();

    private LicenceServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = (exchange.getRequestURI().getPath().endsWith("check-licence") ? "{\"result\":false}" : "false")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    public static LicenceServer start(int port) throws IOException {
        return new LicenceServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        start(port);
        System.out.println("licence stand-in listening on http://127.0.0.1:" + port);
    }
}
