/*
 * Posts code 0 so the ready listener runs on the bridge handler's thread, not on the caller's.
 */
package app.service.bridge;

class ReadyDispatcher implements ReadyCallback {
    final MessageBridge owner;

    ReadyDispatcher(MessageBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onReady() {
        owner.handler.obtainMessage( 0 ).sendToTarget();
    }
}
