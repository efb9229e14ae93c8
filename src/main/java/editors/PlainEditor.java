package editors;

import android.content.Context;

/** The choice editor that the settings rows ask for (type 5). */
public class PlainEditor extends ChoiceEditor {
    public PlainEditor(Context context) {
        super(context);
    }
}
