/*
 * Saves the worker name, password and chosen warehouse from WarehouseDataDialog. onPreExecute
 * copies the two text fields on the UI thread. doInBackground rejects missing input or a missing
 * network and otherwise asks the server to check the password. When the answer is null or empty,
 * onPostExecute stores everything and patches the warehouse label into the default document
 * description.
 */
package app.dialogs;

import android.view.View;
import android.widget.RadioButton;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.ServerApi;

import app.prefs.PrefKeys;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

class SaveWarehouseTask extends WarehouseDataDialog.ContentLoadingTask {
        /**
         * Filled in onPreExecute, before doInBackground reads them.
         */
        String password;
        String workerName;
        final WarehouseDataDialog dialog;
        final View view;

        SaveWarehouseTask(WarehouseDataDialog dialog, View view) {
            dialog.super();
            this.dialog = dialog;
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
                    CollectorUtils.putPref(view.getContext(), AppSettings.nazwaMagazyniera, workerName);
                    // The checked button id is the warehouse id, because LoadWarehousesTask gives
                    // each button its warehouse's id.
                    CollectorUtils.putPref(dialog.getContext(), AppSettings.magazynId, dialog.warehouseGroup.getCheckedRadioButtonId());
                    String docDescription = CollectorUtils.getPref(dialog.getContext(), AppSettings.defaultWarehouseName, String.class);
                    // With label "B (S)", a stored "Z: A do: C" becomes "Z: B (S) do: C". The
                    // greedy pattern swallows everything up to the last "do:" on a line, and text
                    // without "do:" is left as is.
                    String warehouse = ((RadioButton)dialog.findViewById(dialog.warehouseGroup.getCheckedRadioButtonId())).getText().toString();
                    // put the chosen warehouse before "do:" in the stored description
                    docDescription = docDescription.replaceAll(".*do:", "Z: "+warehouse+" do:");
                    CollectorUtils.putPref(dialog.getContext(), AppSettings.defaultWarehouseName, docDescription);
                    CollectorUtils.showSnackbar(dialog.anchorView, dialog.getContext().getString(R.string.tv_save_settings_magazyn_data));
                } catch (Exception e) {
                    e.printStackTrace();
                    CollectorUtils.showSnackbar(dialog.anchorView, result);
                }

            }
            // Runs for both outcomes, although WarehouseDataDialog already called dismiss right
            // after starting this task.
            dialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An unchecked group returns NO_ID, which is reported with the same message as a
            // missing password or name.
            if (StringUtils.isEmpty(password) || StringUtils.isEmpty(workerName) || dialog.warehouseGroup.getCheckedRadioButtonId() == View.NO_ID) {
                return dialog.getContext().getString(R.string.err_no_pasword_error);
            } else {
                if (!CollectorUtils.isNetworkAvailable(dialog.getContext())) {
                        return dialog.getContext().getString(R.string.err_no_internet_connection);
                    } else {
                        final ServerApi api = new ServerApi(dialog.getContext());
                        String json = CollectorUtils.getPref(dialog.getContext(), PrefKeys.authData, String.class);
                        return api.checkPassword(json, password);
                    }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            password = dialog.passwordField.getText().toString();
            workerName = dialog.workerNameField.getText().toString();
        }
    }
