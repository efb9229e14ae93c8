package net;

import android.content.Context;

/**
 * Made by each lookup download for its context; the download keeps it and needs nothing from it.
 */
public class SyncHelper {

    private final Context context;

    public SyncHelper(Context context) {
        this.context = context;
    }
}
