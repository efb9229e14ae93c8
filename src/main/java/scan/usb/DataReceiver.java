package scan.usb;

/** Takes the tokens that the accessory sends while it is installed on a CommandSender. */
public interface DataReceiver {
    void onDataReceived(String data);
}
