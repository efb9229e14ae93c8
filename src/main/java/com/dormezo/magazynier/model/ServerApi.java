/*
 * Server calls built on the shared base ServerApi: a connection test, an authenticated GET and a
 * password check sent as a form. Every GET goes through the static httpGet, which needs the
 * network to be available and reads the saved username and password when auth is on. Most failures
 * come back as return values (false, null or a message string) rather than as exceptions.
 */
package com.dormezo.magazynier.model;

import android.content.Context;
import android.util.Base64;

import com.dormezo.magazynier.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.prefs.PrefKeys;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

public class ServerApi extends app.net.ServerApi {

    public ServerApi(Context context) {
        super(context);
    }

    /**
     * Pobranie danych na podstawie adresu
     *
     * @param adres url
     * @param context context aplikacji
     * @param withAuth czy dodac naglowek Basic Auth
     * @param timeoutMil timeout polaczenia w milisekundach
     * @return tresc odpowiedzi, pusta gdy kod odpowiedzi inny niz 200
     */
    protected static String httpGet(String adres,  Context context, Boolean withAuth, int timeoutMil) throws IOException {
        // Fails fast with a plain IOException when no network is available, before any connection
        // is opened.
        if (!CollectorUtils.isNetworkAvailable(context))
            throw new IOException();
        URL url = new URL(adres);
        HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
        if ( withAuth) {
            String userName = CollectorUtils.getPref(context,PrefKeys.username, String.class);
            String password = CollectorUtils.getPref(context,AppSettings.password, String.class);
            Authenticator.setDefault(null);
            String authString = userName + ":" + password;
            byte authEncBytes[] = authString.getBytes(StandardCharsets.UTF_8);
            String authStringEnc = Base64.encodeToString(authEncBytes, Base64.NO_WRAP);
            httpcon.setRequestProperty("Authorization", "Basic " + authStringEnc);
        }
        httpcon.addRequestProperty("Accept-Charset", "UTF-8");
        httpcon.addRequestProperty("User-Agent", "***SDK/1.0");

        httpcon.setRequestProperty("Cache-Control", "no-cache");
        httpcon.setRequestMethod("GET");
        httpcon.setUseCaches(false);
        // The timeout limits connecting only; no read timeout is set here.
        httpcon.setConnectTimeout(timeoutMil);
        httpcon.connect();


        int code = httpcon.getResponseCode();
        StringBuilder value = new StringBuilder();

        // Any other status leaves the body unread and the result empty, so callers get "" rather
        // than an exception.
        if (code == 200) {
            BufferedReader br = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                value.append(line + "\n");
            }
        }

        // readLine strips line endings and the loop adds "\n" after each line, so the last newline
        // is removed: lines "a" and "b" give "a\nb".
        if (value.length() > 0)
            value.delete(value.length() - 1, value.length());


        return stripBom(value.toString());

    }

    /**
     * Appends the username, device id and app code as query parameters, so base/get-magazyny
     * becomes base/get-magazyny?username=…&imei=…&appname=….
     */
    private String buildRequestUrl(String url) {
        StringBuilder checkUrl = new StringBuilder(url);
        checkUrl.append("?username=");
        checkUrl.append(CollectorUtils.getPref(context,PrefKeys.username, String.class));
        checkUrl.append("&imei=");
        checkUrl.append(CollectorUtils.getDeviceId(context));
        checkUrl.append("&appname=");
        checkUrl.append(context.getString(R.string.app_code));
        return checkUrl.toString();
    }


    /**
     * Returns the server's response text on success, or a localized message instead: no internet
     * for an IOException from postForm, and transmission error for anything else. Callers receive
     * both as plain strings.
     */
    public String checkPassword(String username, String password) {
        try {

            Map<String, Object> parameters = new HashMap<>();
            parameters.put("username", username);
            // An empty password is left out of the form entirely rather than sent as a hash.
            if (!StringUtils.isEmpty(password))
                parameters.put("password", CollectorUtils.sha1Hex(password)); // przekazuj zakodowane haslo!
            try {
                return app.net.ServerApi.postForm(parameters, CollectorUtils.readAppProperty("URL_CHECK_PASSWORD", context), context);
            } catch (IOException e) {
                e.printStackTrace();
                return context.getString(R.string.err_no_internet_connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return  context.getString(R.string.transmisja_info_text_err);
        }



    }


    /**
     * Sprawdzenie czy mozna polaczyc sie z serwerem
     *
     * @param adres adres serwera, bez protokolu uzywany jest http://
     * @return true gdy zapytanie sie powiodlo
     */

    public Boolean testConnection(String adres) {
        if (!adres.startsWith("http://") && !adres.startsWith("https://")) {
            adres = "http://" + adres;
        }
        Boolean result = true;
        try {
            // The body is discarded, and a non-200 reply still counts as success, since only
            // exceptions set false.
            httpGet(buildRequestUrl(adres + "/" + "get-magazyny"), context, true, 10000);
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } catch (Exception e) {
            result = false;

        }

        return result;
    }

    public String getWithAuth(String uri) {
        String result = null;
        try {
            // Uses a three-minute connect timeout; returns null when httpGet throws an IOException
            // and "" when the status is not 200.
            result = httpGet(uri, context, true, 180000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
