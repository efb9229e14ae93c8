/*
 * A confirmation dialog whose send button builds a plain-text share intent holding the log. It
 * opens a chooser, so the user picks the receiving app each time.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dormezo.magazynier.R;

import app.prefs.CollectorUtils;

/**
 * Sends the app's log: on accept the log is read and handed to an app of the user's choice (mail,
 * messenger) as text.
 */
public class SendLogDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final Activity host;

    public SendLogDialog(View anchorView, Activity host) {
        super(host);
        this.host = host;
        setTitle(R.string.tv_send_logcat);
        setMessage(host.getString(R.string.tv_send_logcat_text));
        setButton(BUTTON_POSITIVE, host.getString(R.string.settings_btn_send), this);
        // The cast selects setButton's listener overload; with no listener, the button only closes
        // the dialog.
        setButton(BUTTON_NEGATIVE, host.getString(R.string.btn_anuluj), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the send button has this listener, so which is not checked.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, host.getString(R.string.app_name) + " – log");
        // The log is read when send is tapped, not when the dialog is built.
        send.putExtra(Intent.EXTRA_TEXT, CollectorUtils.readLogcat());
        host.startActivity(Intent.createChooser(send, host.getString(R.string.tv_send_logcat)));
    }
}
