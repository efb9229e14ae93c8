/*
 * Check-box editor over a string value. build checks the box only when value is exactly "1", and
 * getValue maps the box back to "1" or "0", so a null or any other preset reads back as "0".
 */
package editors;

import android.content.Context;
import android.widget.CheckBox;

/** A check box for an on/off value: "1" checked, "0" not. */
public class OptionEditor extends Editor {
    private CheckBox checkBox;

    public OptionEditor(Context context) {
        super(context);
    }

    @Override
    public void build() {
        checkBox = new CheckBox(context);
        checkBox.setChecked("1".equals(value));
        view = checkBox;
    }

    @Override
    public String getValue() {
        return checkBox.isChecked() ? "1" : "0";
    }
}
