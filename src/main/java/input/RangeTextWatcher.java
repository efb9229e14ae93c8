package input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Refuses a typed number outside min..max: the text goes back to what it was before the edit. A
 * number below min is refused only once it has as many digits as min, since more digits may
 * still follow.
 */
public class RangeTextWatcher implements TextWatcher {
    private final int min;
    private final int max;
    private String before = "";

    public RangeTextWatcher(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public RangeTextWatcher(EditText editText, int min, int max) {
        this(min, max);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        before = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            return;
        }
        long value;
        try {
            value = Long.parseLong(s.toString());
        } catch (NumberFormatException e) {
            value = Long.MAX_VALUE;
        }
        if (value > max || (value < min && s.length() >= String.valueOf(min).length())) {
            s.replace(0, s.length(), before);
        }
    }
}
