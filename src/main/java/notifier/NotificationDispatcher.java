/*
 * Shared by the notifiers to build and post notifications. newBuilder gives a builder with the USB
 * icon, and dispatch posts the built notification under seed as its id. Posts with the same seed
 * therefore replace one another, and while setSeed has not been called the id is 0.
 */
package notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.resources.ResourceStrings;
import app.service.bridge.MessageBridge;
import com.evrovan.usb.connect.ATService;

/** Posts the notifications of one bridge under its seed as the notification id. */
public class NotificationDispatcher {
    private final MessageBridge host;
    private int seed;

    public NotificationDispatcher(MessageBridge host) {
        this.host = host;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    Notification.Builder newBuilder(Context context) {
        // Android O and later require a channel for each notification, so the channel constructor
        // is used only there.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, ATService.CHANNEL_ID) : new Notification.Builder(context);
        // The icon is looked up by name at run time.
        return builder.setSmallIcon(ResourceStrings.getDrawableId(context, "gs_usb_connected"));
    }

    void dispatch(Context context, Notification.Builder builder) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(seed, builder.build());
    }
}
