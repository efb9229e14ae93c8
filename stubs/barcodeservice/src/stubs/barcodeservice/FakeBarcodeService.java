package stubs.barcodeservice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

import app.barcode.aidl.BarcodeReaderService;

/**
 * Stand-in for the barcode reader service of a CipherLab hand-held terminal under Robolectric (not
 * the vendor's service): the app binds it, and it answers the AIDL calls of BarcodeReaderService.
 * While the app has switched scanning on, trigger() reads a code and sends it to the app the way
 * the terminal does, as a PASS_DATA_2_APP broadcast.
 */
public class FakeBarcodeService extends BarcodeReaderService.Stub {
    static final String DESCRIPTOR = "com.cipherlab.barcodebase.IBarcodeReaderServiceInterface";
    private final Application application;
    private boolean scanEnabled;

    public static FakeBarcodeService install(Application application) {
        FakeBarcodeService service = new FakeBarcodeService(application);
        ShadowApplication shadow = Shadow.extract(application);
        shadow.setComponentNameAndServiceForBindService(
                new ComponentName("com.cipherlab.barcodebase", "com.cipherlab.barcodebase.ReaderService"), service);
        return service;
    }

    private FakeBarcodeService(Application application) {
        this.application = application;
    }

    public boolean trigger(String code) {
        if (!scanEnabled) return false;
        application.sendBroadcast(new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP").putExtra("Decoder_Data", code));
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        switch (code) {
            case IBinder.FIRST_CALL_TRANSACTION + 89:
                reply.writeString(getDeviceInfo());
                return true;
            case IBinder.FIRST_CALL_TRANSACTION + 94:
                setScanEnabled(data.readInt() != 0);
                return true;
            case IBinder.FIRST_CALL_TRANSACTION + 217:
                reply.writeInt(isConnected() ? 1 : 0);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    public String getDeviceInfo() {
        return "Stand-in terminal";
    }

    public void setScanEnabled(boolean enabled) {
        scanEnabled = enabled;
    }

    public boolean isConnected() {
        return true;
    }
}
