/*
 * Handles the negative button of the character-code prompt by cancelling the dialog, and reports
 * no value.
 */
package dialog;

import android.content.DialogInterface;

class AsciiCancelListener implements DialogInterface.OnClickListener
{
    final AsciiInputDialog owner;

    AsciiCancelListener(AsciiInputDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        dialog.cancel();
    }
}
