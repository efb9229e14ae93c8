/*
 * Maps one intent to another; the bridge's implementation delegates to an optional rewriter.
 */
package app.service.bridge;

import android.content.Intent;

/**
 * Intent Interceptor
 */
public interface IntentInterceptor {
    Intent interceptIntent(Intent intent);
}
