/*
 * Builds the prompt for a user-defined character, opened from the character settings menu: a text
 * field for a character code, with submit and cancel buttons. On submit, AsciiSubmitListener reads
 * the field and reports the character.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import input.InputKeyListener;
import input.RangeTextWatcher;
import app.resources.ResourceStrings;

class AsciiInputDialog extends BaseDialog
{
    final CharacterSettingsClickListener owner;

    AsciiInputDialog(CharacterSettingsClickListener owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void configure(AlertDialog.Builder builder)
    {
        builder.setTitle(ResourceStrings.getString(this.context, "gs_character_ascii"));
        EditText asciiValueEditText = new EditText(this.context);
        asciiValueEditText.setKeyListener(new InputKeyListener());
        // The watcher is given the field itself and the bounds 0 and 127, the seven-bit range that
        // the later cast to char keeps unchanged.
        asciiValueEditText.addTextChangedListener(new RangeTextWatcher(asciiValueEditText, 0, 127));
        builder.setView(asciiValueEditText);

        builder.setPositiveButton(
                ResourceStrings.getString(this.context, "gs_submit"),
                new AsciiSubmitListener(this, asciiValueEditText));
        builder.setNegativeButton(
                ResourceStrings.getString(this.context, "gs_cancel"),
                new AsciiCancelListener(this));
    }
}
