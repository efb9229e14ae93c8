/*
 * Runs the connection test behind OnlineServerDialog's test button. It needs both fields filled,
 * probes the server in the background and shows the outcome in the dialog's result text. Once
 * repeated failures pile up, it also raises an alert.
 */
package app.dialogs;

import android.support.v7.app.AlertDialog;

import com.dormezo.magazynier.R;

import app.prefs.StringUtils;

class TestConnectionTask extends OnlineServerDialog.ConnectionTask {
        final OnlineServerDialog dialog;
        final String password;
        final String server;

        TestConnectionTask(OnlineServerDialog dialog, String password, String server) {
            dialog.super();
            this.dialog = dialog;
            this.password = password;
            this.server = server;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.resultText.setText(result);
            // failureCount is only ever raised, so from the third failed test on the alert
            // reappears after every test, successful ones included.
            if (dialog.failureCount > 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
                builder.setMessage(R.string.err_blad_polaczenia_restart_serwera);
                builder.setCancelable(true);
                // The lambda's dialog is the alert itself and shadows the field, so this button
                // closes only the alert.
                builder.setPositiveButton(dialog.getContext().getString(R.string.tv_close_dialog), (dialog, which) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A password is required even though only the address is tested.
            if (StringUtils.isEmpty(password) || StringUtils.isEmpty(server)) {
                return dialog.getContext().getString(R.string.err_no_pasword_error);
            } else {
                if (dialog.testConnection(server)) {
                    return dialog.getContext().getString(R.string.tv_connection_ok);
                } else {
                    dialog.failureCount++;
                    return dialog.getContext().getString(R.string.tv_blad_polaczenia);
                }
            }
        }
    }
