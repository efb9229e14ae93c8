/*
 * Holds a type-3 parameter's value together with the key listener and range watcher that its
 * editor uses. The bounds are read through the watcher, so setTextWatcher must come before getMin
 * or getMax.
 */
package param;

import android.text.method.KeyListener;

import input.RangeTextWatcher;

/** A whole number; its range is that of its text watcher. */
public class IntParameter extends Parameter {
    private KeyListener keyListener;
    private RangeTextWatcher textWatcher;

    public IntParameter(String value, String label) {
        super(value, label, 3, null);
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setTextWatcher(RangeTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public int getMin() {
        return textWatcher.getMin();
    }

    public int getMax() {
        return textWatcher.getMax();
    }
}
