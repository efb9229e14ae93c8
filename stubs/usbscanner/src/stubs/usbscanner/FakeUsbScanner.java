package stubs.usbscanner;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a USB barcode scanner that shows itself as a virtual COM port (VID 0x0483, PID
 * 0x5740) under Robolectric (not a real device): attach() plugs it in, with the app allowed to use
 * it; each "{a}" the app writes to its bulk OUT endpoint makes it read the code held in front of it
 * and answer on its bulk IN endpoint with the code and CR LF. Tests run with
 * @Config(shadows = FakeUsbScanner.Wire.class).
 */
public class FakeUsbScanner {
    static final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    static volatile String code;

    public static UsbDevice attach(Context context, String codeInFront) {
        code = codeInFront;
        replies.clear();
        UsbInterface data = new UsbInterface(1, 0, "CDC Data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{data});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1155, 22336, UsbConstants.USB_CLASS_COMM, 0, 0,
                "STMicroelectronics", "Virtual COM Port", "1.0", new UsbConfiguration[]{configuration}, "1",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        ShadowUsbManager manager = Shadow.extract(context.getSystemService(Context.USB_SERVICE));
        manager.addOrUpdateUsbDevice(device, true);
        return device;
    }

    @Implements(UsbDeviceConnection.class)
    public static class Wire extends ShadowUsbDeviceConnection {

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                if ("{a}".equals(new String(buffer, offset, length, StandardCharsets.US_ASCII))) {
                    replies.add((code + "\r\n").getBytes(StandardCharsets.US_ASCII));
                }
                return length;
            }
            try {
                byte[] reply = replies.poll(timeout, TimeUnit.MILLISECONDS);
                if (reply == null) return -1;
                System.arraycopy(reply, 0, buffer, offset, reply.length);
                return reply.length;
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }
}
