/*
 * Gives a client binder access to a barcode reader service with three calls: device info, turning
 * scanning on or off, and connection state. asInterface turns an IBinder into a usable object. If
 * the binder is local and registered under DESCRIPTOR, that object is returned as is. Otherwise
 * the binder is wrapped in Proxy. Each Proxy method writes the interface token, sends a fixed
 * transaction code, rethrows any exception the service reported through readException, and then
 * reads the reply.
 */
package app.barcode.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BarcodeReaderService extends IInterface {

    public abstract static class Stub extends Binder implements BarcodeReaderService {

    	/**
    	 * Marshals each call into a Parcel and forwards it to the remote binder. The descriptor
    	 * and transaction codes must match those on the service side for a call to reach the
    	 * intended method.
    	 */
    	private static class Proxy implements BarcodeReaderService {

            private IBinder remote;

            Proxy(IBinder obj)
            {
                remote = obj;
            }

            public IBinder asBinder()
            {
                return remote;
            }
            
            public String getDeviceInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                	_data.writeInterfaceToken(DESCRIPTOR);
                	// Flag 0 makes this a two-way call, so transact waits for the reply parcel to
                	// be filled.
                	remote.transact(TRANSACTION_getDeviceInfo, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            public void setScanEnabled(boolean isEnable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                	_data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean travels as an int, 1 for true and 0 for false, because Parcel is
                    // written with writeInt here.
                    _data.writeInt(((isEnable) ? 1 : 0));
                    remote.transact(TRANSACTION_setScanEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }                
            }
            
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                	_data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int in the reply reads as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }            

        }    	
    	
        private static final String DESCRIPTOR = "com.cipherlab.barcodebase.IBarcodeReaderServiceInterface";
        
        static final int TRANSACTION_getDeviceInfo = (IBinder.FIRST_CALL_TRANSACTION + 89);
        static final int TRANSACTION_setScanEnabled = (IBinder.FIRST_CALL_TRANSACTION + 94);
        static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 217);
        
        /**
         * A null binder gives null. A same-process object registered under DESCRIPTOR is used
         * directly with no parcel round trip. Any other binder gets a new Proxy on each call.
         */
        public static BarcodeReaderService asInterface(IBinder obj) {
            BarcodeReaderService _inner;
            if (obj == null) {
                _inner = null;
            } else {
                IInterface iin;
                iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && (iin instanceof BarcodeReaderService)) {
                    _inner = (BarcodeReaderService) iin;
                } else {
                    _inner = new BarcodeReaderService.Stub.Proxy(obj);
                }
            }
            return _inner;
         }
        
    }
    
    abstract public String getDeviceInfo() throws RemoteException;
    
    abstract public void setScanEnabled(boolean isEnable) throws RemoteException;
    
    abstract public boolean isConnected() throws RemoteException; 
}
