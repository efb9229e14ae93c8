package init;

import android.support.v4.app.FragmentActivity;

import app.net.ServerApi;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;

/**
 * Start-up work of the app: the storage it writes to and the licence check, whose answer the main
 * menu's guards read.
 */
public abstract class BaseInitializer {
    public static final String NOTIFICATION_PARAM = "notificationParam";

    protected final FragmentActivity activity;
    protected final ServerApi storage;

    public BaseInitializer(FragmentActivity activity, ServerApi storage) {
        this.activity = activity;
        this.storage = storage;
    }

    protected abstract void prepareStorage();

    public void initialize() {
        prepareStorage();
        Boolean licensed = storage.callBooleanApi(CollectorUtils.readAppProperty("URL_LICENSE", activity));
        CollectorUtils.putPref(activity, PrefKeys.LICENSE_VALID, Boolean.TRUE.equals(licensed));
    }

    /**
     * A text the screen was started with, or null.
     */
    public String getString(String key) {
        return activity.getIntent() == null ? null : activity.getIntent().getStringExtra(key);
    }

    public String getNotificationParam() {
        return getString(NOTIFICATION_PARAM);
    }
}
