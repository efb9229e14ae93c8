package com.evrovan.usb.connect;

import android.app.PendingIntent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test stand-in (not the real device) for the USB accessory barcode scanner behind Android's
 * UsbManager: openAccessory hands the app one end of a socket as the accessory's file descriptor,
 * and the scanner on the other end answers as the app's protocol expects: a query {Gnnnn?} with
 * {Gnnnn/value} ({Gnnnn} when it has no value), a set {Gnnnn/value} by keeping the value, the
 * trigger {a} with the next barcode and CR LF. requestPermission keeps the PendingIntent, which the
 * test sends as the system's answer.
 */
@Implements(UsbManager.class)
public class StandInScanner extends ShadowUsbManager {
    static final UsbAccessory ACCESSORY =
            new UsbAccessory("FTDI", "Android Accessory FT312D", "Barcode scanner", "1.0", null, "0001");
    static Device device;
    static PendingIntent permissionRequest;

    @Implementation
    protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
        return device.open();
    }

    @Implementation
    protected void requestPermission(UsbAccessory accessory, PendingIntent intent) {
        permissionRequest = intent;
    }

    /** The scanner: what it has received, its settings and the barcode its trigger reads. */
    static class Device extends Thread {
        final StringBuilder received = new StringBuilder();
        final Map<String, String> settings = new ConcurrentHashMap<>();
        String barcode = "5901234123457";
        volatile boolean opened;
        private SocketChannel scannerSide;

        ParcelFileDescriptor open() {
            try {
                ServerSocketChannel server = ServerSocketChannel.open();
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
                final SocketChannel appSide = SocketChannel.open(server.getLocalAddress());
                scannerSide = server.accept();
                server.close();
                final FileDescriptor fd = (FileDescriptor) Class.forName("sun.nio.ch.SelChImpl").getMethod("getFD").invoke(appSide);
                opened = true;
                start();
                return new ParcelFileDescriptor(fd) {
                    @Override
                    public FileDescriptor getFileDescriptor() {
                        return fd;
                    }

                    @Override
                    public void close() {
                        try {
                            appSide.shutdownInput();
                            appSide.close();
                        } catch (Exception ignored) {
                        }
                    }
                };
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void run() {
            ByteBuffer buffer = ByteBuffer.allocate(256);
            try {
                while (scannerSide.read(buffer) > 0) {
                    buffer.flip();
                    synchronized (received) {
                        received.append(StandardCharsets.ISO_8859_1.decode(buffer));
                    }
                    buffer.clear();
                    answer();
                }
            } catch (Exception ignored) {
            }
        }

        private int answered = 0;

        private void answer() {
            String text = received();
            int start;
            while ((start = text.indexOf('{', answered)) >= 0 && text.indexOf('}', start) > 0) {
                String command = text.substring(start + 1, text.indexOf('}', start));
                answered = text.indexOf('}', start) + 1;
                if (command.equals("a")) {
                    send(barcode + "\r\n");
                } else if (command.endsWith("?")) {
                    String code = command.substring(0, command.length() - 1);
                    send("{" + code + (settings.containsKey(code) ? "/" + settings.get(code) : "") + "}");
                } else if (command.contains("/")) {
                    settings.put(command.substring(0, command.indexOf('/')), command.substring(command.indexOf('/') + 1));
                }
            }
        }

        String received() {
            synchronized (received) {
                return received.toString();
            }
        }

        void send(String data) {
            try {
                scannerSide.write(ByteBuffer.wrap(data.getBytes(StandardCharsets.ISO_8859_1)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Pulls the plug: the app's end reads the end of the stream. */
        void unplug() throws Exception {
            scannerSide.close();
        }
    }
}
