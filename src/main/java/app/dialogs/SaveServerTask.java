/*
 * Validates and saves the online server settings for OnlineServerDialog. In the background it
 * stops at the first failing check: missing password or address, no network, or an unreachable
 * server. Otherwise it returns the server's password check result. A null or empty result means
 * success, and then the UI thread stores the password and the address. The dialog closes either
 * way.
 */
package app.dialogs;

import android.view.View;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.ServerApi;

import app.prefs.PrefKeys;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

class SaveServerTask extends OnlineServerDialog.ConnectionTask {
        final OnlineServerDialog dialog;
        final String password;
        final String server;
        final View view;

        SaveServerTask(OnlineServerDialog dialog, String password, String server, View view) {
            dialog.super();
            this.dialog = dialog;
            this.password = password;
            this.server = server;
            this.view = view;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !(result.isEmpty())) {
                CollectorUtils.showSnackbar(dialog.anchorView, result);
            } else {
                try {
                    CollectorUtils.putPref(view.getContext(), AppSettings.password, password);
                    // The address is read again from the field here, and this local shadows the
                    // value that was tested.
                    String server = dialog.serverField.getText().toString();
                    if (!(server.startsWith("http://")) && !(server.startsWith("https://"))) {
                        server = "http://"+server;
                    }
                    CollectorUtils.putPref(view.getContext(), AppSettings.serverOnline, server);
                    CollectorUtils.showSnackbar(dialog.anchorView, dialog.getContext().getString(R.string.tv_save_settings));
                } catch (Exception e) {
                    e.printStackTrace();
                    CollectorUtils.showSnackbar(dialog.anchorView, result);
                }
            }
            dialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (StringUtils.isEmpty(password) || StringUtils.isEmpty(server)) {
                // Checked before the network, so an empty form never reaches the server.
                return dialog.getContext().getString(R.string.err_no_pasword_error);
            } else {
                if (!CollectorUtils.isNetworkAvailable(dialog.getContext())) {
                        return dialog.getContext().getString(R.string.err_no_internet_connection);
                    } else {
                        // Reachability is tested first, so a wrong address reports a server error
                        // rather than a password error.
                        if (dialog.testConnection(server)) {
                            final ServerApi api = new ServerApi(dialog.getContext());
                            String json = CollectorUtils.getPref(dialog.getContext(), PrefKeys.authData, String.class);
                            return api.checkPassword(json, password);
                        } else {
                            return dialog.getContext().getString(R.string.err_online_server_error);
                        }
                    }
            }
        }
    }
