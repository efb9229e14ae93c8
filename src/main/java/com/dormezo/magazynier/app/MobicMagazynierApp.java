/*
 * Application subclass that turns on ACRA crash reporting, with a toast on a crash, only when a
 * network connection is available as the app starts.
 */
package com.dormezo.magazynier.app;

import android.app.Application;

import com.dormezo.magazynier.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import app.prefs.CollectorUtils;

@ReportsCrashes(formUri = "https://crash-reports.example/admin/php/acra_config.php", mode = ReportingInteractionMode.TOAST, resToastText = R.string.err_unexpected_error_text)
public class MobicMagazynierApp extends Application {

    @Override
    public void onCreate() {

        // Without a network at start ACRA stays uninitialised, which is why showLoadFailure in the
        // download service tolerates IllegalStateException from crash reporting.
        if (CollectorUtils.isNetworkAvailable(this.getApplicationContext())) {
            ACRA.init(this);
        }

        super.onCreate();
    }

}
