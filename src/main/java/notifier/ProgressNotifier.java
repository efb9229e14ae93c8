package notifier;

import android.content.Context;

/**
 * A progress notification. Its style sets the scale: 0 up to 10000, 1 up to 100, 2 up to 1000;
 * any other style shows indeterminate progress.
 */
public class ProgressNotifier {
    private final Context context;
    private final int style;
    private NotificationDispatcher dispatcher;

    public ProgressNotifier(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public void setDispatcher(NotificationDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void show(int value) {
        int max = style == 0 ? 10000 : style == 1 ? 100 : style == 2 ? 1000 : 0;
        dispatcher.dispatch(context, dispatcher.newBuilder(context).setProgress(max, value, max == 0));
    }
}
