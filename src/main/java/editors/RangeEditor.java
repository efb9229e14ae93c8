/*
 * Digit-only number field; build adds a range watcher built from min and max.
 */
package editors;

import android.content.Context;

import input.RangeTextWatcher;

/** A number field that refuses a value outside its range. */
public class RangeEditor extends NumberEditor {
    private int min;
    private int max;

    public RangeEditor(Context context) {
        super(context);
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void build() {
        super.build();
        // setRange must be called before build, because the watcher takes the bounds when it is
        // created; unset, both bounds are 0.
        editText.addTextChangedListener(new RangeTextWatcher(editText, min, max));
    }
}
