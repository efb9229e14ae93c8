package app.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.document3.AppPaths;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;

/**
 * Base of the server calls: form posts and the collector folder.
 */
public class ServerApi {
    protected Context context;

    public ServerApi(Context context) {
        this.context = context;
    }

    /**
     * Posts the values as an URL-encoded form and returns the answer's body, whatever its status.
     */
    public static String postForm(Map<String, Object> parameters, String url, Context context) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return stripBom(readBody(connection));
    }

    /**
     * The answer's body, read from the error stream for an error status.
     */
    public static String readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String stripBom(String text) {
        return text != null && text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    /**
     * Posts this device's user and id to the service at the address; its answer "true" gives true,
     * anything else or no answer false.
     */
    public Boolean callBooleanApi(String apiUrl) {
        Map<String, Object> form = new HashMap<>();
        form.put("username", CollectorUtils.getPref(context, PrefKeys.username, String.class));
        form.put("imei", CollectorUtils.getDeviceId(context));
        try {
            return Boolean.parseBoolean(postForm(form, apiUrl, context).trim());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Registers this device for push messages again, at the address in app.properties.
     */
    public Boolean refreshToken() {
        return callBooleanApi(CollectorUtils.readAppProperty("URL_REFRESH_TOKEN", context));
    }

    public String getCollectorDirectory() {
        return AppPaths.getDataDir();
    }
}
