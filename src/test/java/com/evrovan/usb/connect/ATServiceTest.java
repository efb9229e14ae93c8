package com.evrovan.usb.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.dormezo.mobiclib.evrovan.UsbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.device.settings.TriggerModeSetting;
import barcode.Code128Config;
import app.device.settings.VolumeSetting;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import dialog.ParameterDialog;
import storage.SettingsStore;
import usb.UsbConnector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInScanner.class)
public class ATServiceTest {
    private Application app;
    private StandInScanner usb;
    private NotificationManager notifications;
    private final List<Intent> broadcasts = new ArrayList<>();
    private ServiceController<UsbService> usbService;
    private ServiceController<ATService> atService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        usb = Shadow.extract(app.getSystemService(Context.USB_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandInScanner.device = new StandInScanner.Device();
        StandInScanner.permissionRequest = null;
        usb.setAttachedUsbAccessory(StandInScanner.ACCESSORY);
        CollectorUtils.putPref(app, PrefKeys.GENERAL_SCAN, true);
        IntentFilter filter = new IntentFilter("evrovan.intent.action.usb.data");
        filter.addAction("evrovan.intent.action.usb.battery.data");
        filter.addAction("evrovan.intent.action.usb.readdata");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void unplug() throws Exception {
        if (StandInScanner.device.opened) {
            StandInScanner.device.unplug();
        }
    }

    /** Starts UsbService as the app does, and the accessory service that it starts and binds. */
    private ServiceController<ATService> startService() {
        ServiceController<ATService> service = Robolectric.buildService(ATService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ATService.class), service.get().onBind(null));
        usbService = Robolectric.buildService(UsbService.class).create();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ATService.class.getName(), started.getComponent().getClassName());
        return service.create();
    }

    /** The system's answer to the permission request. */
    private void answerPermission(boolean granted) throws Exception {
        if (granted) {
            usb.grantPermission(StandInScanner.ACCESSORY);
        }
        StandInScanner.permissionRequest.send(app, 0, new Intent()
                .putExtra(UsbManager.EXTRA_ACCESSORY, StandInScanner.ACCESSORY)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ATService connect() throws Exception {
        atService = startService();
        answerPermission(true);
        await(() -> {
            StatusBarNotification[] shown = notifications.getActiveNotifications();
            return shown.length == 1 && shown[0].getId() == 21;
        });
        return atService.get();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private Intent broadcast(String action) {
        for (Intent intent : broadcasts) {
            if (intent.getAction().equals(action)) {
                return intent;
            }
        }
        return null;
    }

    private static AlertDialog awaitDialog() throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The editor of the dialog's first parameter. */
    private static <T> T editor(AlertDialog dialog) {
        LinearLayout rows = (LinearLayout) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        return (T) rows.getChildAt(1);
    }

    @Test
    public void connectsToTheAccessoryWhenPermittedAndShowsItConnected() throws Exception {
        ATService service = connect();
        assertEquals("\u0080\u0025\u0000\u0000\u0008\u0001\u0000\u0000", StandInScanner.device.received());
        Notification connected = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(ATService.CHANNEL_ID, connected.getChannelId());
        assertEquals("Skaner USB połączony", connected.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((connected.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(UsbConnector.connection.getService() == service);
    }

    @Test
    public void broadcastsBarcodesBatteryAndReadingsUntilTheAccessoryGoes() throws Exception {
        ATService service = connect();
        assertTrue(service.sendCommand("{a}"));
        StandInScanner.device.send("{B/3950/87}{G2106/300}");
        await(() -> broadcasts.size() == 3);
        assertEquals("5901234123457", broadcast("evrovan.intent.action.usb.data").getStringExtra("GetData"));
        Intent battery = broadcast("evrovan.intent.action.usb.battery.data");
        assertEquals("3950", battery.getStringExtra("GetVoltageData"));
        assertEquals("87", battery.getStringExtra("GetBatteryData"));
        Intent reading = broadcast("evrovan.intent.action.usb.readdata");
        assertEquals("G2106", reading.getStringExtra("GetReadName"));
        assertEquals("300", reading.getStringExtra("GetReadData"));

        StandInScanner.device.unplug();
        await(() -> !service.connection.isAlive() && notifications.getActiveNotifications().length == 0);
    }

    @Test
    public void readingsSentTogetherKeepTheirOwnNames() throws Exception {
        connect();
        StandInScanner.device.send("{G2106/300}{G2101/3}");
        await(() -> broadcasts.size() == 2);
        assertEquals("G2106", broadcasts.get(0).getStringExtra("GetReadName"));
        assertEquals("300", broadcasts.get(0).getStringExtra("GetReadData"));
        assertEquals("G2101", broadcasts.get(1).getStringExtra("GetReadName"));
        assertEquals("3", broadcasts.get(1).getStringExtra("GetReadData"));
    }

    @Test
    public void readsASettingAndWritesTheEditedValueBack() throws Exception {
        ATService service = connect();
        StandInScanner.device.settings.put("G2106", "300");
        new SettingsStore(UsbConnector.connection.getService()).edit(new VolumeSetting(service));
        AlertDialog dialog = awaitDialog();
        EditText volume = editor(dialog);
        assertEquals("300", volume.getText().toString());
        volume.setText("500");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> StandInScanner.device.received().endsWith("{G2106?}{G2106/500}{G1026}"));
        // The stand-in logs a command before it applies it.
        await(() -> "500".equals(StandInScanner.device.settings.get("G2106")));
    }

    @Test
    public void stoppingTheServiceClosesTheAccessoryAndItsNotification() throws Exception {
        connect();
        usbService.destroy();
        assertEquals(ATService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        atService.destroy();
        await(() -> !StandInScanner.device.isAlive() && notifications.getActiveNotifications().length == 0);
    }

    @Test
    public void anAnswerWithAFieldMissingGivesTheDefaultOrAnError() throws Exception {
        ATService service = connect();
        new SettingsStore(service).edit(new TriggerModeSetting(service));
        AlertDialog dialog = awaitDialog();
        RadioGroup modes = editor(dialog);
        assertEquals("3", modes.findViewById(modes.getCheckedRadioButtonId()).getTag());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> StandInScanner.device.received().endsWith("{G2101?}{G2101/3}{G1026}"));

        StandInScanner.device.settings.put("G2375", "1");
        new SettingsStore(service).edit(new Code128Config(service));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("Błąd transmisji danych", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theDialogRefusesAValueOutOfRange() {
        VolumeSetting volume = new VolumeSetting(app);
        volume.parseResponse("G2106/300");
        new ParameterDialog(app, null, volume).show();
        EditText field = editor((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        field.setText("1001");
        assertEquals("300", field.getText().toString());
        field.setText("1000");
        assertEquals("1000", field.getText().toString());
    }

    @Test
    public void deniedPermissionLeavesTheAccessoryClosed() throws Exception {
        ServiceController<ATService> service = startService();
        answerPermission(false);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(StandInScanner.device.opened);
    }
}
