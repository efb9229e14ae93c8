/*
 * Shows the stored user name in a single-line field. Accepting trims it and either stores it or
 * clears it. If the host is a ProgressCallback, it is asked to refresh the row named by code, and
 * a snackbar on anchorView confirms the save.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dormezo.magazynier.R;

import app.callback.ProgressCallback;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;

/**
 * Edits the user name that every server call sends; on accept it is stored and the host's row
 * with the given code is refreshed.
 */
public class UsernameDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final View anchorView;
    private final Activity host;
    private final int code;
    private final EditText field;

    public UsernameDialog(View anchorView, Activity host, int code) {
        super(host);
        this.anchorView = anchorView;
        this.host = host;
        this.code = code;
        field = new EditText(host);
        // Android saves view state only for views with an id, so this keeps the typed text when
        // the dialog is rebuilt.
        field.setId(android.R.id.edit);
        field.setSingleLine();
        field.setText(CollectorUtils.getPref(host, PrefKeys.username, String.class));
        setTitle(R.string.tv_username);
        setView(field);
        setButton(BUTTON_POSITIVE, host.getString(R.string.btn_accept), this);
        setButton(BUTTON_NEGATIVE, host.getString(R.string.btn_anuluj), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = field.getText().toString().trim();
        // an empty name removes the stored one
        CollectorUtils.putPref(host, PrefKeys.username, name.isEmpty() ? null : name);
        if (host instanceof ProgressCallback) {
            ((ProgressCallback) host).refreshRows(code);
        }
        CollectorUtils.showSnackbar(anchorView, host.getString(R.string.tv_zapisano));
    }
}
