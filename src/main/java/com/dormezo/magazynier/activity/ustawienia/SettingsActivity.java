/*
 * Shows the settings screen as one list of headed rows, and turns a tap on a row into an action: a
 * dialog, a preference toggle, another screen, a lookup download or a reset. createAdapter fills
 * the list. Each row's list position plus one is its SettingType code, and both the click handler
 * and refreshRows rely on that. A lookup download starts DownloadLookupService. While the screen
 * is resumed, a local broadcast from that service rewrites the lookup row's subtitle. Choosing a
 * language ends the screen with a result that asks the caller to reload.
 */
package com.dormezo.magazynier.activity.ustawienia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback.ProgressCallback;
import app.db.dao.DocumentDao;
import app.dialogs.EnterPositionDialog;
import app.dialogs.IdNameEntry;
import app.dialogs.OnlineServerDialog;
import app.dialogs.WarehouseDataDialog;
import guard.AccessGuard;
import base.BaseActivity;
import app.net.HttpRequest;
import app.net.ServerApi;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import app.prefs.StringUtils;
import app.ui.dialog.UsernameDialog;
import app.ui.dialog.FeatureTogglesDialog;
import app.ui.dialog.LanguageDialog;
import app.ui.dialog.LevelPickerDialog;
import app.ui.dialog.OptionsDialog;
import app.ui.dialog.SendLogDialog;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.ustawienia.SettingsItems.SettingType;
import com.dormezo.magazynier.activity.ustawienia.zenbevex.ZenbevexKonfiguracjaActivity;
import com.dormezo.magazynier.controller.DownloadLookupService;
import com.dormezo.magazynier.model.AppSettings;

public class SettingsActivity extends BaseActivity implements ProgressCallback {

    /**
     * Created in onCreate and registered only between onResume and onPause, so it must exist
     * before the first onResume runs.
     */
    BroadcastReceiver receiver;

    /**
     * Built once by createAdapter; refreshRows reads its entries by position.
     */
    SettingsAdapter adapter;
    ListView listView;
    ProgressBar progressBar;

    /**
     * Adds three headers, each followed by its group from SettingsItems, in a fixed order: app
     * data, scanner, app preferences. Headers take list positions too, so adding or moving a row
     * shifts every later position, and the SettingType codes must shift with it.
     */
    private SettingsAdapter createAdapter() {
        final SettingsItems settingsItemFactory = new SettingsItems(getResources());
        adapter = new SettingsAdapter(this);
        adapter.addHeader(new IdNameEntry(SettingType.HEADER_DANE_APLIKACJI.getCode(), getString(R.string.tv_dane_aplikacji)));
        for (IdNameEntry item : settingsItemFactory.getMainSettings(this)) {
            adapter.addItem(item);
        }
        adapter.addHeader(new IdNameEntry(SettingType.HEADER_USTAWIENIA_SKANERA.getCode(), getString(R.string.tv_ustawienia_skanera)));
        for (IdNameEntry item : settingsItemFactory.getScannerSettings()) {
            adapter.addItem(item);
        }
        adapter.addHeader(new IdNameEntry(SettingType.HEADER_USTAWIENIA_APLIKACJI.getCode(), getString(R.string.tv_ustawienia_aplikacji)));
        for (IdNameEntry item : settingsItemFactory.getPreferenceSettings(this)) {
            adapter.addItem(item);
        }
        return adapter;
    }

    /**
     * Builds two lines: the author text, then the version label followed by the installed
     * package's versionName.
     */
    private String buildAboutText() {
        StringBuilder aboutText = new StringBuilder();
        aboutText.append(getResources().getString(R.string.tv_about_autor)).append("\n");
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        aboutText.append(getResources().getString(R.string.tv_about_version)).append(pInfo.versionName);
        return aboutText.toString();
    }

    /**
     * Checks server, network, busy device and user in that order; the first check that fails ends
     * the method before any thread is started.
     */
    private void startLookupDownload() {
        if (AccessGuard.hasNoServer(rootView, this))
            return;
        if (AccessGuard.hasNoNetwork(rootView, this))
            return;
        if (AccessGuard.isDeviceBusy(rootView, this))
            return;
        if (AccessGuard.hasNoUser(rootView, this))
            return;

        // The server check is a network call, so it runs on a new thread and not the UI thread;
        // the download service is started only if the server answers.
        new Thread() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest(SettingsActivity.this);
                if (request.isServerActive()) {
                    startDownloadService();
                } else {
                    CollectorUtils.showSnackbar(rootView, getString(R.string.err_no_valid_username_or_connection_problem));
                }
            }

            private void startDownloadService() {
                Intent intent = new Intent(SettingsActivity.this, DownloadLookupService.class);
                // On API 26 and above the service is started with startForegroundService, which
                // obliges it to call startForeground soon after; earlier releases use plain
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                CollectorUtils.showSnackbar(rootView, getString(R.string.tv_settings_start_upload_lookup));
            }
        }.start();
    }

    /**
     * Asks for confirmation before wiping local data and registration; No only closes the dialog.
     */
    private void showResetDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.tv_reset_default_title));
        dialog.setMessage(getString(R.string.tv_reset_default_ask));
        dialog.setCancelable(true);
        dialog.setPositiveButton(getString(R.string.lbl_tak), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Stays the no-connection message unless the network check passes, in which case
                // the return value of registerUser replaces it.
                String msg = getString(R.string.err_no_internet_connection);
                // Without network nothing is cleared, so local data is not wiped when
                // re-registration cannot be attempted.
                if (CollectorUtils.isNetworkAvailable(SettingsActivity.this)) {
                    CollectorUtils.clearPrefs(SettingsActivity.this);
                    new DocumentDao(SettingsActivity.this).deleteAll();
                    // Registers again with null arguments after prefs and documents are gone; its
                    // returned text is what the snackbar shows.
                    msg = new HttpRequest(getApplicationContext()).registerUser(null, null);
                    CollectorUtils.deleteFiles(new ServerApi(SettingsActivity.this).getCollectorDirectory());
                    dialog.dismiss();

                    // Both subtitles read prefs, so they are re-read after the clear and
                    // registration.
                    refreshRows(SettingType.USERNAME.getCode(), SettingType.LOOKUP.getCode());
                }
                CollectorUtils.showSnackbar(listView, msg);
            }
        });
        dialog.setNegativeButton(getString(R.string.lbl_nie), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.menu_narzedzia);
    }

    @Override
    public void showScreenTitle() {
        getSupportActionBar().setTitle(getScreenTitle());
    }

    @Override
    public void refreshRows(Integer... rows) {
        for (Integer row : rows) {
            if (row == null)
                continue;
            SettingType settingType = SettingType.fromCode(row);
            switch (settingType)
            {
                case LOOKUP:
                    String msg = getString(R.string.tv_no_data_in_app);
                    // A missing or empty update date keeps the no-data text; otherwise the date is
                    // formatted into the up-to-date message.
                    String updated = CollectorUtils.getPref(SettingsActivity.this, PrefKeys.LOOKUP_UPDATE_DATE, String.class);
                    if (!StringUtils.isEmpty(updated))
                    {
                        msg = String.format(getString(R.string.tv_lookup_up_to_date), updated);
                    }
                    IdNameEntry entry = (IdNameEntry) adapter.getItem(row - 1);
                    entry.setDescription(msg);
                    adapter.notifyDataSetChanged();
                    break;
                case USERNAME:
                    String nick = CollectorUtils.getPref(SettingsActivity.this, PrefKeys.USERNAME, String.class);
                    IdNameEntry userEntry = (IdNameEntry) adapter.getItem(row - 1);
                    // A missing username shows the default prompt text instead.
                    userEntry.setDescription(nick != null ? nick : getString(R.string.tv_username_text));
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and views are set before super.onCreate; toolbar and rootView come from
        // BaseActivity and are used only after it.
        setContentView(R.layout.ustawienia_activity);
        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        super.onCreate(savedInstanceState);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAfterTransition();
            }
        });

        listView.setDivider(null);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The tapped position plus one is the SettingType code, matching the order built
                // in createAdapter. Header rows map to header codes, which match no case, so
                // tapping them does nothing.
                SettingType settingType = SettingType.fromCode(position + 1);
                switch (settingType) {
                    case LOOKUP:
                        startLookupDownload();
                        break;
                    case USERNAME:
                        new UsernameDialog(rootView, SettingsActivity.this, SettingType.USERNAME.code).show();
                        break;
                    case PUSH_NOTIFICATION:
                        // Toggle rows flip the row's own check box first and then save its new
                        // state, so the stored pref matches what is shown.
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
                        checkBox.toggle();
                        CollectorUtils.putPref(getApplicationContext(), PrefKeys.PUSH_NOTIFICATION, checkBox.isChecked());
                        break;
                    case SMART_SCAN:
                        new LevelPickerDialog(SettingsActivity.this).show();
                        break;
                    case FILL_UPCA_ZERO:
                        checkBox = (CheckBox) view.findViewById(R.id.check);
                        checkBox.toggle();
                        CollectorUtils.putPref(getApplicationContext(), PrefKeys.FILL_UPCA_ZERO, checkBox.isChecked());
                        break;
                    case USE_AS_SCANNER_DEVICE:
                        checkBox = (CheckBox) view.findViewById(R.id.check);
                        checkBox.toggle();

                        CollectorUtils.putPref(getApplicationContext(), AppSettings.useAsScanerDevice, checkBox.isChecked());
                        break;
                    case PROMPT_PARTNER:
                        checkBox = (CheckBox) view.findViewById(R.id.check);
                        checkBox.toggle();

                        CollectorUtils.putPref(getApplicationContext(), AppSettings.promptParner, checkBox.isChecked());
                        break;
                    case POSITION_EDIT:
                        new EnterPositionDialog(SettingsActivity.this, rootView).show();
                        break;
                    case ENABLE_SCANNING:
                        new FeatureTogglesDialog(SettingsActivity.this).show();
                        break;
                    case SAVE_BATTERY_MODE:
                        new OptionsDialog(SettingsActivity.this).show();
                        break;
                    case CHECK_UPDATE:
                        // A version check needs both a server and a user. canUpdate is asked
                        // first, and the update check is shown only when it succeeds.
                        if (AccessGuard.hasNoServer(rootView, SettingsActivity.this))
                            return;
                        if (AccessGuard.hasNoUser(rootView, SettingsActivity.this))
                            return;
                        if (new HttpRequest(SettingsActivity.this).canUpdate()) {
                            new HttpRequest(SettingsActivity.this).showVersionCheck(SettingsActivity.this, true, "mobicmagazynier.com.dormezo.fileprovider");
                        } else {
                            CollectorUtils.showSnackbar(rootView, getString(R.string.err_no_valid_username_or_connection_problem));
                        }
                        break;
                    case SERVER_ONLINE:
                        new OnlineServerDialog(rootView, SettingsActivity.this).show();
                        break;
                    case WAREHOUSE_DATA:
                        // Warehouse data needs a configured server and network; if either check
                        // fails, the method returns before the dialog opens.
                        if (AccessGuard.hasNoServer(rootView, SettingsActivity.this))
                            return;
                        if (AccessGuard.hasNoNetwork(rootView, SettingsActivity.this))
                            return;
                        new WarehouseDataDialog(rootView, SettingsActivity.this, settingType.getCode()).show();
                        break;
                    case DOCUMENT_ACCEPTED_ACTION:
                        // Same server and network checks as for warehouse data, here before
                        // opening UstawienieFinishDocumentActivity.
                        if (AccessGuard.hasNoServer(rootView, SettingsActivity.this))
                            return;
                        if (AccessGuard.hasNoNetwork(rootView, SettingsActivity.this))
                            return;
                        openActivity(UstawienieFinishDocumentActivity.class);
                        break;
                    case SEND_LOGCAT:
                        new SendLogDialog(rootView, SettingsActivity.this).show();
                        break;
                    case ABOUT:
                        // The about dialog is built on each tap, so the version text is read fresh
                        // every time.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsActivity.this);
                        dialog.setTitle(SettingsActivity.this.getString(R.string.tv_about));
                        dialog.setMessage(buildAboutText());
                        dialog.setCancelable(true);

                        dialog.setPositiveButton(SettingsActivity.this.getString(R.string.tv_close_dialog),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alert = dialog.create();
                        alert.show();
                        break;
                    case RESET_DEFAULT:
                        showResetDialog();
                        break;

                    case BARCODE_CONFIG:
                        openActivity(UstawieniaBarcodeKonfiguracjaActivity.class);
                        break;

                    case ZENBEVEX:
                        openActivity(ZenbevexKonfiguracjaActivity.class);
                        break;
                    case LANGUAGE_SETTINGS:
                        // After the language dialog's own click handling runs, the screen returns
                        // RESULT_OK with the WithoutTransition and reloadActivity flags set, and
                        // finishes so the caller can act on them.
                        LanguageDialog languageDialog = new LanguageDialog(SettingsActivity.this) {
                            @Override
                            public void onClick(View view) {
                                super.onClick(view);

                                Intent output = new Intent();

                                Bundle b = new Bundle();
                                b.putBoolean("WithoutTransition", true);
                                b.putBoolean("reloadActivity", true);

                                output.putExtras(b);
                                SettingsActivity.this.setResult(Activity.RESULT_OK, output);
                                SettingsActivity.this.finish();
                            }
                        };
                        languageDialog.show();
                        break;
                }
            }
        });

        // The progress bar slides up 100 pixels while fading out, and the list fades in before its
        // adapter is set.
        ViewPropertyAnimator propertyAnimator = progressBar.animate();
        propertyAnimator.translationY(-100);
        propertyAnimator.alpha(0);

        listView.animate().alpha(1);
        listView.setAdapter(createAdapter());

        // On each broadcast only the lookup row's label is refreshed; registered while the screen
        // is in front.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshLookupLabel();
            }
        };
    }

    /**
     * Writes the lookup subtitle straight into the visible row's view, not into the adapter entry.
     * getChildAt counts from the first visible row, so the index is the lookup position minus
     * getFirstVisiblePosition; for example, position 2 with position 1 at the top is child 1. If
     * the row is scrolled off screen, getChildAt returns null and nothing changes.
     */
    private void refreshLookupLabel() {
        String updatedMsg = getString(R.string.tv_no_data_in_app);
        String updated = CollectorUtils.getPref(SettingsActivity.this, PrefKeys.LOOKUP_UPDATE_DATE, String.class);
        if (!StringUtils.isEmpty(updated))
            updatedMsg = String.format(getString(R.string.tv_lookup_up_to_date), updated);

        View v = listView.getChildAt(SettingType.LOOKUP.getCode() - 1 - listView.getFirstVisiblePosition());
        if (v != null) {
            TextView textView = (TextView) v.findViewById(R.id.tvpodtytul);
            textView.setText(updatedMsg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only once the list has laid out rows; before that there is no row view to
        // write into.
        if (listView != null && listView.getChildCount() > 0) {
            refreshLookupLabel();
        }
        // Registered here and removed in onPause, so service broadcasts update the row only while
        // the screen is in front; the refresh above covers any update missed while paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(DownloadLookupService.ACTION_PROCESSED));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }
}
