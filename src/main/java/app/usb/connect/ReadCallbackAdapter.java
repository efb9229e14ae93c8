package app.usb.connect;

import scan.usb.DataReceiver;

/**
 * Installed as the filter's receiver and keeps a reference to its connection.
 */
class ReadCallbackAdapter implements DataReceiver {

	final UsbConnection outer;

	ReadCallbackAdapter(UsbConnection outer) {
		this.outer = outer;
	}

	@Override
	public void onDataReceived(String data) {

	}
}
