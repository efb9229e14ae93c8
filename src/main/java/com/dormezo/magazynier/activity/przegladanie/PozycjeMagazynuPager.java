/*
 * Browses goods by code and shows details for each code read, in a pager with a list tab and a
 * camera tab. Codes arrive from the camera or external-scanner fragment, from a hardware scanner
 * service through onBarcodeRead, or as text typed into the search field, read either per change or
 * on Enter depending on the reader version preference. Each path calls findTowar and then
 * handleScanResult, which opens a product dialog or a not-found message with vibration. The
 * scanner service is attached in onCreate and onRestart and released in onStop, the camera or
 * scanner input follows the selected tab, and finish saves that tab for the next launch.
 */
package com.dormezo.magazynier.activity.przegladanie;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.barcode.aidl.BarcodeReaderCallback;
import barcode.BarcodeApi;
import base.BaseActivity;
import app.host.ScannerFragment;
import app.ui.products.CameraProductFragment;
import app.ui.products.ProductDetailsDialog;
import products.ProductListFragment;
import products.ProductPagerAdapter;
import app.document3.GoodsService;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import items.DocumentLine;

import app.prefs.PrefKeys;
import common.ScanMode;
import common.ScanModeProvider;

public class PozycjeMagazynuPager extends BaseActivity implements ViewPager.OnPageChangeListener, ScanModeProvider, TextView.OnEditorActionListener, DialogInterface.OnDismissListener, BarcodeReaderCallback {

    ViewPager pager;
    ProductPagerAdapter pagerAdapter;
    GoodsService towarSearch;
    EditText searchEditText;
    TabLayout tabLayout;
    ProductDetailsDialog towarDialog;
    BroadcastReceiver scannerReceiver;
    BarcodeApi scannerManager;
    BarcodeReaderCallback scannerListener = null;

    /**
     * With the preference on and no secure keyguard, the window shows over the lock screen and
     * dismisses the keyguard; with it off, the screen is kept on and the lock-screen flags are
     * cleared; with it on and a secure keyguard, no flags change.
     */
    private void applyKeepScreenOn() {
        Boolean keepScreenon = CollectorUtils.getPref(PozycjeMagazynuPager.this, PrefKeys.SHOW_WHEN_LOCKED, Boolean.class);
        if (keepScreenon && !CollectorUtils.isKeyguardSecure(getApplicationContext())) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else if (!keepScreenon) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * True when the device is not used as a scanner, which is the only case in which the tabs are
     * shown.
     */
    private boolean isScannerDisabled() {
        return !CollectorUtils.getPref(this, AppSettings.useAsScanerDevice, Boolean.class);
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Hides the keyboard and starts reading codes: the camera when no external scanner is
     * configured, otherwise the fragment's input, plus a USB permission check when a USB scanner
     * is set.
     */
    private void startCameraScan() {
        final ScannerFragment cameraProductFragment = (CameraProductFragment) pagerAdapter.instantiateItem(pager, ScanMode.CAMERA.getPosition());
        ProductListFragment listFragment = (ProductListFragment) pagerAdapter.instantiateItem(pager, ScanMode.LIST.getPosition());
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (cameraProductFragment != null) {
            if (!CollectorUtils.getPref(getApplicationContext(), PrefKeys.EXTERNAL_SCANNER, Boolean.class)) {
                cameraProductFragment.startCamera();
            } else {
                cameraProductFragment.enableInput();
                if (CollectorUtils.getPref(this, PrefKeys.USB_SCANNER, Boolean.class)) {
                    cameraProductFragment.checkUsbPermission(null);
                }
            }
        }
    }

    /**
     * The callback is only registered with BarcodeApi once the service reports it is connected, so
     * codes reach onBarcodeRead only after that broadcast.
     */
    private void registerScannerReceiver() {
        scannerManager = BarcodeApi.getInstance(this);
        final IntentFilter filter = new IntentFilter();
        scannerListener = this;
        filter.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");
        scannerReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (scannerListener != null) {
                    scannerManager.registerCallback(scannerListener);
                }
            }

        };
        // The broadcast comes from BarcodeApi inside the app, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(scannerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(scannerReceiver, filter);
    }

    /**
     * Undoes startCameraScan for whichever source is configured: stops the camera, or disables the
     * input and, for USB scanners, drops the USB data receiver.
     */
    private void stopCameraScan() {
        final ScannerFragment cameraFragment = (CameraProductFragment) pagerAdapter.instantiateItem(pager, ScanMode.CAMERA.getPosition());
        if (cameraFragment != null) {
            cameraFragment.showCameraPanel();
            if (CollectorUtils.getPref(getApplicationContext(), PrefKeys.EXTERNAL_SCANNER, Boolean.class)) {
                cameraFragment.disableInput();
                if (CollectorUtils.getPref(getApplicationContext(), PrefKeys.USB_SCANNER, Boolean.class)) {
                    cameraFragment.unregisterUsbDataReceiver();
                }
            } else {
                cameraFragment.stopCamera();
            }
        }
    }

    /**
     * The receiver is set to null after unregistering, so a second call skips it instead of
     * unregistering it twice.
     */
    private void unregisterScannerReceiver() {
        if (this.scannerManager != null) {
            this.scannerManager.release();
        }
        if (this.scannerReceiver != null) {
            unregisterReceiver(this.scannerReceiver);
            this.scannerReceiver = null;
        }
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.tv_towary);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void updateTabVisibility() {
        int visibility = isScannerDisabled() ? View.VISIBLE : View.GONE;
        tabLayout.setVisibility(visibility);
    }

    public ViewPager getPager() {
        return pager;
    }

    public DocumentLine findTowar(String kod) {
        return towarSearch.findGoodsByCode(kod);
    }

    public void showMessageDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(true);
        // Dismissing the dialog triggers onDismiss, which clears the search field for the next
        // code.
        dialogBuilder.setPositiveButton(getString(R.string.btn_accept), (dialog, id) -> dismissDialog(dialog, id));
        if (title != null) {
            dialogBuilder.setTitle(title);
        }
        Dialog dialog = dialogBuilder.create();
        dialog.setOnDismissListener(this);
        dialog.show();
        // A missing code gives three buzzes, a found code one.
        vibrate(100, 3);
    }

    protected void vibrate(long duration, int repeats) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern starts with no delay and alternates vibration and pause
        long pattern[] = new long[repeats * 2 + 1];
        pattern[0] = 0;
        for (int i = 1; i <= pattern.length - 2; i++) {
            pattern[i] = duration;
        }
        v.vibrate(pattern, -1);
    }

    public void showTowarDialog(DocumentLine towaryDbVo) {
        towarDialog = new ProductDetailsDialog(this, (TowarDbVO) towaryDbVo, towarSearch);
        towarDialog.show();
    }

    public void handleScanResult(String code, DocumentLine towar) {
        if (towar == null) {
            // The unreadable code is put into the not-found message.
            String message = String.format(getString(R.string.tv_brak_towarow_info), code);
            showMessageDialog(null, message);
        } else {
            showTowarDialog(towar);
            vibrate(100, 1);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Any key-down outside Enter, the letters A–Z and the digit keys moves focus to the
        // search field. The event is always passed on, so scanner input lands there.
        if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_ENTER && (event.getKeyCode() < KeyEvent.KEYCODE_A || event.getKeyCode() > KeyEvent.KEYCODE_Z)
                && (event.getKeyCode() < KeyEvent.KEYCODE_0 || event.getKeyCode() > KeyEvent.KEYCODE_9)) {
            searchEditText.requestFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // The tab stored here is read elsewhere as LAST_TAB.
        CollectorUtils.putPref(this, PrefKeys.LAST_TAB, getCurrentTab().getPosition());
    }

    @Override
    public ScanMode getCurrentTab() {
        return pagerAdapter.getCurrentMode();
    }

    @Override
    public void onPageSelected(int position) {
        // Switching to the list stops the camera or scanner input and brings the keyboard back;
        // switching to the camera hides it and starts reading again.
        if (ScanMode.LIST.getPosition() == position) {
            stopCameraScan();
            CollectorUtils.setKeyboardModeDefault(getWindow());
            ProductListFragment listFragment = (ProductListFragment) pagerAdapter.instantiateItem(pager, ScanMode.LIST.getPosition());
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
            pagerAdapter.setCurrentMode(ScanMode.LIST);
        } else if (ScanMode.CAMERA.getPosition() == position) {
            CollectorUtils.setKeyboardModeHidden(getWindow());
            startCameraScan();
            pagerAdapter.setCurrentMode(ScanMode.CAMERA);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.magazyn_pager);
        pager = (ViewPager) findViewById(R.id.pager);
        searchEditText = (EditText) findViewById(R.id.etSearchScanner);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        super.onCreate(savedInstanceState);
        setupToolbar();
        applyKeepScreenOn();
        Bundle extras = getIntent().getExtras();
        pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager(), extras, this);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(pager);
        // Reverse portrait is used only when both the reverse-orientation and external-scanner
        // preferences are on.
        if (CollectorUtils.getPref(this, PrefKeys.REVERSE_ORIENTATION, Boolean.class) && CollectorUtils.getPref(this, PrefKeys.EXTERNAL_SCANNER, Boolean.class)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        updateTabVisibility();
        towarSearch = new GoodsService(this);
        if (CollectorUtils.getPref(this, AppSettings.useAsScanerDevice, Boolean.class)) {
            registerScannerReceiver();
        }
        // Reader version 2 reads each change to the field as a whole code; any other value waits
        // for Enter or Done in onEditorAction.
        Integer modeVersion = CollectorUtils.getPref(this, PrefKeys.READER_VERSION, Integer.class);
        if (modeVersion == 2) {
            TextWatcher inputListener = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!StringUtils.isEmpty(s.toString())) {
                        // A change that leaves one character in the field switches to version 1
                        // for good: this watcher is removed before the field is cleared, Enter
                        // handling is attached, and the preference is saved as 1.
                        if (s.toString().length() < 2) {
                            searchEditText.setOnEditorActionListener(PozycjeMagazynuPager.this);
                            searchEditText.removeTextChangedListener(this);
                            searchEditText.setText("");
                            CollectorUtils.putPref(PozycjeMagazynuPager.this, PrefKeys.READER_VERSION, 1);
                            CollectorUtils.showToast(PozycjeMagazynuPager.this, getString(R.string.change_reader_version_info));
                        } else {
                            // With two or more characters, as in "ABC123\n" arriving at once,
                            // newlines are stripped and "ABC123" is looked up; clearing the field
                            // then fires this method again with empty text, which the isEmpty
                            // check skips.
                            String result = s.toString().replaceAll("\n", "");
                            DocumentLine towar = findTowar(result);
                            handleScanResult(result, towar);
                            searchEditText.setText("");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            searchEditText.addTextChangedListener(inputListener);
        } else {
            searchEditText.setOnEditorActionListener(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        searchEditText.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to a hardware Enter key or the keyboard's Done action; returning false leaves the
        // event unconsumed.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            String code = searchEditText.getText().toString();
            DocumentLine towar = findTowar(code);
            handleScanResult(code, towar);
            searchEditText.setText("");
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop released the scanner API and its receiver; a user coming back gets them again.
        if (CollectorUtils.getPref(this, AppSettings.useAsScanerDevice, Boolean.class)) {
            registerScannerReceiver();
        }
        // The camera or scanner input is restarted only when the camera tab was the one showing.
        if (pagerAdapter.getCurrentMode() == ScanMode.CAMERA) {
            startCameraScan();
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterScannerReceiver();
    }

    @Override
    public void onBarcodeRead(String barcode) {
        // Service reads may end in a newline, which is stripped before the lookup, as for typed
        // codes.
        String code = barcode.replaceAll("\n", "");
        DocumentLine towar = findTowar(code);
        handleScanResult(code, towar);
    }

}
