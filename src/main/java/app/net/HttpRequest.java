package app.net;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * A multipart/form-data POST: the constructor opens the connection (so an unreachable server fails
 * there), fields and files are added, send() ends the body and returns the answer.
 */
public class HttpRequest {
    private static final String LINE_END = "\r\n";

    protected Context context;
    private HttpURLConnection connection;
    private OutputStream output;
    private String boundary;
    private String charset;

    public HttpRequest(Context context) {
        this.context = context;
    }

    public HttpRequest(Context context, String requestURL, String charset) throws IOException {
        this(context);
        this.charset = charset;
        this.boundary = "----MobicBoundary" + System.currentTimeMillis();
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        addAuthHeader(connection);
        output = connection.getOutputStream();
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * Called before the body is written; subclasses add their authorization header here.
     */
    protected void addAuthHeader(HttpURLConnection connection) {
    }

    public void addField(String name, String value) throws IOException {
        write("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                + "Content-Type: text/plain; charset=" + charset + LINE_END + LINE_END
                + (value == null ? "" : value) + LINE_END);
    }

    public void addFile(String fieldName, File file) throws IOException {
        write("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
        output.write(Files.readAllBytes(file.toPath()));
        write(LINE_END);
    }

    /**
     * Ends the body and returns the server's answer (for an error status, its error text).
     */
    public String send() throws IOException {
        write("--" + boundary + "--" + LINE_END);
        output.close();
        try {
            return ServerApi.stripBom(ServerApi.readBody(connection));
        } finally {
            connection.disconnect();
        }
    }

    private void write(String text) throws IOException {
        output.write(text.getBytes(charset));
    }
}
