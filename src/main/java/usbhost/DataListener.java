package usbhost;

/**
 * Receives each code read from the USB scanner, one whole line at a time.
 */
public interface DataListener {

    void sendDataBroadcast(String data);
}
