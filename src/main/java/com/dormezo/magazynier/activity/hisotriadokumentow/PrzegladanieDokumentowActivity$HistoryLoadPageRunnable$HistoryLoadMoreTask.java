package com.dormezo.magazynier.activity.hisotriadokumentow;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.dormezo.magazynier.model.DokumentVO;

import java.util.List;

/**
 * Fetches one further page for the current tab. The document type is read from the activity when
 * the task runs; the query and offset are those of the scroll, and the page goes only to the list
 * that scroll saw.
 */
class PrzegladanieDokumentowActivity$HistoryLoadPageRunnable$HistoryLoadMoreTask extends AsyncTask<Void, Void, List<DokumentVO>> {

    final PrzegladanieDokumentowActivity$HistoryLoadPageRunnable runnable;

    PrzegladanieDokumentowActivity$HistoryLoadPageRunnable$HistoryLoadMoreTask(PrzegladanieDokumentowActivity$HistoryLoadPageRunnable runnable) {
        this.runnable = runnable;
    }

    @SuppressLint("WrongThread")
    @Override
    protected List<DokumentVO> doInBackground(Void... voids) {
        return runnable.activity.repository.findDocuments(runnable.query, runnable.offset, runnable.activity.pagerAdapter.getDocumentType());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<DokumentVO> newItems) {
        super.onPostExecute(newItems);
        // Another tab, or a search, has taken the place of that list.
        if (runnable.items != runnable.activity.getCurrentFragment().getItems()) return;
        // Paging is reset before the page is checked against the size of 20.
        runnable.activity.getCurrentFragment().resetPaging();
        // A page of fewer than 20 results calls startLoading.
        if (newItems.size() < 20) {
            runnable.activity.getCurrentFragment().startLoading();
        }
        // Removes the null placeholder that onLoadMore appended, which must still be the last
        // item. Example: 20 documents plus the placeholder at index 20 leave 20, and the new page
        // is then appended.
        runnable.activity.getCurrentFragment().getItems().remove(runnable.activity.getCurrentFragment().getItems().size() - 1);
        runnable.activity.getCurrentFragment().getItems().addAll(newItems);
        runnable.activity.getCurrentFragment().notifyDataSetChanged();
    }
}
