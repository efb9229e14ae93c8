/*
 * Closes the message dialog when its OK button is pressed, cancelling it with no further action.
 */
package dialog;

import android.content.DialogInterface;

class MessageOkListener implements DialogInterface.OnClickListener
{
    final MessageDialog owner;

    MessageOkListener(MessageDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        dialog.cancel();
    }
}
