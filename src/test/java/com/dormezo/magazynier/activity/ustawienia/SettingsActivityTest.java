/*
 * Robolectric tests that click each row of SettingsActivity and check what the row stores, opens
 * or starts. A WarehouseServer on port 8080 and an UpdateService on port 8082 are shared by all
 * tests and started and stopped once per class. Before each test, signIn sets up a signed-in
 * context and the screen is rebuilt. The private helpers find a row by its SettingType code, click
 * it, read the latest dialog or snackbar, read preferences, and follow a started activity. Work
 * the screen posts with delays is driven by idle, which advances the main looper by 50 ms, and
 * work on background threads is awaited with idleUntil.
 */
package com.dormezo.magazynier.activity.ustawienia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.document3.ServerTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.ustawienia.SettingsItems.SettingType;
import com.dormezo.magazynier.activity.ustawienia.zenbevex.ZenbevexKonfiguracjaActivity;
import com.dormezo.magazynier.controller.DownloadLookupService;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.orm.DokumentDbVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.db.dao.DatabaseWriter;
import app.db.dao.DocumentDao;
import app.db.dao.SqliteDao;
import app.document3.BarcodeSettingsService;
import app.document3.PurchaseDocumentType;
import app.document3.ServerTestSupport;
import app.net.ServerApi;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import app.ui.dialog.FeatureTogglesDialog;
import app.ui.dialog.OptionsDialog;
import stubs.server.WarehouseServer;
import stubs.updates.UpdateService;

/**
 * Each row of the settings screen, clicked as a user would, against the warehouse server stand-in
 * and the maker's device service stand-in on the ports that app.properties names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h2400dp")
public class SettingsActivityTest {
    /**
     * Shared by every test in the class; no test resets its data, so tests must not rely on
     * changes that another test makes on the server.
     */
    private static WarehouseServer server;
    private static UpdateService updates;
    private Context context;
    private SettingsActivity screen;

    @BeforeClass
    public static void startServers() throws Exception {
        server = WarehouseServer.start(8080, new File("stubs/server/data.json"));
        updates = UpdateService.start(8082);
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        updates.stop();
    }

    @Before
    public void openScreen() {
        context = ServerTestSupport.signIn(server);
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // idleFor moves the looper clock forward, so tasks posted with a delay of up to 50 ms also
        // run; plain idle would run only tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A row's position in the list is its code minus one. */
    private View row(SettingType type) {
        ListView list = screen.findViewById(R.id.listView);
        // getChildAt counts only the laid-out children, so the first visible position is
        // subtracted. For example, code 5 with the list scrolled to the top gives child 4. The
        // tall screen set in @Config keeps every row laid out, and a row off screen would give
        // null.
        return list.getChildAt(type.getCode() - 1 - list.getFirstVisiblePosition());
    }

    private View click(SettingType type) {
        View row = row(type);
        ((ListView) screen.findViewById(R.id.listView)).performItemClick(row, type.getCode() - 1, 0);
        idle();
        return row;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog shows its title, as a user reads it. */
    private static void assertTitle(int titleId, Dialog dialog) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Searches the whole dialog window for views showing the title text; only the first match
        // is checked, and it must be visible.
        dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getContext().getString(titleId), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty() && found.get(0).isShown());
    }

    private static void accept(Dialog dialog) {
        // Some rows open support-library dialogs and others framework dialogs, and the two have
        // unrelated AlertDialog classes, so the right cast is chosen before the positive button is
        // fetched.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        idle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private String snackbar() {
        // The snackbar is added on a later looper pass, so the looper is idled first; with no
        // snackbar the lookup returns null and the test fails.
        idle();
        return ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private String pref(android.util.Pair<String, String> key) {
        return CollectorUtils.getPref(context, key, String.class);
    }

    private <T extends Activity> T follow(Class<T> screenClass) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed only once.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        // The target screen is built with the intent the settings screen sent, so it sees the same
        // extras.
        return Robolectric.buildActivity(screenClass, intent).setup().get();
    }

    /** Opens the server dialog from its row and fills in the address and the password. */
    private Dialog serverDialog(String address, String password) {
        click(SettingType.SERVER_ONLINE);
        Dialog d = dialog();
        type(d, R.id.etServerOnline, address);
        type(d, R.id.etPassword, password);
        return d;
    }

    private static void acceptAndWait(final Dialog d) throws Exception {
        d.findViewById(R.id.btnAkceptuj).performClick();
        // Accepting checks the password against the server off the main thread, and the dialog
        // closes only when that finishes, so the test waits for it to close.
        idleUntil(() -> !d.isShowing());
    }

    @Test
    public void serverDialogTestsTheConnectionAndSavesAfterThePasswordCheck() throws Exception {
        // The address preference is cleared first, so the value asserted below can only come from
        // this dialog.
        CollectorUtils.putPref(context, AppSettings.serverOnline, null);
        final Dialog d = serverDialog("127.0.0.1:8080", "tajne");
        d.findViewById(R.id.btnTest).performClick();
        // The test button probes the typed address; the label turns to "Połączenie poprawne" once
        // the server answers.
        idleUntil(() -> "Połączenie poprawne".equals(((TextView) d.findViewById(R.id.tvConnectionTest)).getText().toString()));
        acceptAndWait(d);
        assertEquals("http://127.0.0.1:8080", pref(AppSettings.serverOnline));
        assertEquals("tajne", pref(AppSettings.password));
    }

    @Test
    public void serverDialogRefusesAWrongPassword() throws Exception {
        // A wrong password still closes the dialog, but the snackbar reports it and both stored
        // values stay as signIn left them.
        acceptAndWait(serverDialog("localhost:8080", "zle"));
        assertEquals("Błędne hasło", snackbar());
        assertEquals("http://127.0.0.1:8080", pref(AppSettings.serverOnline));
        assertEquals("tajne", pref(AppSettings.password));
    }

    @Test
    public void connectionTestFailingThreeTimesAdvisesARestart() throws Exception {
        // Nothing listens on port 1, so every connection test fails.
        final Dialog d = serverDialog("127.0.0.1:1", "tajne");
        for (int attempt = 1; attempt <= 3; attempt++) {
            // After the first two failures no new dialog comes up, so the server dialog is still
            // the latest.
            assertSame(d, dialog());
            d.findViewById(R.id.btnTest).performClick();
            // The llConcent view becomes visible when a test attempt has finished, which marks the
            // end of that attempt.
            idleUntil(() -> d.findViewById(R.id.llConcent).getVisibility() == View.VISIBLE);
            assertEquals("Błąd połączenia", ((TextView) d.findViewById(R.id.tvConnectionTest)).getText().toString());
        }
        // After the third failure a new dialog appears, advising a server restart.
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.err_blad_polaczenia_restart_serwera), message.getText().toString());
    }

    @Test
    public void userNameIsStoredAndShownInItsRow() {
        CollectorUtils.putPref(context, PrefKeys.username, null);
        click(SettingType.USERNAME);
        // Surrounding spaces are trimmed before storing, so " ola " is saved as "ola", and the
        // row's description changes to match.
        type(dialog(), android.R.id.edit, " ola ");
        accept(dialog());
        assertEquals("ola", pref(PrefKeys.username));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals("ola", ((app.dialogs.IdNameEntry) list.getItemAtPosition(SettingType.USERNAME.getCode() - 1)).getDescription());
    }

    @Test
    public void warehouseDataIsPickedFromTheServerAndStoredAfterThePasswordCheck() throws Exception {
        click(SettingType.WAREHOUSE_DATA);
        final Dialog d = dialog();
        final RadioGroup warehouses = d.findViewById(R.id.rgMagazyny);
        // The radio buttons come from the server's warehouse list. The test expects two of them,
        // with view ids 1 and 2, which is why check(2) picks the second warehouse.
        idleUntil(() -> warehouses.getChildCount() == 2);
        // The preselected button matches the warehouse id 1 that is stored after sign-in.
        assertEquals(1, warehouses.getCheckedRadioButtonId());
        warehouses.check(2);
        type(d, R.id.etNazwaMagazyniera, "Ola");
        type(d, R.id.etPassword, "tajne");
        d.findViewById(R.id.btnAkceptuj).performClick();
        // The save happens only after the background password check, so the test polls the
        // preference until it holds the chosen id.
        idleUntil(() -> CollectorUtils.getPref(context, AppSettings.magazynId, Integer.class) == 2);
        assertEquals("Ola", pref(AppSettings.nazwaMagazyniera));
    }

    @Test
    public void warehouseDataWithNoWarehouseCheckedIsNotStored() throws Exception {
        click(SettingType.WAREHOUSE_DATA);
        final Dialog d = dialog();
        final RadioGroup warehouses = d.findViewById(R.id.rgMagazyny);
        idleUntil(() -> warehouses.getChildCount() == 2);
        // With no warehouse checked, accepting is refused even though the name and password are
        // filled in.
        warehouses.clearCheck();
        type(d, R.id.etNazwaMagazyniera, "Ola");
        type(d, R.id.etPassword, "tajne");
        d.findViewById(R.id.btnAkceptuj).performClick();
        idleUntil(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Uzupełnij pola i podaj hasło", snackbar());
        // Both preferences keep the values stored after sign-in.
        assertEquals(1, (int) CollectorUtils.getPref(context, AppSettings.magazynId, Integer.class));
        assertEquals("Anna", pref(AppSettings.nazwaMagazyniera));
    }

    private void saveContractor(long id) {
        RenvotraDbVO contractor = new RenvotraDbVO();
        contractor.setId(id);
        contractor.setNazwa("Stary kontrahent");
        DatabaseWriter writer = new DatabaseWriter(context).open();
        writer.saveContractor(contractor);
        writer.close();
    }

    private long count(String table, String where) {
        // A null where clause counts every row of the table.
        return DatabaseUtils.queryNumEntries(SqliteDao.getHelper(context).getReadableDatabase(), table, where);
    }

    private String lastNotificationTitle() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download service's notification is read under id 1, and its title says whether the
        // download succeeded.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    /** Clicks the download row and runs the service that the screen starts until its task is done. */
    private ServiceController<DownloadLookupService> download() throws Exception {
        click(SettingType.LOOKUP);
        // The screen starts the download service asynchronously, so the test waits until the start
        // request is queued before taking it.
        idleUntil(() -> shadowOf(screen).peekNextStartedService() != null);
        Intent intent = shadowOf(screen).getNextStartedService();
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given one start command.
        ServiceController<DownloadLookupService> service = Robolectric.buildService(DownloadLookupService.class, intent).create().startCommand(0, 1);
        // Blocking on an empty task sent to the service's executor makes the test wait until the
        // download task queued before it is done; the idle that follows runs whatever that task
        // posted to the main thread.
        DownloadLookupService.executor.submit(() -> null).get();
        idle();
        return service;
    }

    @Test
    public void lookupDownloadReplacesGoodsAndContractorsAndDatesTheRow() throws Exception {
        // A contractor id that the server data lacks, so its removal shows that the old
        // contractors were replaced, not merged.
        saveContractor(99);
        download();
        // The test expects five goods and three contractors from the server data, and contractor
        // 99 must be gone.
        assertEquals(5, count("TOWAR", null));
        assertEquals(3, count("RENVOTRA", null));
        assertEquals(0, count("RENVOTRA", "ID=99"));
        assertEquals("Dane pobrane", lastNotificationTitle());
        TextView label = row(SettingType.LOOKUP).findViewById(R.id.tvpodtytul);
        // The row's subtitle is built from the stored time of the last download, so the two must
        // match.
        assertEquals("Dane z " + pref(PrefKeys.lastLookupUpdate), label.getText().toString());
    }

    @Test
    public void downloadFailingHalfWayKeepsTheOldDataAndLetsGo() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject noBarcode = new JsonObject();
        noBarcode.addProperty("id", 6);
        noBarcode.addProperty("nazwa", "Towar bez kodu");
        // The extra goods entry has an id and a name but no barcode, and the test expects the
        // download to fail on it after the earlier entries have been read.
        data.getAsJsonArray("goods").add(noBarcode);
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, which the address preference then points to.
        WarehouseServer broken = WarehouseServer.start(0, file);
        try {
            CollectorUtils.putPref(context, AppSettings.serverOnline, "http://127.0.0.1:" + broken.getPort());
            saveContractor(99);
            ServiceController<DownloadLookupService> service = download();
            assertEquals("Błąd pobierania danych", lastNotificationTitle());
            // Contractor 99 survives and no goods are stored, so nothing from the failed download
            // is kept. No download date is stored either, the wake lock is released, and the
            // service stops itself and clears its running flag.
            assertEquals(1, count("RENVOTRA", "ID=99"));
            assertEquals(0, count("TOWAR", null));
            assertNull(pref(PrefKeys.lastLookupUpdate));
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertFalse(DownloadLookupService.isRunning);
        } finally {
            // Stopped in finally, so a failed assertion still frees the port.
            broken.stop();
        }
    }

    @Test
    public void barcodeConfigurationsAreAddedEditedAndSwipedAway() throws Exception {
        click(SettingType.BARCODE_CONFIG);
        UstawieniaBarcodeKonfiguracjaActivity list = follow(UstawieniaBarcodeKonfiguracjaActivity.class);
        list.findViewById(R.id.btnDodajPozycje).performClick();
        Dialog d = dialog();
        // The configuration text and precision are typed into the add dialog, and the new entry
        // becomes the first stored barcode setting.
        type(d, R.id.etKonfiguracja, "28IIIIIWWWWWK");
        type(d, R.id.etPrecyzja, "3");
        d.findViewById(R.id.btnAkceptuj).performClick();
        BarcodeSettingsService settings = new BarcodeSettingsService(context);
        assertEquals("28IIIIIWWWWWK", settings.getAllBarcodeSettings().get(0).getKonfiguracja());

        final RecyclerView rows = list.findViewById(R.id.listView);
        // The row is clicked only after the adapter item has its database id, since editing relies
        // on that id.
        idleUntil(() -> rows.getChildCount() == 1 && list.adapter.getItems().get(0).getId() != null);
        rows.getChildAt(0).performClick();
        d = dialog();
        type(d, R.id.etKonfiguracja, "29IIIIIWWWWWK");
        d.findViewById(R.id.btnAkceptuj).performClick();
        assertEquals("29IIIIIWWWWWK", settings.getAllBarcodeSettings().get(0).getKonfiguracja());

        idle();
        // onSwiped is called directly rather than through a touch gesture, and it asks for
        // confirmation; accepting removes the setting from storage and from the adapter.
        new BarcodeSwipeCallback(0, ItemTouchHelper.LEFT, list, list.adapter).onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        accept(dialog());
        assertTrue(settings.getAllBarcodeSettings().isEmpty());
        assertEquals(0, list.adapter.getItemCount());
    }

    @Test
    public void documentFinishChoicesAreStoredAndShownInTheFinishDialog() {
        click(SettingType.DOCUMENT_ACCEPTED_ACTION);
        UstawienieFinishDocumentActivity finish = follow(UstawienieFinishDocumentActivity.class);
        finish.findViewById(R.id.przyjecie_pz).performClick();
        // Accepting stores the choice and closes the screen.
        finish.findViewById(R.id.btnAkceptuj).performClick();
        assertTrue(finish.isFinishing());
        assertEquals(PurchaseDocumentType.PRZYJECIE_ZEWNETRZNE.getCode(), CollectorUtils.getPref(context, AppSettings.przyjecieAkcja, Integer.class));
        // A new finish dialog reads the stored choice, so its matching radio button starts
        // checked.
        new app.dialogs.FinishDocumentDialog(screen.findViewById(R.id.listView), screen).show();
        assertTrue(((android.widget.RadioButton) dialog().findViewById(R.id.przyjecie_pz)).isChecked());
    }

    @Test
    public void positionOptionsAreSavedOnlyAfterTheRightPassword() throws Exception {
        // The wrong password goes first, so the option is still off when the right password turns
        // it on.
        for (String password : new String[]{"zle", "tajne"}) {
            click(SettingType.POSITION_EDIT);
            final Dialog d = dialog();
            ((CheckBox) d.findViewById(R.id.cbAddNewItem)).setChecked(true);
            type(d, R.id.etPassword, password);
            acceptAndWait(d);
            // The preference is true only after the right password; after the wrong one it reads
            // false.
            assertEquals(password.equals("tajne"), CollectorUtils.getPref(context, AppSettings.addNewItems, Boolean.class));
        }
    }

    @Test
    public void togglesAndChoicesStoreTheirSettings() {
        // Each click flips a toggle row. The expected values show that push notifications and
        // partner prompts start on, while scanner-device mode and UPC-A zero filling start off.
        click(SettingType.PUSH_NOTIFICATION);
        click(SettingType.USE_AS_SCANNER_DEVICE);
        click(SettingType.FILL_UPCA_ZERO);
        View row = click(SettingType.PROMPT_PARTNER);
        assertFalse(CollectorUtils.getPref(context, PrefKeys.PUSH_NOTIFICATION, Boolean.class));
        assertTrue(CollectorUtils.getPref(context, AppSettings.useAsScanerDevice, Boolean.class));
        assertTrue(CollectorUtils.getPref(context, PrefKeys.FILL_UPCA_ZERO, Boolean.class));
        assertFalse(CollectorUtils.getPref(context, AppSettings.promptParner, Boolean.class));
        // The row's checkbox is read from the same view that was clicked, so it must reflect the
        // stored value.
        assertFalse(((CheckBox) row.findViewById(R.id.check)).isChecked());

        click(SettingType.SMART_SCAN);
        assertTitle(R.string.tv_smart_scan, dialog());
        // Each choice in the smart-scan dialog carries its value as a tag, and tag "1" stores
        // reader version 1.
        dialog().getWindow().getDecorView().findViewWithTag("1").performClick();
        assertEquals(1, (int) CollectorUtils.getPref(context, PrefKeys.READER_VERSION, Integer.class));
        click(SettingType.SAVE_BATTERY_MODE);
        assertTrue(dialog() instanceof OptionsDialog && dialog().isShowing());
        assertTitle(R.string.menu_options, dialog());
        click(SettingType.ENABLE_SCANNING);
        assertTrue(dialog() instanceof FeatureTogglesDialog && dialog().isShowing());

        click(SettingType.ABOUT);
        // The about dialog's message ends with the app version.
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().endsWith("Wersja: 1.0"));
        click(SettingType.ZENBEVEX);
        assertEquals(ZenbevexKonfiguracjaActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendLogHandsTheLogToAnotherApp() {
        click(SettingType.SEND_LOGCAT);
        // The send-log row asks for confirmation first; accepting starts a chooser that wraps a
        // send intent.
        accept(dialog());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void updateCheckAsksTheMakersServiceAndFindsNoUpdate() {
        click(SettingType.CHECK_UPDATE);
        assertEquals("Masz najnowszą wersję aplikacji", ShadowToast.getTextOfLatestToast());
        // The update check sends the app's version to the update service, and the test reads it
        // from the last recorded request.
        assertEquals("66", updates.requests.get(updates.requests.size() - 1).get("version"));
    }

    @Test
    public void languageChoiceAsksTheCallingScreenToReloadInThatLanguage() {
        click(SettingType.LANGUAGE_SETTINGS);
        assertTitle(R.string.settings_language_title, dialog());
        // Each language option carries its code as a tag.
        dialog().getWindow().getDecorView().findViewWithTag("en").performClick();
        assertEquals("en", screen.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen does not reload itself: it finishes with RESULT_OK and a reloadActivity
        // extra, so the screen that opened it can reload.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("reloadActivity", false));
        // A fresh screen is built to check that the row titles now come out in English.
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertEquals("User name", ((TextView) row(SettingType.USERNAME).findViewById(R.id.tvtytul)).getText().toString());
    }

    @Test
    public void resetToDefaultsClearsSettingsDocumentsAndFiles() throws Exception {
        DokumentDbVO document = new DokumentDbVO();
        document.setNazwa("1/MOB_WYD/Anna");
        new DocumentDao(context).insert(document);
        File report = new File(new ServerApi(context).getCollectorDirectory(), "raport.txt");
        // A file in the collector directory, which the reset is expected to delete.
        Files.write(report.toPath(), new byte[]{1});

        click(SettingType.RESET_DEFAULT);
        accept(dialog());
        // The reset also sends a new registration to the update service, whose last recorded
        // request is to "/register", and the snackbar shows that the registration was rejected.
        assertEquals("Rejestracja urządzenia odrzucona", snackbar());
        assertNull(pref(PrefKeys.username));
        assertEquals("", pref(AppSettings.serverOnline));
        assertEquals(0, count("DOKUMENT", null));
        assertFalse(report.exists());
        assertEquals("/register", updates.requests.get(updates.requests.size() - 1).get("path"));
        ListView list = screen.findViewById(R.id.listView);
        // After the reset, the username row falls back to its default text from resources.
        assertEquals(screen.getString(R.string.tv_username_text), ((app.dialogs.IdNameEntry) list.getItemAtPosition(SettingType.USERNAME.getCode() - 1)).getDescription());
    }
}
