package scan.sender;

import scan.protocol.TokenFilter;
import scan.usb.DataReceiver;

/**
 * While a receiver is set, every token goes to it and none to the protocol handler; with none,
 * every token goes on.
 */
public class TokenDiverter implements TokenFilter {
    private volatile DataReceiver receiver;

    public void setReceiver(DataReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean accept(String token) {
        DataReceiver current = receiver;
        if (current == null) {
            return true;
        }
        current.onDataReceived(token);
        return false;
    }
}
