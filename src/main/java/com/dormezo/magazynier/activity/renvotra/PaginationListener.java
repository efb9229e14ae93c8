/*
 * Handles the adapter's load-more callback: it appends a null placeholder row, shows it at once,
 * and fetches the requested page two seconds later through LoadMoreRunnable.
 */
package com.dormezo.magazynier.activity.renvotra;

import android.os.Handler;

import listeners.LoadMoreListener;

class PaginationListener implements LoadMoreListener {

    final RenvotraListaActivity activity;

    PaginationListener(RenvotraListaActivity listaActivity) {
        this.activity = listaActivity;
    }

    @Override
    public void onLoadMore(int page) {
        this.activity.adapter.getItems().add(null);
        Handler h = new Handler();
        h.post(new ShowLoadingItemRunnable(this));
        h.postDelayed(new LoadMoreRunnable(this, page), 2000);


    }
}
