package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dormezo.magazynier.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import app.prefs.StringUtils;

/**
 * A multipart/form-data POST: the constructor opens the connection (so an unreachable server fails
 * there), fields and files are added, send() ends the body and returns the answer. Made with the
 * context alone, it makes the device's calls: the warehouse server check, and the maker's device
 * registration and update service (addresses URL_REGISTER and URL_CHECK_UPDATE in app.properties).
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

    /**
     * The warehouse server answers an authorised call with the stored user and password.
     */
    public boolean isServerActive() {
        return new app.document3.ServerApi(context).getWarehouses() != null;
    }

    /**
     * Registers this device for the user at the maker's service (null, null: for nobody) and
     * returns the service's message.
     */
    public String registerUser(String user, String password) {
        Map<String, Object> form = deviceForm(user);
        if (password != null) {
            form.put("password", CollectorUtils.sha1Hex(password));
        }
        String answer = callInBackground(postCall("URL_REGISTER", form));
        return answer != null ? answer : context.getString(R.string.err_no_internet_connection);
    }

    /**
     * An update can be asked for: the update service has an address and there is a network.
     */
    public boolean canUpdate() {
        return !StringUtils.isEmpty(CollectorUtils.readAppProperty("URL_CHECK_UPDATE", context))
                && CollectorUtils.isNetworkAvailable(context);
    }

    /**
     * Asks the maker's service for a build newer than this one. Its answer is the new package's
     * address, or empty when this build is the newest. A newer package is fetched into the
     * collector folder and handed to the installer through the file provider of the given
     * authority; otherwise, when showCurrent, the user is told the app is up to date.
     */
    public void showVersionCheck(Activity activity, boolean showCurrent, String authority) {
        Map<String, Object> form = deviceForm(CollectorUtils.getPref(context, PrefKeys.username, String.class));
        try {
            form.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            form.put("version", 0);
        }
        final String answer = callInBackground(postCall("URL_CHECK_UPDATE", form));
        if (answer == null) {
            Toast.makeText(activity, R.string.err_no_internet_connection, Toast.LENGTH_LONG).show();
        } else if (answer.trim().isEmpty()) {
            if (showCurrent) {
                Toast.makeText(activity, R.string.tv_app_up_to_date, Toast.LENGTH_LONG).show();
            }
        } else {
            final File apk = new File(new ServerApi(context).getCollectorDirectory(), "update.apk");
            String saved = callInBackground(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    try (InputStream in = new URL(answer.trim()).openStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    return "";
                }
            });
            if (saved == null) {
                Toast.makeText(activity, R.string.err_no_internet_connection, Toast.LENGTH_LONG).show();
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(FileProvider.getUriForFile(activity, authority, apk), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(install);
        }
    }

    private Map<String, Object> deviceForm(String user) {
        Map<String, Object> form = new HashMap<>();
        form.put("imei", CollectorUtils.getDeviceId(context));
        form.put("appname", context.getString(R.string.app_code));
        if (user != null) {
            form.put("username", user);
        }
        return form;
    }

    private Callable<String> postCall(final String urlKey, final Map<String, Object> form) {
        return new Callable<String>() {
            @Override
            public String call() throws IOException {
                return ServerApi.postForm(form, CollectorUtils.readAppProperty(urlKey, context), context);
            }
        };
    }

    /**
     * Runs the call on a thread of its own (the UI thread may not use the network) and waits for
     * it; null when it failed or took over 30 s.
     */
    private static String callInBackground(Callable<String> call) {
        FutureTask<String> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String text) throws IOException {
        output.write(text.getBytes(charset));
    }
}
