package app.service.bridge;

class ResultDispatcher implements ResultListener {
    final MessageBridge owner;

    ResultDispatcher(MessageBridge owner) {
        this.owner = owner;
    }

    @Override
    public void notifyResult(String key, String value) {
        // Only the value travels in message 2; the handler reads the key from this static field.
        MessageBridge.currentKey = key;
        owner.handler.obtainMessage( 2, value ).sendToTarget();
    }
}
