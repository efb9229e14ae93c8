package app.usb.connect;

import java.util.TimerTask;

import scan.sender.CommandSender;

class ConnectTask extends TimerTask {
	final UsbConnection owner;

	ConnectTask(UsbConnection owner) {
		this.owner = owner;
	}

	/**
	 * Detaches the sender's receiver before handing the connection to the helper.
	 */
	@Override
	public void run() {
		((CommandSender) owner.sender).setReceiver(null);
		owner.helper.attach(owner);
	}
}
