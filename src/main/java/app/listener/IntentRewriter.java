package app.listener;

import android.content.Intent;

/** Replaces the intent that a notification of the connection opens. */
public interface IntentRewriter {
    Intent rewrite(Intent intent);
}
