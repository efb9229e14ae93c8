/*
 * Runs right after PaginationListener appends the null placeholder and reports the last row as
 * inserted, so the loading row appears.
 */
package com.dormezo.magazynier.activity.renvotra;

import app.renvotra.RenvotraListAdapter;

class ShowLoadingItemRunnable implements Runnable {

    final PaginationListener paginationListener;

    ShowLoadingItemRunnable(PaginationListener paginationListener) {
        this.paginationListener = paginationListener;
    }

    @Override
    public void run() {
        RenvotraListAdapter adapter = this.paginationListener.activity.adapter;
        adapter.notifyItemInserted(adapter.getItems().size() - 1);

    }
}
