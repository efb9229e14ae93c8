/*
 * Builds an accessory connection around a UsbScanner that receives the scanned data and a UsbLock
 * for the permission request, and keeps it, the scanner and the notification thread in fields it
 * does not declare itself, which BaseScanService supplies. A notification thread is started in one
 * of two places: in onCreate when the accessory opens at once, or in the permission receiver after
 * a granted request. Destroying the service unregisters that receiver before closing the
 * connection.
 */
package com.evrovan.usb.connect;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;

import app.resources.ResourceStrings;
import app.usb.connect.ServiceBinder;
import app.usb.connect.UsbConnection;
import app.usb.connect.UsbNotificationThread;
import app.usb.lock.UsbLock;
import scan.service.BaseScanService;
import scan.usb.UsbScanner;

/**
 * The accessory scanner's service: on creation it finds the scanner's USB accessory and opens it,
 * or asks for permission and opens it once the permission broadcast says it was granted. Then a
 * notification thread runs the connection, whose data the bridge broadcasts.
 */
public class ATService extends BaseScanService {
    /**
     * Channel created on Android 8 and later, where notifications need a channel; it is named by
     * the "gs_usb_content_text" resource string.
     */
    public static final String CHANNEL_ID = "gs_usb";
    /**
     * Action the permission receiver listens for. From Android 13 the receiver is not exported, so
     * only a broadcast sent by this app reaches it.
     */
    static final String ACTION_USB_PERMISSION = "com.gs.USB_PERMISSION";

    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receivers run on the main thread after onCreate has returned, so connection already
            // holds the UsbConnection built there and the cast holds.
            UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            if (accessory != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                ((UsbConnection) connection).connectAccessory(accessory);
                startNotificationThread();
            } else {
                // A refused permission or a missing accessory stops the service instead of leaving
                // it idle.
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, ResourceStrings.getString(this, "gs_usb_content_text"), NotificationManager.IMPORTANCE_LOW));
        }
        // Registered before the connection is built, so the receiver is already in place when
        // checkAccessory runs.
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(permissionReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(permissionReceiver, filter);
        }
        callback = new UsbScanner(this);
        UsbConnection usb = new UsbConnection(this, callback, new UsbLock());
        connection = usb;
        // The notification thread starts here only when checkAccessory returns 0 and an input is
        // open; in any other case only the permission receiver can start it.
        if (usb.checkAccessory() == 0 && usb.getInput() != null) {
            startNotificationThread();
        }
    }

    private void startNotificationThread() {
        // Each call creates a new thread and overwrites the reference to any earlier one.
        notificationThread = new UsbNotificationThread(this, connection);
        notificationThread.start();
    }

    /** Closes the accessory; the connection's threads then end and take the notifications. */
    public void disconnect() {
        closeInBackground();
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so a late permission result cannot start a thread on a connection
        // that is being closed.
        unregisterReceiver(permissionReceiver);
        disconnect();
        super.onDestroy();
    }
}
