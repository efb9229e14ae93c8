/*
 * Receives key-value pairs from the response parser. It forwards each pair first to the optional
 * pair observer, then always to the bridge's onTransportResult hook.
 */
package app.service.bridge;

import scan.service.ParseListener;

class TransportListener implements ParseListener {
    final MessageBridge owner;

    TransportListener(MessageBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onParsed(String key, String value) {
        if (owner.pairObserver != null) {
            owner.pairObserver.onPair( key, value );
        }
        owner.onTransportResult( key, value );
    }
}
