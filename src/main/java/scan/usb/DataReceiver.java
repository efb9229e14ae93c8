package scan.usb;

/** Takes the tokens that the accessory sends while it is installed on a TokenDiverter. */
public interface DataReceiver {
    void onDataReceived(String data);
}
