package app.usb.connect;

import java.io.IOException;
import java.io.InputStream;

import scan.protocol.ByteTextCodec;
import scan.protocol.TokenFilter;
import scan.protocol.ProtocolHandler;
import scan.service.ConnectionThread;

public class ReadThread extends Thread {
	private InputStream input = null;
	private ProtocolHandler listener = null;
	private volatile boolean stopped = false;
	private byte[] buffer;
	private int bytesRead;
	private TokenFilter filter = null;

	public ReadThread(ConnectionThread owner) {
		this.input = owner.getInput();
		this.listener = owner.getProtocol();
		this.filter = owner.getFilter();
		buffer = new byte[1024];
	}

	/**
	 * Keeps reading until setStopped(true).
	 */
	protected void readLoop() {
		while (false == stopped) {

			if (input != null) {
				try {
					bytesRead = input.read(buffer, 0, buffer.length);
					// End of stream: the accessory is gone, so the loop stops.
					if (bytesRead < 0) {
						stopped = true;
					}
					if (bytesRead > 0) {
						for (int i = 0; i < bytesRead; i++) {
							// Maps the signed byte to 0..255, e.g. -1 becomes 255.
							int temp = buffer[i];
							if (temp < 0) {
								temp += 256;
							}
							String token = ByteTextCodec.byteToText(temp);
	
							// Only tokens that the filter accepts and that are non-empty reach the
							// protocol handler.
							if (filter.accept(token)) {
								if (!token.equals("")) {
									listener.handle(token);
								}
							}
						}
					}
	
				} catch (IOException e) {
					// A read error means the accessory is gone: it is printed and the loop stops.
					e.printStackTrace();
					stopped = true;
				}
			}
		}
	}

	public void setStopped(boolean state) {
		stopped = state;
	}

	@Override
	public void run() {
		super.run();

		readLoop();
	}
}
