/*
 * Posts code 3 so the error listener runs on the bridge handler's thread, not on the caller's.
 */
package app.service.bridge;

class ErrorDispatcher implements ErrorTrigger {
    final MessageBridge owner;

    ErrorDispatcher(MessageBridge owner) {
        this.owner = owner;
    }

    @Override
    public void notifyError() {
        owner.handler.obtainMessage( 3 ).sendToTarget();
    }
}
