package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Zestaw klas pomocniczych do zdalnych wywołań wykorzystujących IPC
 *
 * Bazowa klasa stub, która powinna być wykorzystywana przy
 * implementacji interfejsu używanego przez IPC aby ułatwić przejście (proxy)
 * między komponentami aplikacji.
 */
public class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String descriptor) {
        // Registers this object under descriptor, so queryLocalInterface returns it to callers in
        // the same process.
        attachInterface( this, descriptor );
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (handleFrameworkTransact( code, data, reply, flags )) {
            return true;
        }
        return handleTransact( code, data, reply, flags );
    }

    protected boolean handleFrameworkTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes up to 16777215 (0xFFFFFF) must carry this descriptor's token or enforceInterface
        // throws; they then go to handleTransact. Larger codes are left to Binder's own handling.
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface( getInterfaceDescriptor() );
            return false;
        } else {
            return super.onTransact( code, data, reply, flags );
        }
    }

    /**
     * Subclass hook: return true once the code is handled, or false for an unknown code.
     */
    protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        return false;
    }
}
