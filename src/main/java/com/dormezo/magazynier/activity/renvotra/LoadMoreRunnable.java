package com.dormezo.magazynier.activity.renvotra;

import com.dormezo.magazynier.model.orm.RenvotraDbVO;

import java.util.List;

class LoadMoreRunnable implements Runnable {
    final PaginationListener paginationListener;
    final
    int page;
    /** The list that got the loading row; a search may replace it before the page arrives. */
    final List<RenvotraDbVO> items;

    LoadMoreRunnable(PaginationListener paginationListener, int page) {
        this.paginationListener = paginationListener;
        this.page = page;
        this.items = paginationListener.activity.adapter.getItems();
    }

    @Override
    public void run() {
        // execute() uses AsyncTask's serial executor, so this waits behind any running list load.
        new LoadMoreTask(this).execute();
    }
}
