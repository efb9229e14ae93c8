/*
 * Shows a two-entry list of character settings whose clicks go to CharacterSettingsClickListener.
 * The listener set here is used by that click listener and, through the prompt chain, by
 * AsciiSubmitListener.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import callbacks.SettingsListener;
import app.resources.ResourceStrings;

public class CharacterSettingsDialog extends BaseDialog
{
    /**
     * May stay null; both places that use it check for null first, so the actions are then
     * skipped.
     */
    SettingsListener listener;

    public CharacterSettingsDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void configure(AlertDialog.Builder builder)
    {
        String[] items = new String[]{
                ResourceStrings.getString(this.context, "gs_delete_character"),
                ResourceStrings.getString(this.context, "gs_userdefined_character")
                };

        builder.setTitle(ResourceStrings.getString(this.context, "gs_character_settings"));
        builder.setItems(items, new CharacterSettingsClickListener(this));
    }

    public void setListener(SettingsListener listener)
    {
        this.listener = listener;
    }
}
