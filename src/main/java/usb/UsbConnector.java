package usb;

import android.content.Context;
import android.content.Intent;

import com.evrovan.usb.connect.ATService;

import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import app.usb.connect.ServiceConnectionImpl;

/**
 * Starts and binds the accessory scanner's service, when the server has switched the scanner on
 * (PrefKeys.GENERAL_SCAN, from its "evrovan" flag); the binding hands out the service for the
 * settings rows (connection.getService()).
 */
public class UsbConnector {
    /** 1 after UsbService has connected, 0 after it has disconnected. */
    public static int status = 0;
    public static final ServiceConnectionImpl connection = new ServiceConnectionImpl();
    private static boolean bound = false;

    public static void connect(Context context) {
        if (!CollectorUtils.getPref(context, PrefKeys.GENERAL_SCAN, Boolean.class)) {
            return;
        }
        Intent intent = new Intent(context, ATService.class);
        context.startService(intent);
        bound = context.bindService(intent, connection, 0);
    }

    public static void disconnect(Context context) {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        context.stopService(new Intent(context, ATService.class));
        status = 0;
    }
}
