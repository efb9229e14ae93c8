/*
 * Manages a USB accessory link. It finds a matching accessory, either requests permission or opens
 * it, and runs a ReadThread over streams on the accessory's file descriptor. run waits, sends an
 * initialization command, schedules ConnectTask 500 ms later and signals the host that it is
 * ready. It then polls every 500 ms while the reader thread lives and reports an error to the host
 * once it stops. If no reader exists when polling starts, the error is reported at once.
 * closeConnection stops the reader and closes the descriptor and both streams.
 */
package app.usb.connect;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import app.service.bridge.MessageBridge;
import app.usb.lock.UsbLock;
import scan.protocol.ByteWriterThread;
import scan.sender.TokenDiverter;
import scan.sender.UsbFilters;
import scan.service.ConnectionThread;
import scan.usb.ConnectionListener;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

public class UsbConnection extends ConnectionThread {

	public ParcelFileDescriptor accessoryDescriptor = null;
	private ConnectionListener listener;
	public UsbManager usbManager;
	public PendingIntent permissionIntent;

	private ReadThread readerThread = null;
	private UsbLock sync = null;

	public UsbConnection(Context context, MessageBridge host, UsbLock lock) {
		super(context, host);
		this.sync = lock;

		// Must be a TokenDiverter, because setupCallbacks and ConnectTask cast it to one.
		filter = new TokenDiverter();

		setupCallbacks();

		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// The system adds the accessory and the grant to this intent, so it is mutable, and
		// explicit, as a mutable one must be.
		permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(
			"com.gs.USB_PERMISSION").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);

	}

	/**
	 * Builds the fixed 8-byte command that run writes once through a ByteWriterThread.
	 */
	private byte[] getInitCommand() {
		byte[] buffer = new byte[8];
		int i = 0;

		buffer[i++] = (byte) 9600;
		buffer[i++] = (byte) 37;
		buffer[i++] = (byte) 0;
		buffer[i++] = (byte) 0;

		buffer[i++] = (byte) 8;
		buffer[i++] = (byte) 1;
		buffer[i++] = (byte) 0;
		buffer[i++] = (byte) 0;

		return buffer;
	}

	private void scheduleConnectCheck() {
		// Each call creates a new Timer. ConnectTask later detaches the filter's receiver and
		// attaches this connection to the helper.
		new Timer().schedule(new ConnectTask(this), 500L);
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500L);
			new ByteWriterThread(this, this.getInitCommand()).start();
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.scheduleConnectCheck();

		if (host != null)
			host.readyCallback.onReady();

		// Blocks this thread until the reader ends, which happens at end of stream, on a read
		// error, or when closeConnection stops it.
		while ((readerThread != null) && readerThread.isAlive()) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (host != null)
			host.errorTrigger.notifyError();
	}

	@Override
	public boolean closeConnection() {
		// The reader is stopped before the input closes, so its loop can end. An IOException from
		// reading the closed stream also ends it.
		if (readerThread != null)
			readerThread.setStopped(true);
		try {
			if (accessoryDescriptor != null) {
				// Each close has its own try so one failure does not keep the others open. Nulling
				// the fields lets checkAccessory see the link as closed.
				accessoryDescriptor.close();
				accessoryDescriptor = null;
			}
		} catch (IOException ex) {
		}
		try {
			if (input != null) {
				input.close();
				input = null;
			}
		} catch (IOException ex) {
		}
		try {
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (IOException ex) {
		}
		return true;
	}

	public void connectAccessory(UsbAccessory accessory) {
		// openAccessory can return null, and then nothing is opened. Input and output share one
		// descriptor.
		accessoryDescriptor = usbManager.openAccessory(accessory);
		if (accessoryDescriptor != null) {
			FileDescriptor fd = accessoryDescriptor.getFileDescriptor();
			input = new FileInputStream(fd);
			output = new FileOutputStream(fd);
			if (input != null) {
				readerThread = new ReadThread(this);
				readerThread.start();
				if (listener != null)
					listener.onConnectionChanged(true);
			}
		}
	}

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	public void setupCallbacks() {
		((TokenDiverter) filter).setReceiver(new ReadCallbackAdapter(this));
	}

	/**
	 * Returns 0 when the accessory is opened or permission is requested,
	 * 1 when streams are already open or the accessory does not match,
	 * 2 when no accessory is attached.
	 */
	public int checkAccessory() {
		// Open streams mean the accessory is already connected, so nothing is done.
		if ((input != null) && (output != null)) {
			return 1;
		}
		UsbAccessory[] accessories = usbManager.getAccessoryList();
		if (accessories == null) {
			return 2;
		}
		// Only the first listed accessory is examined.
		UsbAccessory accessory = accessories[0];
		if (accessory != null) {
			// The accessory's string form must contain the manufacturer, model and version
			// filters. Missing any one of them returns 1.
			if (-1 != accessory.toString()
				.indexOf(UsbFilters.MANUFACTURER_FILTER))
				if (-1 != accessory.toString().indexOf(UsbFilters.MODEL_FILTER))
					if (-1 != accessory.toString().indexOf(UsbFilters.VERSION_FILTER)) {
						if (usbManager.hasPermission(accessory))
							connectAccessory(accessory);
						else
							synchronized (this.sync) {
								// Runs under the shared lock. The grant arrives later as a
								// broadcast through permissionIntent, and 0 is returned whether
								// the accessory was opened or only requested.
								usbManager.requestPermission(accessory, permissionIntent);
							}
						return 0;
					} else {
						return 1;
					}
				else {
					return 1;
				}
			else {
				return 1;
			}
		} else {
			return 2;
		}
	}
}
