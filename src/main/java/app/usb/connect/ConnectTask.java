package app.usb.connect;

import java.util.TimerTask;

import scan.sender.TokenDiverter;

class ConnectTask extends TimerTask {
	final UsbConnection owner;

	ConnectTask(UsbConnection owner) {
		this.owner = owner;
	}

	/**
	 * Detaches the filter's receiver before handing the connection to the helper.
	 */
	@Override
	public void run() {
		((TokenDiverter) owner.filter).setReceiver(null);
		owner.helper.attach(owner);
	}
}
