/*
 * Gates app start on runtime permissions, then hands off to MainActivity. onCreate requests any
 * permission in AppPermissions.REQUIRED that is missing, using request code 1; a denial shows a
 * toast and closes the screen. Once all permissions are granted, proceedAfterPermissions
 * initializes the app and wakes a thread waiting on FirebaseInstanceIDService.lock. It then either
 * runs a one-time database update or starts MainActivity directly, passing along any stored
 * notification message.
 */
package com.dormezo.magazynier.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.firebase.FirebaseInstanceIDService;

import config.AppPermissions;

import app.db.dao.DocumentDao;

import app.db.WarehouseDatabaseHelper;

import init.AppInitializer;

import android.support.v4.content.ContextCompat;

import app.prefs.PrefKeys;

import app.document3.TempXmlInitializer;

import app.callback.AsyncDialogTask;

import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Last toast created; canShowToast checks its visibility so toasts do not overlap.
     */
    Toast toast;

    /**
     * Created in onCreate before checkPermissions, because startMainActivity reads the
     * notification message from it.
     */
    TempXmlInitializer initializer;

    private void startMainActivity() {
        String notification = initializer.getNotificationParam();
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // Extras are attached only for a non-empty message, so without one MainActivity falls back
        // to its own stored value.
        if (!StringUtils.isEmpty(notification)) {
            Bundle bundle = new Bundle();
            bundle.putString("notificationParam", notification);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // finish removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    private void proceedAfterPermissions() {
        AppInitializer.initialize(this);
        // notify must be called while holding the monitor of lock, or Java throws
        // IllegalMonitorStateException; it wakes one waiting thread, and only when
        // permissionPending is set.
        synchronized (FirebaseInstanceIDService.lock) {
            if (FirebaseInstanceIDService.permissionPending.get()) {
                FirebaseInstanceIDService.lock.notify();
            }
        }
        int _databaseUpdateVersion = CollectorUtils.getPref(this, PrefKeys.DATABASE_UPDATE_VERSION, Integer.class);
        // Example: a stored version of 65 with an existing database runs updateDatabase, which
        // writes 66 before opening MainActivity. A version of 66 or higher, or no database yet,
        // opens MainActivity at once without writing the preference.
        if (_databaseUpdateVersion < 66 && WarehouseDatabaseHelper.databaseExists(getApplicationContext())) {
            try {
                updateDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startMainActivity();
        }
    }

    private void updateDatabase() {
        // The background step only calls tableExists and returns null. The version preference is
        // written in onPostResult, after that step finishes, so an interrupted run is repeated on
        // the next launch.
        new AsyncDialogTask(this) {
            @Override
            protected int getProgressStyle() {
                return ProgressDialog.STYLE_SPINNER;
            }

            @Override
            protected Boolean runInBackground() {
                DocumentDao documentDao = new DocumentDao(SplashActivity.this);
                documentDao.tableExists();
                return null;
            }

            @Override
            protected void onPostResult(Boolean aBoolean) throws org.json.JSONException {
                super.onPostResult(aBoolean);
                CollectorUtils.putPref(SplashActivity.this, PrefKeys.DATABASE_UPDATE_VERSION, 66);
                startMainActivity();
            }

            @Override
            protected String getTitle() {
                return getString(R.string.tv_update_database_structure);
            }

            @Override
            protected boolean isIndeterminate() {
                return true;
            }
        }.execute();
    }

    /**
     * Stops at the first permission not granted; an empty REQUIRED list counts as granted.
     */
    public Boolean hasPermissions() {
        Boolean permission = true;
        for (String p : AppPermissions.REQUIRED) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permission = false;
                break;
            }
        }
        return permission;
    }

    boolean canShowToast() {
        return toast == null || toast.getView().getWindowVisibility() != View.VISIBLE;
    }

    public String checkPermissions() {

        if (!hasPermissions()) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, AppPermissions.REQUIRED, 1);
        } else {
            proceedAfterPermissions();
        }
        return null;
    }

    /**
     * The visibility check runs on the calling thread; only creating and showing the toast is
     * posted to the UI thread.
     */
    public void showToast(final String message) {
        if (canShowToast()) {
            SplashActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast = Toast.makeText(SplashActivity.this, message, Toast.LENGTH_LONG);
                    toast.show();
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializer = new TempXmlInitializer(this);
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Permission state is checked again directly rather than read from grantResults,
                // so any permission still missing ends the splash.
                if (!hasPermissions()) {
                    showToast(getString(R.string.err_permision_not_granted));
                    finish();
                } else {
                    proceedAfterPermissions();
                }
            default:
                break;
        }
    }

}
