/*
 * Posts code 1 with the raw text, which the handler later parses and dispatches on its own thread.
 */
package app.service.bridge;

class TextDispatcher implements TextListener {
    final MessageBridge owner;

    TextDispatcher(MessageBridge owner) {
        this.owner = owner;
    }

    @Override
    public void notifyText(String text) {
        owner.handler.obtainMessage( 1, text ).sendToTarget();
    }
}
