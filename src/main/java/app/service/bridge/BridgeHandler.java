/*
 * Turns the integer codes posted by the bridge's dispatcher objects into calls on the owner's
 * listeners and hooks. It runs on the looper the bridge's handler was bound to. Code 0 means
 * ready, 1 carries raw text, 2 carries a key-value result, 3 an error and 4 a close.
 */
package app.service.bridge;

import android.os.Handler;
import android.os.Message;

class BridgeHandler extends Handler {
    final MessageBridge owner;

    BridgeHandler(MessageBridge owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other code is silently ignored.
        switch (msg.what) {
            case 0:
                if (owner.readyListener != null) {
                    owner.readyListener.onReady();
                }
                break;

            case 1:
                // msg.obj must not be null here, because toString is called on it.
                owner.dispatchMessage( msg.obj.toString() );
                break;

            case 2:
                if (owner.keyValueSink != null) {
                    // The sink gets the pair before the subclass hook. The key comes in the
                    // message's data.
                    owner.keyValueSink.put( msg.getData().getString( "key" ), msg.obj.toString() );
                }
                // The subclass hook runs whether or not a sink is set.
                owner.onPairReceived( msg.getData().getString( "key" ), msg.obj.toString() );
                break;

            case 3:
                if (owner.errorListener != null) {
                    owner.errorListener.onError();
                }
                break;

            case 4:
                if (owner.closeListener != null) {
                    owner.closeListener.onClose();
                }
                break;
        }
    }
}
