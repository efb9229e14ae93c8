/*
 * Client side of a Binder call: a subclass gets a request parcel from obtainRequestParcel, which
 * already starts with the interface descriptor, writes its arguments into it, and then sends it
 * with transactForReply or transactVoid. Both send methods recycle the request parcel in a finally
 * block, so the caller must not touch it after the call.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Bazowa klasa zestawu klas pomocniczych do zdalnych wywołań (IPC)
 *
 * Ta klasa udostępnia funkcje do wysyłania pakietu (Parcel) danych
 * w komunikacji procesów (IPC).
 */
public class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected Parcel obtainRequestParcel() {
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken( descriptor );
        return p;
    }

    protected Parcel transactForReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact( code, data, reply, 0 );
            // readException rethrows an exception that the remote side wrote into the reply,
            // before the caller reads any result from it.
            reply.readException();
            // On success the caller owns the returned reply and must recycle it after reading.
            return reply;
        }
        catch (RuntimeException e) {
            // On a runtime exception, such as one rethrown by readException, the reply is recycled
            // here because the caller never receives it.
            reply.recycle();
            throw e;
        }
        finally {
            data.recycle();
        }
    }

    protected void transactVoid(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact( code, data, reply, 0 );
            reply.readException();
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }
}
