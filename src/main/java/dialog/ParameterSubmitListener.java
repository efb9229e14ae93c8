/*
 * On the positive button, saves every editor's value into the dialog's row and writes it to the
 * store, then closes the dialog.
 */
package dialog;

import android.content.DialogInterface;

class ParameterSubmitListener implements DialogInterface.OnClickListener
{
    final ParameterDialog owner;

    ParameterSubmitListener(ParameterDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        this.owner.saveValues(this.owner.config);
        dialog.cancel();
    }
}
