/*
 * Binder that holds a service reference, which getService returns to callers in the same package.
 */
package app.usb.connect;

import android.os.Binder;

import com.evrovan.usb.connect.ATService;

public class ServiceBinder extends Binder {

	final ATService service;

	public ServiceBinder(ATService service) {
		this.service = service;
	}

	ATService getService() {
		return service;
	}
	
}
