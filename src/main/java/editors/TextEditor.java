package editors;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import callbacks.SettingsListener;
import dialog.CharacterSettingsDialog;

/**
 * A text field. A long press opens the character settings: delete the last character, or add
 * one by its ASCII code (for characters that the keyboard lacks, such as CR).
 */
public class TextEditor extends Editor implements SettingsListener {
    protected EditText editText;

    public TextEditor(Context context) {
        super(context);
    }

    @Override
    public void build() {
        editText = new EditText(context);
        editText.setText(value);
        editText.setHint(hint);
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharacterSettingsDialog dialog = new CharacterSettingsDialog(context);
                dialog.setListener(TextEditor.this);
                dialog.show();
                return true;
            }
        });
        view = editText;
    }

    @Override
    public String getValue() {
        return editText.getText().toString();
    }

    @Override
    public void onDeleteCharacter() {
        Editable text = editText.getText();
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
    }

    @Override
    public void onUserDefinedCharacter(String character, int code) {
        editText.append(character);
    }
}
