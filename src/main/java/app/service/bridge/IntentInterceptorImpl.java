package app.service.bridge;

import android.content.Intent;

/**
 * Runs on the caller's thread; with no intentFilter set, the intent is returned unchanged.
 */
class IntentInterceptorImpl implements IntentInterceptor {
    final MessageBridge owner;

    IntentInterceptorImpl(MessageBridge owner) {
        this.owner = owner;
    }

    @Override
    public Intent interceptIntent(Intent intent) {
        if (owner.intentFilter != null) {
            return owner.intentFilter.rewrite( intent );
        } else {
            return intent;
        }
    }
}
