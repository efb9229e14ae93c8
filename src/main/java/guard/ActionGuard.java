/*
 * Each check reads preferences through pair constants, whose first is the key and second the
 * default, and passes its condition to refuse. refuse shows a long toast with the message only
 * when the condition is true, then returns the condition unchanged.
 */
package guard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;

import app.prefs.PrefKeys;
import app.prefs.StringUtils;

/**
 * Checks made before a document screen opens from the main menu. Each answers true when the
 * action is blocked, after telling the user why.
 */
public class ActionGuard {

    public static boolean isLicenseInvalid(SharedPreferences settings, Activity activity) {
        return refuse(!settings.getBoolean(PrefKeys.LICENSE_VALID.first, PrefKeys.LICENSE_VALID.second), activity, R.string.err_licencja);
    }

    public static boolean isWarehouseMissing(SharedPreferences settings, Activity activity) {
        // Any warehouse id of 0 or less counts as no warehouse chosen.
        return refuse(settings.getInt(AppSettings.magazynId.first, AppSettings.magazynId.second) <= 0, activity, R.string.err_wybierz_magazyn);
    }

    public static boolean isUserMissing(SharedPreferences settings, Activity activity) {
        // Both the username and the warehouse keeper's name must be non-blank; either one missing
        // blocks.
        return refuse(StringUtils.isBlank(settings.getString(PrefKeys.username.first, PrefKeys.username.second))
                || StringUtils.isBlank(settings.getString(AppSettings.nazwaMagazyniera.first, AppSettings.nazwaMagazyniera.second)), activity, R.string.err_brak_uzytkownika);
    }

    public static boolean isSyncRequired(SharedPreferences settings, Activity activity) {
        // Blocks when no last lookup update is stored, or when a lookup is flagged as running.
        return refuse(StringUtils.isEmpty(settings.getString(PrefKeys.lastLookupUpdate.first, PrefKeys.lastLookupUpdate.second))
                || settings.getBoolean(PrefKeys.lookupRunning.first, PrefKeys.lookupRunning.second), activity, R.string.err_pobierz_dane);
    }

    private static boolean refuse(boolean blocked, Activity activity, int message) {
        if (blocked) {
            // makeText takes the string resource id directly.
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        return blocked;
    }
}
