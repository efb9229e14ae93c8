package com.dormezo.magazynier.activity.hisotriadokumentow;

import java.util.List;

/**
 * Posted with a delay from onLoadMore. run() executes on the handler's thread and starts the page
 * fetch.
 */
class PrzegladanieDokumentowActivity$HistoryLoadPageRunnable implements Runnable {
    final int offset;
    final PrzegladanieDokumentowActivity activity;
    /** The current tab's list that got the placeholder, and the query its rows were found by. */
    final List items;
    final String query;

    PrzegladanieDokumentowActivity$HistoryLoadPageRunnable(PrzegladanieDokumentowActivity activity, int offset) {
        this.activity = activity;
        this.offset = offset;
        this.items = activity.getCurrentFragment().getItems();
        this.query = activity.getCurrentFragment().getSearchQuery();
    }

    @Override
    public void run() {
        // execute() uses AsyncTask's default serial executor, not the activity's executor.
        new PrzegladanieDokumentowActivity$HistoryLoadPageRunnable$HistoryLoadMoreTask(this).execute();
    }
}
