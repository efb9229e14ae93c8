/*
 * Text notification. Dispatcher, message and ongoing flag are set first, then show builds through
 * the dispatcher with value as the badge number and posts it.
 */
package notifier;

import android.content.Context;

/** A notification with a message and a number (0-9). */
public class SimpleNotifier {
    private final Context context;
    private final int value;
    private NotificationDispatcher dispatcher;
    private String message;
    private boolean ongoing;

    public SimpleNotifier(Context context, int value) {
        this.context = context;
        this.value = value;
    }

    public void setDispatcher(NotificationDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    /**
     * setDispatcher must precede show. A repeat show updates the same notification, since the
     * dispatcher's seed is the id, and with ongoing set the user cannot swipe it away.
     */
    public void show() {
        dispatcher.dispatch(context, dispatcher.newBuilder(context)
                .setContentText(message).setNumber(value).setOngoing(ongoing));
    }
}
