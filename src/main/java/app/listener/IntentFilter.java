package app.listener;

import android.content.Intent;

/** Replaces the intent that a notification of the connection opens. */
public interface IntentFilter {
    Intent filter(Intent intent);
}
