package app.service.bridge;

import android.os.Message;

class ResultDispatcher implements ResultListener {
    final MessageBridge owner;

    ResultDispatcher(MessageBridge owner) {
        this.owner = owner;
    }

    @Override
    public void notifyResult(String key, String value) {
        // The key travels with the value in message 2's data, so each pair keeps its own key.
        Message message = owner.handler.obtainMessage( 2, value );
        message.getData().putString( "key", key );
        message.sendToTarget();
    }
}
