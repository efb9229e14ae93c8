package com.dormezo.magazynier.activity.renvotra;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.v7.widget.SearchView;

import com.dormezo.magazynier.model.orm.RenvotraDbVO;

import java.util.List;

class LoadMoreTask extends AsyncTask<Void, Void, List<RenvotraDbVO>> {
    final LoadMoreRunnable loadMoreRunnable;

    LoadMoreTask(LoadMoreRunnable loadMoreRunnable) {
        super();
        this.loadMoreRunnable = loadMoreRunnable;
    }

    @SuppressLint("WrongThread")
    @Override
    protected List<RenvotraDbVO> doInBackground(final Void... params) {
        String query;
        // The search view is read on the worker thread, and the WrongThread suppression silences
        // the lint check for that. The page takes the query of the rows shown, not the raw text.
        final SearchView seacrhView = this.loadMoreRunnable.paginationListener.activity.searchView;
        if (null != seacrhView && null != seacrhView.getQuery()) {
            query = this.loadMoreRunnable.paginationListener.activity.adapter.getQuery();
        } else {
            query = null;
        }
        return this.loadMoreRunnable.paginationListener.activity.renvotraDao.searchContractors(query, this.loadMoreRunnable.page);
    }

    @Override
    protected void onPostExecute(final List<RenvotraDbVO> kontrahenci) {
        super.onPostExecute(kontrahenci);
        this.loadMoreRunnable.paginationListener.activity.adapter.resetLoading();
        // A new search or a reload has replaced the list, loading row and all.
        if (this.loadMoreRunnable.items != this.loadMoreRunnable.paginationListener.activity.adapter.getItems())
            return;

        // A page shorter than 20 rows marks the end of the results.
        if (kontrahenci.size() < 20)
            this.loadMoreRunnable.paginationListener.activity.adapter.setEndReached();
        //Remove loading item
        this.loadMoreRunnable.paginationListener.activity.adapter.getItems().remove(this.loadMoreRunnable.paginationListener.activity.adapter.getItems().size() - 1);

        // Example: with 20 rows plus the null row and 7 results, the null is removed first,
        // leaving 27 rows with the end flag set.
        this.loadMoreRunnable.paginationListener.activity.adapter.getItems().addAll(kontrahenci);

        this.loadMoreRunnable.paginationListener.activity.adapter.notifyDataSetChanged();


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }
}
