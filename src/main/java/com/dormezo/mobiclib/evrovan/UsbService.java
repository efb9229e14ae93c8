/*
 * Service whose lifetime drives the USB link: creation calls UsbConnector.connect and sets
 * UsbConnector.status to 1, destruction calls disconnect.
 */
package com.dormezo.mobiclib.evrovan;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import usb.UsbConnector;

public class UsbService extends Service {
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		this.context=this;
		UsbConnector.connect(this);
		UsbConnector.status=1;
	}
	@Override
	public void onDestroy() {
		UsbConnector.disconnect(this.context);
		super.onDestroy();
	}
	
		
	
}
