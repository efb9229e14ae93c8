/*
 * Promotes the thread's owning service to the foreground on API 23 and later by reusing whichever
 * active notification is marked ongoing. release drops the foreground state again.
 */
package task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import scan.protocol.TaskCallback;
import scan.service.NotificationThread;

/**
 * Keeps the service of a notification thread in the foreground while its connection stands,
 * under the ongoing "connected" notification that the thread shows.
 */
public class ForegroundTask implements TaskCallback {
    private final NotificationThread owner;

    public ForegroundTask(NotificationThread owner) {
        this.owner = owner;
    }

    public void onConnected() {
        // Only a Service can go into the foreground, and getActiveNotifications needs API 23 (M);
        // otherwise nothing happens.
        if (!(owner.context instanceof Service) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        NotificationManager manager = (NotificationManager) owner.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first ongoing notification found is used with its own id, so the notification
        // already shown is the one that stays.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if ((shown.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                ((Service) owner.context).startForeground(shown.getId(), shown.getNotification());
                return;
            }
        }
    }

    public void release() {
        if (owner.context instanceof Service) {
            ((Service) owner.context).stopForeground(true);
        }
    }
}
