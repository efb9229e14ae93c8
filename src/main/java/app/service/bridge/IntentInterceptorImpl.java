package app.service.bridge;

import android.content.Intent;

/**
 * Runs on the caller's thread; with no intentRewriter set, the intent is returned unchanged.
 */
class IntentInterceptorImpl implements IntentInterceptor {
    final MessageBridge owner;

    IntentInterceptorImpl(MessageBridge owner) {
        this.owner = owner;
    }

    @Override
    public Intent interceptIntent(Intent intent) {
        if (owner.intentRewriter != null) {
            return owner.intentRewriter.rewrite( intent );
        } else {
            return intent;
        }
    }
}
