/*
 * Tracks the bound service. On connection it takes the service from the ServiceBinder; on
 * disconnection it calls the service's disconnect and clears the reference.
 */
package app.usb.connect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrovan.usb.connect.ATService;

public class ServiceConnectionImpl implements ServiceConnection {

	private ATService service = null;

	public ATService getService() {
		return service;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast holds only when the binder is a ServiceBinder, as it is for an in-process bind.
		service = ((ServiceBinder) binder).getService();
	}

	public void onServiceDisconnected(ComponentName name) {
		service.disconnect();
		service = null;
	}
}
