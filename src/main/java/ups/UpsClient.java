/*
 * Sends one POST with a UTF-8 body and the given headers, then reads the whole response as UTF-8
 * text. When the courier server preference is set, only the scheme, host and port of the url are
 * replaced by that server.
 */
package ups;

import android.content.Context;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import app.prefs.StringUtils;

/**
 * Posts a JSON call to UPS, or to the courier server of the settings when one is set (same path).
 */
public class UpsClient {

    /**
     * Returns true with the answer for a 2xx status, otherwise false with the error body.
     */
    public static Pair<Boolean, String> post(String url, Context context, String body, Map<String, String> headers) throws IOException {
        String server = CollectorUtils.getPref(context, PrefKeys.COURIER_SERVER, String.class);
        // getFile returns the path plus the query. For example, a url with path /a/b and query c=1
        // becomes the server followed by /a/b?c=1.
        if (!StringUtils.isEmpty(server))
            url = server + new URL(url).getFile();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Waits at most 30 s to connect and 60 s for each read; a timeout reaches the caller
            // as an IOException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            // Error statuses are read from the error stream, which can be null; in that case the
            // loop reads nothing and the answer is empty.
            try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; )
                    answer.write(buffer, 0, n);
                return new Pair<>(ok, answer.toString("UTF-8"));
            }
        } finally {
            connection.disconnect();
        }
    }
}
