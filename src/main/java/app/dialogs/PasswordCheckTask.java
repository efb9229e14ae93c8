/*
 * Runs the background password check behind EnterPositionDialog's accept button. The stored auth
 * data and the typed password go to ServerApi.checkPassword, and a null or empty answer counts as
 * success.
 */
package app.dialogs;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.ServerApi;

import app.prefs.PrefKeys;
import app.prefs.CollectorUtils;

class PasswordCheckTask extends EnterPositionDialog.LoadingTask {
        final EnterPositionDialog dialog;
        final String password;

        PasswordCheckTask(EnterPositionDialog dialog, String password) {
            // Needs the enclosing dialog because LoadingTask is an inner class.
            dialog.super();
            this.dialog = dialog;
            this.password = password;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any non-empty string is an error message and is shown as is, and nothing is saved in
            // that case.
            if (result != null && !(result.isEmpty())) {
                CollectorUtils.showSnackbar(dialog.parentView, result);
            } else {
                // On success the password and all seven box states are stored. The states are read
                // from the boxes as they stand when the check completes, not when accept was
                // pressed.
                CollectorUtils.putPref(dialog.getContext(), AppSettings.password, password);
                CollectorUtils.putPref(dialog.getContext(), AppSettings.addNewItems, dialog.addNewItemCheckBox.isChecked());
                CollectorUtils.putPref(dialog.getContext(), AppSettings.addNewDocumentPosition, dialog.addDocumentPositionCheckBox.isChecked());
                CollectorUtils.putPref(dialog.getContext(), AppSettings.manualEdit, dialog.manualEditCheckBox.isChecked());
                CollectorUtils.putPref(dialog.getContext(), AppSettings.manualCuntEdit, dialog.manualCountCheckBox.isChecked());
                CollectorUtils.putPref(dialog.getContext(), AppSettings.acceptZeroCount, dialog.acceptZeroCheckBox.isChecked());
                CollectorUtils.putPref(dialog.getContext(), AppSettings.pozwalajDodawacKomplety, dialog.addSetsCheckBox.isChecked());
                CollectorUtils.putPref(dialog.getContext(), AppSettings.edytujSkladnikiKompletow, dialog.editSetComponentsCheckBox.isChecked());
                CollectorUtils.showSnackbar(dialog.parentView, dialog.getContext().getString(R.string.save_succesful));
            }
            // The dialog closes on both outcomes.
            dialog.dismiss();
        }

        @Override
        protected String doInBackground(Void... voids) {
            final ServerApi api = new ServerApi(dialog.getContext());
            // The stored auth data JSON is passed through unparsed.
            String json = CollectorUtils.getPref(dialog.getContext(), PrefKeys.authData, String.class);
            return api.checkPassword(json, password);
        }
    }
