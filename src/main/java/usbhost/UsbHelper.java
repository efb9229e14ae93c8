package usbhost;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * Serial link to a USB scanner that shows itself as a virtual COM port (CDC). The first attached
 * device with the given vendor and product id, if the app may use it, is opened: commands go out
 * on its bulk OUT endpoint, and a thread reads the bulk IN endpoint and hands each line (ended by
 * CR or LF) to the data listener. Without such a device the helper stays closed and writes nothing.
 */
public class UsbHelper implements Runnable {

    private UsbDeviceConnection connection;
    private UsbInterface dataInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private Thread reader;
    private volatile boolean open;
    private volatile DataListener dataListener;

    public UsbHelper(Context context, int vendorId, int productId) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId && manager.hasPermission(device)) {
                open(manager, device);
                break;
            }
        }
    }

    private void open(UsbManager manager, UsbDevice device) {
        // The data interface is the one with a bulk endpoint each way.
        for (int i = 0; i < device.getInterfaceCount() && dataInterface == null; i++) {
            UsbInterface candidate = device.getInterface(i);
            UsbEndpoint in = null, out = null;
            for (int e = 0; e < candidate.getEndpointCount(); e++) {
                UsbEndpoint endpoint = candidate.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) in = endpoint;
                else out = endpoint;
            }
            if (in != null && out != null) {
                dataInterface = candidate;
                inEndpoint = in;
                outEndpoint = out;
            }
        }
        if (dataInterface == null) return;
        connection = manager.openDevice(device);
        if (connection == null || !connection.claimInterface(dataInterface, true)) return;
        // SET_CONTROL_LINE_STATE with DTR on: a virtual COM port sends only to an open terminal.
        connection.controlTransfer(0x21, 0x22, 0x01, 0, null, 0, 1000);
        open = true;
        reader = new Thread(this, "UsbHelper");
        reader.start();
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public void write(byte[] data) {
        if (open) connection.bulkTransfer(outEndpoint, data, data.length, 1000);
    }

    @Override
    public void run() {
        byte[] buffer = new byte[Math.max(64, inEndpoint.getMaxPacketSize())];
        StringBuilder line = new StringBuilder();
        while (open) {
            int count = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 200);
            for (int i = 0; i < count; i++) {
                char c = (char) (buffer[i] & 0xFF);
                if (c != '\r' && c != '\n') {
                    line.append(c);
                } else if (line.length() > 0) {
                    DataListener listener = dataListener;
                    if (listener != null) listener.sendDataBroadcast(line.toString());
                    line.setLength(0);
                }
            }
        }
    }

    /**
     * Stops the reader (it ends after its current read) and releases the device.
     */
    public void close() {
        if (!open) return;
        open = false;
        try {
            reader.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        connection.releaseInterface(dataInterface);
        connection.close();
    }
}
