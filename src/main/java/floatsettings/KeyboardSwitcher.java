/*
 * Changes the default input method by writing the id of the index-th enabled input method into the
 * secure DEFAULT_INPUT_METHOD setting.
 */
package floatsettings;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Makes the index-th enabled input method the current one (needs WRITE_SECURE_SETTINGS).
 */
public class KeyboardSwitcher {

    public static void switchTo(Context context, int index) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methods = manager.getEnabledInputMethodList();
        // An index outside the list does nothing; for example, index 3 with three enabled methods
        // is skipped, as is any negative index.
        if (index >= 0 && index < methods.size()) {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    methods.get(index).getId());
        }
    }
}
