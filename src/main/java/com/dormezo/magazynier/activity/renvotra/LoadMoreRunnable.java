package com.dormezo.magazynier.activity.renvotra;

class LoadMoreRunnable implements Runnable {
    final PaginationListener paginationListener;
    final
    int page;

    LoadMoreRunnable(PaginationListener paginationListener, int page) {
        this.paginationListener = paginationListener;
        this.page = page;
    }

    @Override
    public void run() {
        // execute() uses AsyncTask's serial executor, so this waits behind any running list load.
        new LoadMoreTask(this).execute();
    }
}
