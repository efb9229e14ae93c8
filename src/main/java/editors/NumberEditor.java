package editors;

import android.content.Context;

import input.InputKeyListener;

/** A text field for digits only, without the character settings. */
public class NumberEditor extends TextEditor {
    public NumberEditor(Context context) {
        super(context);
    }

    @Override
    public void build() {
        super.build();
        editText.setKeyListener(new InputKeyListener());
        editText.setOnLongClickListener(null);
    }
}
