/*
 * Dispatches the two entries of the character settings list: entry 0 asks the listener to delete a
 * character, and entry 1 opens the character-code prompt.
 */
package dialog;

import android.content.DialogInterface;

class CharacterSettingsClickListener implements DialogInterface.OnClickListener
{
    final CharacterSettingsDialog owner;

    CharacterSettingsClickListener(CharacterSettingsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        // Any other index falls through with no action.
        switch(item)
        {
            case 0:
                if(this.owner.listener != null)
                {
                    this.owner.listener.onDeleteCharacter();
                }
                break;

            case 1:
                new AsciiInputDialog(this, this.owner.context).show();
                break;
        }
    }
}
