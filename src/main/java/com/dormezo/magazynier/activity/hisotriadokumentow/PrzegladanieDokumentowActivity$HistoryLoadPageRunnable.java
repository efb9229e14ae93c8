package com.dormezo.magazynier.activity.hisotriadokumentow;

/**
 * Posted with a delay from onLoadMore. run() executes on the handler's thread and starts the page
 * fetch.
 */
class PrzegladanieDokumentowActivity$HistoryLoadPageRunnable implements Runnable {
    final int offset;
    final PrzegladanieDokumentowActivity activity;

    PrzegladanieDokumentowActivity$HistoryLoadPageRunnable(PrzegladanieDokumentowActivity activity, int offset) {
        this.activity = activity;
        this.offset = offset;
    }

    @Override
    public void run() {
        // execute() uses AsyncTask's default serial executor, not the activity's executor.
        new PrzegladanieDokumentowActivity$HistoryLoadPageRunnable$HistoryLoadMoreTask(this).execute();
    }
}
