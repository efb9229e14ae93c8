package floatsettings;

import android.content.Context;

/**
 * Settings of the floating scan button. The app has no screen that changes them, so they are the
 * defaults: style 1, opaque, no keyboard switch before a read.
 */
public class FloatSettings {

    public static int getButtonStyle(Context context) {
        return 1;
    }

    public static int getButtonAlpha(Context context) {
        return 255;
    }

    public static boolean isKeyboardSwitchEnabled(Context context) {
        return false;
    }

    public static String getKeyboardIndex(Context context) {
        return "0";
    }
}
