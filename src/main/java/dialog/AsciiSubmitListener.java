/*
 * Turns the typed code into a one-character string and passes both to the settings listener of the
 * CharacterSettingsDialog that opened the menu, then closes the prompt.
 */
package dialog;

import android.content.DialogInterface;
import android.widget.EditText;

class AsciiSubmitListener implements DialogInterface.OnClickListener
{
    final AsciiInputDialog owner;
    private final EditText input;

    AsciiSubmitListener(AsciiInputDialog owner, EditText input)
    {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
        String numberString = this.input.getText().toString();
        // an empty input counts as character code 0
        int number = 0;

        if(!numberString.equals(""))
        {
            number = Integer.valueOf(numberString);
        }

        // The code is cast to a char, so "65" gives a one-character string whose character has
        // code 65.
        char[] characterArray = new char[] {(char)number};

        // Reaches the listener through the prompt, the menu listener and the menu dialog; without
        // one, the value is dropped but the prompt still closes.
        if(this.owner.owner.owner.listener != null)
        {
            this.owner.owner.owner.listener.onUserDefinedCharacter(new String(characterArray), number);
        }
        dialog.cancel();
    }
}
