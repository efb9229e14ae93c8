package guard;

import android.app.Activity;
import android.view.View;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.controller.DownloadLookupService;
import com.dormezo.magazynier.model.AppSettings;

import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import app.prefs.StringUtils;

/**
 * Checks made before a settings action. Each answers true when the action is blocked, after
 * telling the user why in a snackbar on the given view.
 */
public class AccessGuard {

    public static boolean hasNoServer(View view, Activity activity) {
        return refuse(StringUtils.isBlank(CollectorUtils.getPref(activity, AppSettings.serverOnline, String.class)), view, activity, R.string.err_no_server);
    }

    public static boolean hasNoNetwork(View view, Activity activity) {
        return refuse(!CollectorUtils.isNetworkAvailable(activity), view, activity, R.string.err_no_internet_connection);
    }

    /**
     * A lookup download is running in this process.
     */
    public static boolean isDeviceBusy(View view, Activity activity) {
        return refuse(DownloadLookupService.isRunning, view, activity, R.string.err_lookup_running);
    }

    public static boolean hasNoUser(View view, Activity activity) {
        return refuse(StringUtils.isBlank(CollectorUtils.getPref(activity, PrefKeys.username, String.class)), view, activity, R.string.err_noUsername);
    }

    private static boolean refuse(boolean blocked, View view, Activity activity, int message) {
        if (blocked) {
            CollectorUtils.showSnackbar(view, activity.getString(message));
        }
        return blocked;
    }
}
