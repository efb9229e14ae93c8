package base;

import android.content.Context;

/**
 * Base of the services that work on behalf of a screen and need its context.
 */
public class ContextService {
    protected Context context;

    public ContextService(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
