package barcode;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import app.barcode.aidl.BarcodeReaderCallback;
import app.barcode.aidl.BarcodeReaderService;
import app.prefs.CollectorUtils;

/**
 * Client of the hand-held terminal's barcode reader service (CipherLab BarcodeBase). It binds the
 * service and switches its trigger on; once bound it broadcasts SERVICE_CONNECTED inside the app,
 * and each code the service then sends is handed to the registered callback.
 */
public class BarcodeApi extends BroadcastReceiver implements ServiceConnection {

    public static final String ACTION_SERVICE_CONNECTED = "com.cipherlab.barcodebaseapi.SERVICE_CONNECTED";
    public static final String ACTION_DATA = "com.cipherlab.barcodebaseapi.PASS_DATA_2_APP";
    public static final String EXTRA_DATA = "Decoder_Data";
    public static final String SERVICE_ACTION = "com.cipherlab.barcodebase.IBarcodeReaderServiceInterface";
    public static final String SERVICE_PACKAGE = "com.cipherlab.barcodebase";

    private static BarcodeApi instance;

    private final Context context;
    private final boolean bound;
    private BarcodeReaderService service;
    private BarcodeReaderCallback callback;

    /**
     * One client for the whole app; on a device without the service it stays unbound and silent.
     */
    public static synchronized BarcodeApi getInstance(Context context) {
        if (instance == null) instance = new BarcodeApi(context.getApplicationContext());
        return instance;
    }

    private BarcodeApi(Context context) {
        this.context = context;
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void registerCallback(BarcodeReaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = BarcodeReaderService.Stub.asInterface(binder);
        try {
            service.setScanEnabled(true);
        } catch (RemoteException e) {
            CollectorUtils.reportException(e);
        }
        // The codes come from the service, another app.
        IntentFilter filter = new IntentFilter(ACTION_DATA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        else context.registerReceiver(this, filter);
        context.sendBroadcast(new Intent(ACTION_SERVICE_CONNECTED).setPackage(context.getPackageName()));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The proxy stays: calls on a stopped service throw RemoteException, which is reported.
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra(EXTRA_DATA);
        if (code != null && callback != null) callback.onBarcodeRead(code);
    }

    /**
     * Switches the trigger off, unbinds and forgets the client; the next getInstance binds anew.
     * The goods browser and its scanner tab share the client, so a second release does nothing.
     */
    public void release() {
        synchronized (BarcodeApi.class) {
            if (instance != this) return;
            instance = null;
        }
        callback = null;
        if (service != null) {
            try {
                service.setScanEnabled(false);
            } catch (RemoteException e) {
                CollectorUtils.reportException(e);
            }
            context.unregisterReceiver(this);
        }
        if (bound) context.unbindService(this);
    }
}
