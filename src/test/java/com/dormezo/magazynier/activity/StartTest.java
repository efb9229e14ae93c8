/*
 * Robolectric tests of the app's start path. They cover the splash screen's permission request,
 * the licence check, the main menu guards, the database version upgrade, Firebase push and token
 * handling, and ACRA crash reporting. setUp clears SqliteDao's static database fields so each test
 * opens its own database, and it starts a local LicenceServer stub. The stub's request counter
 * shows how often the app called the licence service, and tearDown stops the stub after each test.
 */
package com.dormezo.magazynier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.hisotriadokumentow.PrzegladanieDokumentowActivity;
import com.dormezo.magazynier.controller.DownloadLookupService;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.firebase.FirebaseInstanceIDService;
import com.dormezo.magazynier.model.firebase.FirebaseMessagingService;

import org.acra.ACRA;
import org.acra.sender.SenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.db.dao.DocumentDao;
import app.db.dao.SqliteDao;
import app.document3.ServerTestSupport;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import config.AppPermissions;
import guard.ActionGuard;
import stubs.licence.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;
    private LicenceServer licence;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both static fields are reset so the DAO layer does not reuse a database handle from an
        // earlier test's application.
        SqliteDao.helper = null;
        SqliteDao.database = null;
        // The stub listens on port 8081; stopping it in tearDown frees the port for the next
        // test's start.
        licence = LicenceServer.start(8081);
    }

    @After
    public void tearDown() {
        licence.stop();
    }

    /**
     * Builds and runs SplashActivity and, if it asked for permissions, answers them as granted or
     * denied. It then reports the answer through onRequestPermissionsResult with request code 1. A
     * splash that asked for nothing is returned untouched.
     */
    private SplashActivity splash(boolean grant) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (shadowOf(splash).getLastRequestedPermission() == null) {
            return splash;
        }
        // Drains any activity started before the answer, so the caller's next
        // getNextStartedActivity sees what the answer itself started.
        shadowOf(splash).getNextStartedActivity();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // A fresh int array is all zeros, and PERMISSION_GRANTED is 0, so the grant branch needs
        // no fill; only the shadow application has to be told.
        int[] results = new int[asked.length];
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        splash.onRequestPermissionsResult(1, asked, results);
        return splash;
    }

    @Test
    public void theLicenceServiceIsAskedAtStartAndItsRefusalShutsTheDocumentTiles() throws Exception {
        // Warehouse, user, warehouse keeper's name and last lookup time are set so that no menu
        // guard refuses for another reason.
        CollectorUtils.putPref(app, AppSettings.magazynId, 1);
        CollectorUtils.putPref(app, PrefKeys.username, "jan");
        CollectorUtils.putPref(app, AppSettings.nazwaMagazyniera, "Anna");
        CollectorUtils.putPref(app, PrefKeys.lastLookupUpdate, "2026-12-17 10:00:00");
        SplashActivity splash = splash(true);
        // Starting the app asks the licence stub exactly once.
        assertEquals(1, licence.requests.get());
        Intent main = shadowOf(splash).getNextStartedActivity();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // With the licence refused, none of the four document tiles may open a screen.
        for (int tile : new int[]{R.id.btnWydanie, R.id.btnPrzyjecie, R.id.btnPrzesuniecieMM, R.id.btnInwentaryzacja}) {
            menu.findViewById(tile).performClick();
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
        assertEquals(app.getString(R.string.err_licencja), ShadowToast.getTextOfLatestToast());
        // Browsing the document history is not gated by the licence and still opens its screen.
        menu.findViewById(R.id.btnPrzegladanie).performClick();
        assertEquals(PrzegladanieDokumentowActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachGuardRefusesWithItsMessage() {
        // This is the preference file CollectorUtils writes, since values put later through
        // putPref change what the guards read from settings.
        SharedPreferences settings = app.getSharedPreferences("DataCollector", Context.MODE_PRIVATE);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With empty preferences each guard reports a refusal and shows its own toast, checked
        // right after each call.
        assertTrue(ActionGuard.isWarehouseMissing(settings, menu));
        assertEquals(app.getString(R.string.err_wybierz_magazyn), ShadowToast.getTextOfLatestToast());
        assertTrue(ActionGuard.isUserMissing(settings, menu));
        assertEquals(app.getString(R.string.err_brak_uzytkownika), ShadowToast.getTextOfLatestToast());
        assertTrue(ActionGuard.isSyncRequired(settings, menu));
        assertEquals(app.getString(R.string.err_pobierz_dane), ShadowToast.getTextOfLatestToast());
        CollectorUtils.putPref(app, AppSettings.magazynId, 1);
        CollectorUtils.putPref(app, PrefKeys.username, "jan");
        CollectorUtils.putPref(app, AppSettings.nazwaMagazyniera, "Anna");
        CollectorUtils.putPref(app, PrefKeys.lastLookupUpdate, "2026-12-17 10:00:00");
        // Once all four values are set, none of the three guards refuses.
        assertFalse(ActionGuard.isWarehouseMissing(settings, menu) || ActionGuard.isUserMissing(settings, menu) || ActionGuard.isSyncRequired(settings, menu));
        // A lookup download still running makes the sync guard refuse again, even with a last
        // update time stored.
        CollectorUtils.putPref(app, PrefKeys.lookupRunning, true);
        assertTrue(ActionGuard.isSyncRequired(settings, menu));
    }

    @Test
    public void refusedPermissionsCloseTheStart() {
        // Denying every permission must close the splash with a toast and start no further screen.
        SplashActivity splash = splash(false);
        assertTrue(splash.isFinishing());
        assertEquals(app.getString(R.string.err_permision_not_granted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theDatabaseUpdateRunsOnlyForAnOlderExistingDatabase() throws Exception {
        splash(true);
        // The first start on a new database leaves the update version at 0, so no upgrade ran.
        assertEquals(Integer.valueOf(0), CollectorUtils.getPref(app, PrefKeys.DATABASE_UPDATE_VERSION, Integer.class));
        // Opening the database through a DAO makes sure a database already exists when the second
        // start runs.
        new DocumentDao(app).tableExists();
        // Marked as version 65, the existing database must be upgraded on the next start, which
        // the test waits for before reading 66.
        CollectorUtils.putPref(app, PrefKeys.DATABASE_UPDATE_VERSION, 65);
        SplashActivity second = splash(true);
        // The splash starts its next screen only after the upgrade, so a started activity means
        // the version can be read.
        ServerTestSupport.idleUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(Integer.valueOf(66), CollectorUtils.getPref(app, PrefKeys.DATABASE_UPDATE_VERSION, Integer.class));
    }

    /**
     * Delivers a push with the given "message" extra by creating the messaging service and running
     * one start command.
     */
    private void push(String message) {
        Intent intent = new Intent(app, FirebaseMessagingService.class).putExtra("message", message);
        Robolectric.buildService(FirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushMessagesStartTheDownloadOrNotifyThisWarehouse() {
        // A push without a "message" extra starts no service.
        Intent noMessage = new Intent(app, FirebaseMessagingService.class).putExtra("title", "Magazyn");
        Robolectric.buildService(FirebaseMessagingService.class, noMessage).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
        push("DOWNLOAD_LOOKUP");
        assertEquals(DownloadLookupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CollectorUtils.putPref(app, AppSettings.magazynId, 1);
        // With warehouse id 1 stored, "DOKUMENTY_2" posts no notification, while "DOKUMENTY_3,1",
        // ending in that id, posts one.
        push("DOKUMENTY_2");
        assertEquals(0, shadowOf(notifications).size());
        push("DOKUMENTY_3,1");
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aRefreshedTokenIsSentOnceThePhoneStatePermissionIsThere() {
        // With READ_PHONE_STATE granted, a token refresh results in one request counted by the
        // licence stub.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(1, licence.requests.get());
    }

    @Test
    public void crashReportsStartWithTheAppAndHaveTheirSender() throws Exception {
        // ACRA must already be initialised by the application's start, before any report is made.
        assertTrue(ACRA.isInitialised());
        // A report is handed to ACRA's SenderService as a job; the job scheduler takes only a
        // declared service that requires BIND_JOB_SERVICE.
        ComponentName sender = new ComponentName(app, SenderService.class);
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager().getServiceInfo(sender, 0).permission);
    }
}
