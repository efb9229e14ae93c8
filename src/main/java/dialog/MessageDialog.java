/*
 * Shows a fixed message with a single OK button that closes the dialog through MessageOkListener.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import app.resources.ResourceStrings;

public class MessageDialog extends BaseDialog
{
    private String message;

    public MessageDialog(Context context, String message)
    {
        super(context);
        this.message = message;
    }

    @Override
    protected void configure(AlertDialog.Builder builder)
    {
        // The text is the one given at construction, applied each time show() builds the dialog.
        builder.setMessage(this.message);
        builder.setPositiveButton(
                ResourceStrings.getString(this.context, "gs_ok"),
                new MessageOkListener(this));
    }
}
