/*
 * An HttpRequest variant that supplies HTTP Basic credentials from saved preferences when the base
 * class asks for an auth header.
 */
package com.dormezo.magazynier.model;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import app.net.HttpRequest;
import app.prefs.PrefKeys;
import app.prefs.CollectorUtils;

public class BasicAuthConnection extends HttpRequest {
    public BasicAuthConnection(Context context, String requestURL, String charset) throws IOException {
        super(context, requestURL, charset);
    }

    @Override
    protected void addAuthHeader(HttpURLConnection connection) {
        String userName = CollectorUtils.getPref(context, PrefKeys.username, String.class);
        String password = CollectorUtils.getPref(context,AppSettings.password, String.class);
        // Clears any process-wide default Authenticator before the header is built.
        Authenticator.setDefault(null);
        String basicAuth = userName + ":" + password;
        byte authEncBytes[] = basicAuth.getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the Base64 output on one line, since a line break inside a header value
        // would split the header.
        String authStringEnc = Base64.encodeToString(authEncBytes, Base64.NO_WRAP);
        getConnection().setRequestProperty("Authorization", "Basic " + authStringEnc);
    }
}
