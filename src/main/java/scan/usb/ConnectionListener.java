package scan.usb;

/** Told when the accessory is opened. */
public interface ConnectionListener {
    void onConnectionChanged(boolean connected);
}
