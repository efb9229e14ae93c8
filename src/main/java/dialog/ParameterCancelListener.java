/*
 * Handles the parameter dialog's negative button by cancelling it, so edited values are discarded
 * and nothing is written.
 */
package dialog;

import android.content.DialogInterface;

class ParameterCancelListener implements DialogInterface.OnClickListener
{
    final ParameterDialog owner;

    ParameterCancelListener(ParameterDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        dialog.cancel();
    }
}
