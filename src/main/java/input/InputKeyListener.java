package input;

import android.text.method.DigitsKeyListener;

/** Lets only the digits 0-9 be typed. */
public class InputKeyListener extends DigitsKeyListener {
}
