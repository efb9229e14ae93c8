/*
 * Abstract scanner screen that gathers barcodes from four inputs and passes each through the same
 * path: the camera via BarcodeScanner callbacks, text typed or injected into an EditText, USB
 * broadcasts handled by UsbDataReceiver, and the BarcodeReaderCallback entry onBarcodeRead. Every
 * code goes to the subclass's decodeResult and then to handleScanResult, which hands a match to
 * processResult or shows an unknown-code dialog, with a short or error vibration. Preferences read
 * and written through CollectorUtils hold the shared state. MANUAL_INPUT swaps the camera panel
 * for the manual panel, CONTINUOUS_MODE turns camera scanning into press-and-hold, and
 * USB_SCANNER_ACTIVE marks a connected USB scanner. The camera starts from
 * onSurfaceTextureAvailable once the texture exists, stops in onStop and while dialogs are open,
 * and onDestroy drops the USB receivers and the barcode API.
 */
package app.host;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import barcode.BarcodeApi;
import app.barcode.aidl.BarcodeReaderCallback;
import app.camera.BarcodeScanner;
import com.dormezo.mobiclib.evrovan.UsbService;
import com.evrovan.usb.suspension.FloatWindowService;
import com.dormezo.mobiclib.CustomView;
import app.ui.dialog.FeatureTogglesDialog;
import app.ui.dialog.OptionsDialog;
import items.DocumentLine;
import base.BaseActivity;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import java.util.HashMap;

import com.dormezo.magazynier.R;
import app.prefs.PrefKeys;
import common.ScanMode;
import common.ScanModeProvider;

/**
 * The fragment is itself the listener for camera results, clicks, texture events, touches, dialog
 * dismissals, editor actions and barcode API callbacks, so subclasses only supply decodeResult and
 * processResult.
 */
public abstract class ScannerFragment extends Fragment implements BarcodeScanner.ScanListener,
View.OnClickListener, TextureView.SurfaceTextureListener, View.OnTouchListener, DialogInterface.OnDismissListener,
TextView.OnEditorActionListener, BarcodeReaderCallback {

    /**
     * The last result dialog. onBarcodeFound ignores camera reads while it is showing, and
     * startCamera pauses a newly started scanner if it is showing.
     */
    protected Dialog dialog;
    protected TextureView textureView;
    /**
     * manualPanel and scanPanel are swapped by MANUAL_INPUT. usbPanel and usbHintPanel are swapped
     * by whether a USB scanner is active. cameraPanel is shown while the camera is stopped and
     * hidden once it reports started.
     */
    protected LinearLayout cameraPanel, manualPanel, usbPanel, usbHintPanel;
    protected FrameLayout container, scanPanel;
    protected CustomView progressOverlay;
    protected ImageView flashButton;
    /**
     * Holds the USB permission dialog or the no-device dialog, whichever was shown last.
     */
    protected android.support.v7.app.AlertDialog alertDialog;
    /**
     * cameraFailed is set by onError and makes onStop skip stopCamera. continuousMode and
     * soundEnabled are read from preferences in onCreateView and again on each startCamera.
     */
    protected Boolean cameraFailed = Boolean.FALSE, continuousMode, soundEnabled;
    protected View rootView;
    protected Menu optionsMenu;
    protected EditText inputField;
    /**
     * Built by startCamera only once the texture is available, and kept after stopCamera.
     */
    protected BarcodeScanner cameraScanner = null;

    /**
     * Set only by registerScanServiceReceiver and cleared by releaseBarcodeApi.
     */
    BroadcastReceiver scanServiceReceiver;
    LinearLayout hintPanel;

    /**
     * A non-null value means both the USB data receiver and usbDetachReceiver are registered.
     * registerUsbReceivers and unregisterUsbDataReceiver rely on it as that flag.
     */
    UsbDataReceiver dataReceiver;
    /**
     * Assigned near the end of onCreateView. The USB, preference and vibration code that uses it
     * runs after that point.
     */
    Activity hostActivity;
    BarcodeApi barcodeApi;
    /**
     * Set to this in registerScanServiceReceiver. The service-connected receiver does nothing
     * while it is null.
     */
    BarcodeReaderCallback scanListener = null;

    public ScannerFragment() {
        super();
        // Without this flag the fragment receives no onCreateOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true);
    }

    /**
     * Any previous data receiver is dropped first, so repeated connects leave only one registered.
     * The detach receiver is registered along with the first data receiver and unregistered
     * wherever the data receiver is dropped, so it too is registered once.
     */
    private void registerUsbReceivers() {

        // Taken before the field is replaced, because it decides whether usbDetachReceiver still
        // needs registering.
        boolean connected = dataReceiver != null;
        if (connected) getActivity().unregisterReceiver(dataReceiver);
        dataReceiver = new UsbDataReceiver();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("evrovan.intent.action.usb.data");
        iFilter.addAction("evrovan.intent.action.usb.readdata");
        // From API 33 a runtime receiver needs an export flag. Not exported lets only this app's
        // and system broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(dataReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(dataReceiver, iFilter);

        IntentFilter detachFilter = new IntentFilter();
        detachFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        if (!connected) getActivity().registerReceiver(usbDetachReceiver, detachFilter);
    }

    /**
     * A null return means the code is unknown, and handleScanResult then shows the unknown-code
     * dialog.
     */
    protected abstract DocumentLine decodeResult(String code);

    /**
     * The filter also admits the read-data action, but only the data action is decoded here.
     */
    public class UsbDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("evrovan.intent.action.usb.data")) {

                // The GetData extra is trimmed and then padded by CollectorUtils.padBarcode before
                // lookup, so USB codes reach decodeResult in the same form on every scan.
                String barcode = intent.getStringExtra("GetData").trim();
                barcode = CollectorUtils.padBarcode(barcode, hostActivity.getApplicationContext());
                DocumentLine result = decodeResult(barcode);
                handleScanResult(barcode, result);
            }
        }
    }

    /**
     * Kept in a field so the same instance can be unregistered, and so the menu disconnect can
     * call it directly.
     */
    private final BroadcastReceiver usbDetachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // unregisterUsbDataReceiver also unregisters this receiver, so one detach is handled
            // per connect.
            if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                unregisterUsbDataReceiver();
                // The active flag is cleared so onTouch stops forwarding presses and the menu
                // shows connect again.
                CollectorUtils.putPref(hostActivity, PrefKeys.USB_SCANNER_ACTIVE, Boolean.FALSE);

                // The item is looked up first because the menu may not contain it.
                if (optionsMenu.findItem(R.id.menu_usb_scanner) != null)
                    optionsMenu.findItem(R.id.menu_usb_scanner).setTitle(getString(R.string.usb_connect));

                if (usbPanel != null) usbPanel.setVisibility(View.GONE);
                if (usbHintPanel != null) usbHintPanel.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * With SHOW_WHEN_LOCKED on and no secure keyguard, the window shows over the lock screen,
     * dismisses it and drops keep-screen-on. With it off, the screen is kept on and both lock
     * flags are cleared. With it on and a secure keyguard, no flags change.
     */
    private void applyKeepScreenFlags() {
        Boolean keepScreen = CollectorUtils.getPref(getActivity(), PrefKeys.SHOW_WHEN_LOCKED, Boolean.class);
        if (keepScreen && !CollectorUtils.isKeyguardSecure(getContext())) {
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else if (!keepScreen) {
            getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Each branch handles one item id, and every path ends in the super call.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer id = item.getItemId();

        if (id == R.id.menu_options) {
            // The camera is stopped while the dialog is open. Dismissal restarts it and reapplies
            // the SHOW_WHEN_LOCKED window flags.
            Dialog optionsDialog = new OptionsDialog(getActivity());
            optionsDialog.show();
            stopCamera();
            optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    startCamera();
                    applyKeepScreenFlags();
                }
            });

        } else if (id == R.id.menu_features) {
            Dialog featuresDialog = new FeatureTogglesDialog(getActivity());
            featuresDialog.show();
            stopCamera();
            featuresDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    startCamera();
                }
            });
        } else if (id == R.id.menu_check_option) {
            // The new state is the inverse of the shown check mark, and it is stored under
            // CHECK_OPTION.
            Boolean nextState = !item.isChecked();
            item.setChecked(nextState);
            CollectorUtils.putPref(hostActivity, PrefKeys.CHECK_OPTION, nextState);

        } else if (id == R.id.menu_manual_input) {
            // The toggled check state is saved and then read back, and the stored value picks the
            // branch.
            item.setChecked(!item.isChecked());
            CollectorUtils.putPref(getContext(), PrefKeys.MANUAL_INPUT, item.isChecked());
            if (CollectorUtils.getPref(getContext(), PrefKeys.MANUAL_INPUT, Boolean.class)) {

                hintPanel.setVisibility(View.GONE);
                manualPanel.setVisibility(View.VISIBLE);
                scanPanel.setVisibility(View.GONE);

                stopCamera();

                optionsMenu.findItem(R.id.menu_features).setVisible(false);
                optionsMenu.findItem(R.id.menu_orientation).setVisible(true);

                // Reverse portrait is restored only when saved. Otherwise the current orientation
                // is left as it is.
                if (CollectorUtils.getPref(getContext(), PrefKeys.REVERSE_ORIENTATION, Boolean.class))
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                if (CollectorUtils.getPref(getContext(), PrefKeys.USB_SCANNER_ENABLED, Boolean.class))
                    optionsMenu.findItem(R.id.menu_usb_scanner).setVisible(true);

                enableInput();

            } else {
                hintPanel.setVisibility(View.VISIBLE);
                manualPanel.setVisibility(View.GONE);
                scanPanel.setVisibility(View.VISIBLE);

                startCamera();

                optionsMenu.findItem(R.id.menu_features).setVisible(true);
                optionsMenu.findItem(R.id.menu_orientation).setVisible(false);

                // Leaving manual input also disconnects an active USB scanner. Its receiver is
                // removed and the active flag is cleared. FloatWindowService.stopFloatWindow is
                // called when FloatWindowService.getInstance returns an instance.
                if (CollectorUtils.getPref(getContext(), PrefKeys.USB_SCANNER_ENABLED, Boolean.class)) {
                    optionsMenu.findItem(R.id.menu_usb_scanner).setVisible(false);
                    if (dataReceiver != null) {
                        optionsMenu.findItem(R.id.menu_usb_scanner).setTitle(R.string.usb_connect);
                        getActivity().unregisterReceiver(dataReceiver);
                        getActivity().unregisterReceiver(usbDetachReceiver);
                        CollectorUtils.putPref(hostActivity, PrefKeys.USB_SCANNER_ACTIVE, Boolean.FALSE);
                        dataReceiver = null;
                        if (FloatWindowService.getInstance(hostActivity) != null) {
                            FloatWindowService.stopFloatWindow(hostActivity);
                        }
                    }
                }
                // The field is disabled so typed or injected text no longer reaches onEditorAction
                // while the camera scans.
                disableInput();
            }
        } else if (id == R.id.menu_orientation) {
            // Toggles between the two portrait modes. Any other requested orientation, such as
            // unspecified, goes to portrait with REVERSE_ORIENTATION saved as false.
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                CollectorUtils.putPref(getContext(), PrefKeys.REVERSE_ORIENTATION, Boolean.TRUE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                CollectorUtils.putPref(getContext(), PrefKeys.REVERSE_ORIENTATION, Boolean.FALSE);
            }
        } else if (id == R.id.menu_usb_scanner) {
            // While USB scanning is active the item disconnects the way unplugging does. Otherwise
            // the active flag is set only when a permitted device was found and USB scanning
            // started.
            if (CollectorUtils.getPref(hostActivity, PrefKeys.USB_SCANNER_ACTIVE, Boolean.class)) {
                // A synthetic detach intent runs the same teardown as an unplug: receivers
                // dropped, flag cleared, title reset and panels swapped.
                usbDetachReceiver.onReceive(hostActivity, new Intent("android.hardware.usb.action.USB_DEVICE_DETACHED"));
            } else if (checkUsbPermission(item)) {
                CollectorUtils.putPref(hostActivity, PrefKeys.USB_SCANNER_ACTIVE, Boolean.TRUE);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by handleScanResult only with a non-null line from decodeResult.
     */
    public abstract void processResult(DocumentLine line);

    public void enableInput() {
        inputField.setEnabled(true);
        inputField.findFocus();
        // Focus goes to the field so typed or injected codes land there.
        inputField.requestFocus();
    }

    public void disableInput() {
        inputField.setEnabled(false);
    }

    @Override
    public void onStop() {

        // After onError has marked the camera failed, stopping is skipped.
        if (!cameraFailed) stopCamera();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host activity must implement ScanModeProvider, or this cast throws. The texture
        // listener, and with it the camera start, is attached only on the camera tab.
        if (ScanMode.CAMERA.equals(((ScanModeProvider) getActivity()).getCurrentTab())) {
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * runOnUiThread runs at once when already on the UI thread, and otherwise posts to it. The
     * visibility check avoids redundant posts.
     */
    public void showCameraPanel() {
        if (View.GONE == cameraPanel.getVisibility()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cameraPanel.setVisibility(View.VISIBLE);
                    progressOverlay.clear();
                }
            });
        }
    }

    public void resumeScanner() {
        // Only single-shot camera scanning is resumed here. In continuous mode, touches drive
        // resume and pause.
        if (!continuousMode && !CollectorUtils.getPref(getContext(), PrefKeys.MANUAL_INPUT, Boolean.class)) {
            if (cameraScanner != null) cameraScanner.resume();
        }
    }

    /**
     * Only the button's selected state, its background and the FLASH_ON preference change here.
     */
    public void setFlashState(Boolean state) {
        flashButton.setSelected(state);

        if (state) {
            flashButton.setBackground(getContext().getDrawable(R.drawable.flash_on));
            CollectorUtils.putPref(getContext(), PrefKeys.FLASH_ON, Boolean.TRUE);
        } else {
            flashButton.setBackground(getContext().getDrawable(R.drawable.flash_off));
            CollectorUtils.putPref(getContext(), PrefKeys.FLASH_ON, Boolean.FALSE);
        }
    }

    // Standard dialog for displaying scanning results
    public void showResultDialog(String title, String content, DocumentLine item) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage(content);
        // Not cancelable, so the user must press Ok. That button dismisses the dialog and resumes
        // a single-shot camera scanner outside manual input.
        builder.setCancelable(false);

        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
                if (!continuousMode && !CollectorUtils.getPref(getContext(), PrefKeys.MANUAL_INPUT, Boolean.class))
                    cameraScanner.resume();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (!continuousMode && !CollectorUtils.getPref(getContext(), PrefKeys.MANUAL_INPUT, Boolean.class))
                    cameraScanner.resume();
            }
        });

        if (title != null) {
            builder.setTitle(title);
        }

        // Stored in the field so camera reads are ignored while it shows. The fragment's
        // onDismiss, which is empty, is attached.
        dialog = builder.create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    protected void registerScanServiceReceiver() {
        // The API instance is obtained now, but the fragment registers as its callback only when
        // the service-connected broadcast arrives.
        barcodeApi = BarcodeApi.getInstance(getContext());
        IntentFilter iFilterBarcodeservice = new IntentFilter();
        scanListener = this;
        iFilterBarcodeservice.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");
        scanServiceReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                if (scanListener == null) return;
                // register with barcode api object
                barcodeApi.registerCallback(scanListener);
            }
        };
        // The broadcast comes from BarcodeApi inside the app, so the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(scanServiceReceiver, iFilterBarcodeservice, Context.RECEIVER_NOT_EXPORTED);
        else getActivity().registerReceiver(scanServiceReceiver, iFilterBarcodeservice);
    }

    /**
     * Takes the first device in the manager's map, whose order is unspecified. With two devices
     * attached, either may be chosen. With permission it starts scanning and returns true. Without
     * a device or without permission it shows a dialog and returns false.
     */
    public Boolean checkUsbPermission(MenuItem item) {
        UsbManager mUsbManager = (UsbManager) hostActivity.getSystemService(Context.USB_SERVICE);
        UsbDevice usbDevice;
        Boolean result = false;

        if (mUsbManager.getDeviceList().size() > 0) {
            HashMap<String, UsbDevice> usbDeviceList = mUsbManager.getDeviceList();
            usbDevice = (usbDeviceList == null ? null : usbDeviceList.values().iterator().next());

            if (usbDevice != null) {
                if (mUsbManager.hasPermission(usbDevice)) {
                    startUsbScan(item);
                    result = true;
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    builder.setMessage(getString(R.string.usb_no_permission));

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog = builder.create();
                    alertDialog.setOnDismissListener(this);
                    alertDialog.show();
                }

            } else showNoUsbDeviceDialog();
        } else showNoUsbDeviceDialog();

        return result;
    }

    /**
     * Does nothing before hostActivity is set. Container touches are routed to onTouch, which asks
     * for data on each press while USB is active. An existing float window instance is reconnected
     * rather than started again.
     */
    private void startUsbScan(MenuItem item) {
        if (hostActivity != null) {

            container.setOnTouchListener(this);
            if (FloatWindowService.getInstance(hostActivity) != null)
                FloatWindowService.getInstance(hostActivity).reconnect();
            else FloatWindowService.startFloatWindow(hostActivity, false);
            // The accessory scanner connects too when the server's "evrovan" flag allows it.
            hostActivity.startService(new Intent(hostActivity, UsbService.class));

            registerUsbReceivers();

            // A null item skips the menu title and the panel swap.
            if (item != null) {
                item.setTitle(getString(R.string.usb_disconnect));
                if (usbPanel != null) usbPanel.setVisibility(View.VISIBLE);
                if (usbHintPanel != null) usbHintPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown when the device list is empty or its first entry is null.
     */
    private void showNoUsbDeviceDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.usb_no_device));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.setOnDismissListener(this);
        alertDialog.show();
    }

    /**
     * There are three outcomes: no camera hides the camera panel and flash button, a camera in use
     * elsewhere shows a snackbar, and otherwise the scanner is started. The last may first wait
     * for the texture. CameraAccessException from listing cameras is also shown as a snackbar.
     */
    public void startCamera() {
        try {
            CameraManager cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);

            if (cameraManager.getCameraIdList().length == 0) {
                cameraPanel.setVisibility(View.GONE);
                flashButton.setVisibility(View.GONE);
                // Messages in startCamera require the host activity to be a BaseActivity.
                CollectorUtils.showSnackbar(((BaseActivity) getActivity()).getSnackbarView(), getString(R.string.no_camera));

            } else if (!CollectorUtils.isCameraInUse()) {
                // Reloaded on every start so changes made in the options dialogs take effect after
                // it closes.
                continuousMode = CollectorUtils.getPref(getContext(), PrefKeys.CONTINUOUS_MODE, Boolean.class);
                soundEnabled = CollectorUtils.getPref(getContext(), PrefKeys.SOUND_ENABLED, Boolean.class);

                // Raise a saved camera resolution below 921600 once and tell the user
                if (CollectorUtils.getPref(hostActivity.getApplicationContext(), PrefKeys.RESOLUTION_UPGRADE, Boolean.class)) {
                    // A saved value of 307200 becomes 921600, the flag is cleared and a persistent
                    // snackbar explains the change. A value of 921600 or more only clears the
                    // flag, so the check runs once.
                    if (CollectorUtils.getPref(hostActivity.getApplicationContext(), PrefKeys.CAMERA_RESOLUTION, Integer.class) < 921600) {
                        CollectorUtils.putPref(hostActivity.getApplicationContext(), PrefKeys.CAMERA_RESOLUTION, 921600);
                        CollectorUtils.putPref(hostActivity.getApplicationContext(), PrefKeys.RESOLUTION_UPGRADE, Boolean.FALSE);
                        CollectorUtils.showPersistentSnackbar(getContext(), ((BaseActivity) getActivity()).getSnackbarView(),
                                getString(R.string.resolution_changed_title), getString(R.string.resolution_changed_message));
                    } else CollectorUtils.putPref(hostActivity.getApplicationContext(), PrefKeys.RESOLUTION_UPGRADE, Boolean.FALSE);
                }

                // Without a ready texture the listener is attached, and onSurfaceTextureAvailable
                // calls startCamera again once the surface exists.
                if (!textureView.isAvailable()) {
                    textureView = rootView.findViewById(R.id.texture_view);
                    textureView.setSurfaceTextureListener(this);
                } else {
                    try {
                        cameraScanner = new BarcodeScanner(getActivity(), textureView,
                                CollectorUtils.getPref(getContext(), PrefKeys.CAMERA_RESOLUTION, Integer.class));
                    } catch (IllegalStateException e) {
                        CollectorUtils.showSnackbar(((BaseActivity) getActivity()).getSnackbarView(), "Błąd kamery - wyłącz i włącz skaner.");
                        return;
                    }

                    try {
                        cameraScanner.start(true, this, null, textureView);

                        // A result dialog still open from a previous read keeps the new scanner
                        // paused until it is answered.
                        if (dialog != null && dialog.isShowing())
                            cameraScanner.pause();

                    } catch (Exception ex) {
                        CollectorUtils.reportException(ex);
                    } finally {
                        // Runs even when start threw. In continuous mode the scanner always begins
                        // paused and container touches control it.
                        if (continuousMode) {
                            container.setOnTouchListener(this);
                            cameraScanner.pause();
                        }
                    }
                }
            } else
                CollectorUtils.showSnackbar(((BaseActivity) getActivity()).getSnackbarView(),
                        "Zamknij inne aplikacje, które mogą używać kamery");

        } catch (CameraAccessException e) {
            CollectorUtils.showSnackbar(((BaseActivity) getActivity()).getSnackbarView(), "Brak uprawnień do używania kamery");
        }
    }

    /**
     * Each step is null-guarded and then nulled, so a second call does nothing.
     */
    public void releaseBarcodeApi() {
        if (barcodeApi != null) {
            barcodeApi.release();
            barcodeApi = null;
        }

        if (scanServiceReceiver != null) {
            getActivity().unregisterReceiver(scanServiceReceiver);
            scanServiceReceiver = null;
        }
    }

    /**
     * Does not clear USB_SCANNER_ACTIVE. The detach receiver and onDestroy clear it themselves.
     */
    public void unregisterUsbDataReceiver() {
        if (dataReceiver != null) {
            getActivity().unregisterReceiver(dataReceiver);
            getActivity().unregisterReceiver(usbDetachReceiver);
            dataReceiver = null;
            if (FloatWindowService.getInstance(hostActivity) != null)
                FloatWindowService.stopFloatWindow(hostActivity);
            hostActivity.stopService(new Intent(hostActivity, UsbService.class));
        }
    }

    public void stopCamera() {
        // The camera panel is shown before stopping. Stop errors are reported, not thrown, so
        // callers continue.
        showCameraPanel();
        if (cameraScanner != null) {
            try {
                cameraScanner.stop();
            } catch (Exception ex) {
                CollectorUtils.reportException(ex);
            }
        }
    }

    /**
     * Called from onStarted. The panel is hidden and the overlay draws its symbol.
     */
    public void hideCameraPanel() {

        if (cameraPanel.getVisibility() == View.VISIBLE) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cameraPanel.setVisibility(View.GONE);
                    progressOverlay.drawSymbol();
                }
            });
        }
    }

    protected void vibrateShort() {
        // A single 100 ms pulse, given by the pattern {0,100,100}.
        vibrate(100);
    }

    @SuppressLint("MissingPermission")
    protected void vibrate(long duration) {
        vibratePattern(duration, 1);
    }

    @SuppressLint("MissingPermission")
    protected void vibratePattern(long duration, int repeats) {

        Vibrator vibrator = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is a zero initial delay followed by repeats pairs of on and off, each duration
        // ms long. For vibrateError, duration=100 and repeats=3 give 7 entries,
        // {0,100,100,100,100,100,100}, which is three 100 ms pulses. A negative repeats makes the
        // array size negative and throws.
        long[] timings = new long[(repeats * 2) + 1];
        timings[0] = 0;

        for (int i = 1; i <= (repeats * 2); i++) {
            timings[i] = duration;
        }

        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(timings, -1);
    }

    protected void vibrateError() {
        vibratePattern(100, 3);
    }

    /**
     * A null line shows the unknown-code message with the barcode appended and vibrates three
     * pulses. A match goes to processResult with one short pulse.
     */
    protected void handleScanResult(String barcode, DocumentLine data) {
        if (data == null) {
            showResultDialog(null, getString(R.string.unknown_code) + barcode, null);
            vibrateError();

        } else {
            processResult(data);
            vibrateShort();
        }
    }

    /**
     * Every error finishes the host activity. IllegalStateException and
     * UnsupportedOperationException mark the camera failed for onStop, and only other errors are
     * logged.
     */
    @Override
    public void onError(Exception e) {
        if (e instanceof IllegalStateException) {
            // The flag makes onStop skip stopCamera after the activity is finished.
            cameraFailed = true;
            getActivity().finish();

        } else if (e instanceof UnsupportedOperationException) {
            cameraFailed = true;
            getActivity().finish();
        } else {
            getActivity().finish();
            CollectorUtils.reportException(e);
        }
    }

    @Override
    public void onStarted() {
        // The scanner reports it is running, so the panel shown while stopped is hidden.
        hideCameraPanel();
    }

    @Override
    public void onBarcodeFound(final String code, byte[] data, int width, int height, int rotation) {
        // Reads are dropped while a result dialog is open. SCAN_COUNT counts every accepted read,
        // empty ones included, so a stored 41 becomes 42.
        if (dialog == null || !dialog.isShowing()) {
            Integer readCount = CollectorUtils.getPref(getContext(), PrefKeys.SCAN_COUNT, Integer.class);
            CollectorUtils.putPref(getContext(), PrefKeys.SCAN_COUNT, readCount + 1);

            // An empty code is not looked up. It shows its own message instead of the unknown-code
            // one.
            if (code.isEmpty()) {
                showResultDialog(null, getString(R.string.empty_code), null);
            } else {

                DocumentLine line = decodeResult(code);
                handleScanResult(code, line);
            }
        }
    }

    /**
     * No binder is provided. This object is handed straight to barcodeApi.registerCallback.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    public void onClick(View v) {

        // Only the flash button is handled. The new state is the inverse of its selected state.
        if (v.getId() == R.id.flash_button)
            setFlashState(!flashButton.isSelected());
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String barcode = inputField.getText().toString();

        // Both a hardware Enter key event and the IME Done action submit the current text.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                (actionId == EditorInfo.IME_ACTION_DONE)) {
            DocumentLine result = decodeResult(barcode);
            handleScanResult(barcode, result);
            // Cleared after submitting so the next code starts from an empty field.
            inputField.setText("");
        }

        // Returning false leaves the default editor handling in place.
        return false;
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The keyboard is hidden before the camera opens. This is also the re-entry point for
        // startCamera's wait on the texture.
        CollectorUtils.setKeyboardModeHidden(getActivity().getWindow());
        startCamera();
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Every touch is consumed. An active USB scanner takes precedence and gets presses forwarded.
     * Otherwise, in continuous mode once a camera scanner is built, pressing resumes it and lifting
     * pauses it, giving press-and-hold scanning. Outside both cases a touch has no effect.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (CollectorUtils.getPref(getContext(), PrefKeys.USB_SCANNER_ACTIVE, Boolean.class)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && FloatWindowService.getInstance(hostActivity) != null)
                FloatWindowService.getInstance(hostActivity).requestData();
        } else if (continuousMode && cameraScanner != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    cameraScanner.resume();
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    cameraScanner.pause();
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Registered on the result, permission and no-device dialogs. Dismissing them triggers nothing
     * here.
     */
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Check marks come from CHECK_OPTION and MANUAL_INPUT. In manual mode the features item is
     * hidden, and the USB item shows only when enabled, titled connect or disconnect by the active
     * flag. In camera mode the orientation and USB items are hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.menu_check_option).setChecked(CollectorUtils.getPref(getActivity(), PrefKeys.CHECK_OPTION, Boolean.class));
        menu.findItem(R.id.menu_manual_input).setChecked(CollectorUtils.getPref(getContext(), PrefKeys.MANUAL_INPUT, Boolean.class));

        if (CollectorUtils.getPref(getContext(), PrefKeys.MANUAL_INPUT, Boolean.class)) {
            menu.findItem(R.id.menu_features).setVisible(false);

            if (CollectorUtils.getPref(getContext(), PrefKeys.USB_SCANNER_ENABLED, Boolean.class)) {
                menu.findItem(R.id.menu_usb_scanner).setVisible(true);
                if (!CollectorUtils.getPref(getContext(), PrefKeys.USB_SCANNER_ACTIVE, Boolean.class))
                    menu.findItem(R.id.menu_usb_scanner).setTitle(getString(R.string.usb_connect));
                else menu.findItem(R.id.menu_usb_scanner).setTitle(getString(R.string.usb_disconnect));

            } else menu.findItem(R.id.menu_usb_scanner).setVisible(false);
        } else {
            menu.findItem(R.id.menu_orientation).setVisible(false);
            menu.findItem(R.id.menu_usb_scanner).setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scanner, container, false);

        this.container = rootView.findViewById(R.id.container);
        cameraPanel = rootView.findViewById(R.id.camera_panel);
        textureView = rootView.findViewById(R.id.texture_view);
        progressOverlay = rootView.findViewById(R.id.progress_overlay);
        flashButton = rootView.findViewById(R.id.flash_button);
        inputField = rootView.findViewById(R.id.input_field);
        usbPanel = rootView.findViewById(R.id.usb_panel);
        usbHintPanel = rootView.findViewById(R.id.usb_hint_panel);
        manualPanel = rootView.findViewById(R.id.manual_panel);
        scanPanel = rootView.findViewById(R.id.scan_panel);
        hintPanel = rootView.findViewById(R.id.hint_panel);

        flashButton.setOnClickListener(this);

        // Restores the saved flash state on the button, which also writes the same value back to
        // FLASH_ON.
        setFlashState(CollectorUtils.getPref(getContext(), PrefKeys.FLASH_ON, Boolean.class));
        continuousMode = CollectorUtils.getPref(getContext(), PrefKeys.CONTINUOUS_MODE, Boolean.class);
        soundEnabled = CollectorUtils.getPref(getContext(), PrefKeys.SOUND_ENABLED, Boolean.class);

        if (CollectorUtils.getPref(getContext(), PrefKeys.MANUAL_INPUT, Boolean.class)) {
            hintPanel.setVisibility(View.GONE);
            manualPanel.setVisibility(View.VISIBLE);
            scanPanel.setVisibility(View.GONE);

            // The barcode API receiver is registered only when the view is built in manual input
            // mode. onDestroy releases it.
            registerScanServiceReceiver();
        } else {
            hintPanel.setVisibility(View.VISIBLE);
            manualPanel.setVisibility(View.GONE);
            scanPanel.setVisibility(View.VISIBLE);
        }

        // Input mode 2 submits on each text change instead of on Enter. A change leaving 2 or more
        // characters, such as an injected "5901234123457\n", is stripped of newlines, decoded and
        // cleared. A single typed character switches permanently to mode 1 with a toast.
        if (CollectorUtils.getPref(getContext(), PrefKeys.INPUT_MODE, Integer.class) == 2) {
            TextWatcher inputListener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!StringUtils.isEmpty(s.toString())) {

                        if (s.toString().length() < 2) {
                            inputField.setOnEditorActionListener(ScannerFragment.this);
                            inputField.removeTextChangedListener(this);
                            // Clearing the text fires onTextChanged again with an empty string,
                            // which the isEmpty check ignores.
                            inputField.setText("");
                            CollectorUtils.putPref(getContext(), PrefKeys.INPUT_MODE, 1);
                            CollectorUtils.showToast(getContext(), getString(R.string.input_mode_reset));
                        } else {
                            String postedBarcode = s.toString().replaceAll("\n", "");
                            DocumentLine postedItem = decodeResult(postedBarcode);
                            handleScanResult(postedBarcode, postedItem);
                            inputField.setText("");
                        }
                    }
                }
            };
            inputField.addTextChangedListener(inputListener);
        } else {
            inputField.setOnEditorActionListener(this);
        }

        hostActivity = getActivity();

        // The panels reflect a USB scanner still marked active from before the view was rebuilt.
        if (CollectorUtils.getPref(getContext(), PrefKeys.USB_SCANNER_ACTIVE, Boolean.class)) {
            if (usbPanel != null) usbPanel.setVisibility(View.VISIBLE);
            if (usbHintPanel != null) usbHintPanel.setVisibility(View.GONE);
        }

        return rootView;
    }

    public void onBarcodeRead(String s) {
        // Newlines are stripped as in the text watcher before the code is decoded.
        String postedBarcode = s.replaceAll("\n", "");
        handleScanResult(postedBarcode, decodeResult(postedBarcode));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The USB data receiver and the barcode API are released together here, and the USB
        // scanner is no longer marked active. Each release is skipped when it was never set up.
        unregisterUsbDataReceiver();
        // Clears the flag here because unregisterUsbDataReceiver leaves it set.
        CollectorUtils.putPref(getActivity(), PrefKeys.USB_SCANNER_ACTIVE, Boolean.FALSE);
        releaseBarcodeApi();
    }
}
