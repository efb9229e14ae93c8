/*
 * Settings dialog with seven permission check boxes and a password field. onCreate binds the
 * views, then fills the boxes from stored preferences. Accepting starts a PasswordCheckTask, which
 * verifies the password against the server in the background. Only if the check passes does it
 * write the password and every box state back; it closes the dialog either way. While that task
 * runs, LoadingTask swaps the content and buttons for a progress layout.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;

import app.prefs.CollectorUtils;

public class EnterPositionDialog extends Dialog implements View.OnClickListener {

    public Button acceptButton;
    public Button cancelButton;
    public EditText passwordField;

    /**
     * These fields are package-private so PasswordCheckTask can read the boxes when the check
     * finishes.
     */
    CheckBox addDocumentPositionCheckBox;
    CheckBox addNewItemCheckBox;
    CheckBox manualEditCheckBox;
    CheckBox manualCountCheckBox;
    CheckBox addSetsCheckBox;
    CheckBox acceptZeroCheckBox;
    CheckBox editSetComponentsCheckBox;
    private LinearLayout contentLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout progressLayout;
    /**
     * PasswordCheckTask anchors its result snackbars to this view.
     */
    View parentView;
        public EnterPositionDialog(Context context, View parentView) {
        super(context);

            this.parentView = parentView;
    }

    private void loadSettings() {
        // Each box mirrors a Boolean preference, and PasswordCheckTask writes the box states back
        // under the same keys, so the two lists must stay in step.
        addNewItemCheckBox.setChecked(CollectorUtils.getPref(getContext(), AppSettings.addNewItems, Boolean.class));
        addDocumentPositionCheckBox.setChecked(CollectorUtils.getPref(getContext(), AppSettings.addNewDocumentPosition, Boolean.class));
        manualEditCheckBox.setChecked(CollectorUtils.getPref(getContext(), AppSettings.manualEdit, Boolean.class));
        manualCountCheckBox.setChecked(CollectorUtils.getPref(getContext(), AppSettings.manualCuntEdit, Boolean.class));
        addSetsCheckBox.setChecked(CollectorUtils.getPref(getContext(), AppSettings.pozwalajDodawacKomplety, Boolean.class));
        acceptZeroCheckBox.setChecked(CollectorUtils.getPref(getContext(), AppSettings.acceptZeroCount, Boolean.class));
        editSetComponentsCheckBox.setChecked(CollectorUtils.getPref(getContext(), AppSettings.edytujSkladnikiKompletow, Boolean.class));
    }

    /**
     * Copies the current window attributes and changes only the width to MATCH_PARENT, keeping
     * every other layout param.
     */
    private void fillWidth() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Non-static so it can toggle this dialog's layouts, which means subclasses in the package
     * build it with dialog.super().
     */
    abstract class LoadingTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Restores the form whatever the result, and each subclass decides what else to do.
            contentLayout.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the content and the buttons, so accept can't be pressed again while the check
            // runs.
            contentLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAkceptuj:
                    // The password is read here on the UI thread and passed to the task as a plain
                    // string.
                    String password = passwordField.getText().toString();
                    new PasswordCheckTask(this, password).execute();
                break;
            case R.id.btnCofnij:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ustawienia_enter_position_dialog);

        acceptButton = (Button) findViewById(R.id.btnAkceptuj);
        cancelButton = (Button) findViewById(R.id.btnCofnij);

        addDocumentPositionCheckBox = (CheckBox) findViewById(R.id.cbAddNewDocumentPosition);
        manualEditCheckBox = (CheckBox) findViewById(R.id.cbManualEdit);
        manualCountCheckBox = (CheckBox) findViewById(R.id.cbManualCountEdit);
        acceptZeroCheckBox = (CheckBox) findViewById(R.id.cbAcceptZeroCount);
        editSetComponentsCheckBox = (CheckBox) findViewById(R.id.cbEdytujSkladnikiKompletow);
        addNewItemCheckBox = (CheckBox) findViewById(R.id.cbAddNewItem);
        passwordField = (EditText) findViewById(R.id.etPassword);
        buttonsLayout = (LinearLayout) findViewById(R.id.llButtons);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        progressLayout = (LinearLayout) findViewById(R.id.llProgressBar);
        addSetsCheckBox = (CheckBox) findViewById(R.id.cbDodawajKomplety);

        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Both calls follow the view lookups, because loadSettings writes straight into the check
        // boxes and would fail on unbound ones.
        fillWidth();
        loadSettings();
     }
}
