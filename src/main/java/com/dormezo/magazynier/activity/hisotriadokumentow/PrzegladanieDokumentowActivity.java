/*
 * Shows documents in a tabbed pager with one list fragment per document kind, a toolbar search
 * that filters the current tab, and endless scrolling that appends further pages. When a page is
 * selected, pagerAdapter's document type is set, and the tab is then reloaded from offset 0 with
 * the current query through HistorySearchTask on the shared executor. At the end of a list,
 * onLoadMore appends a null placeholder row; after a delay, HistoryLoadMoreTask fetches the next
 * page and swaps the placeholder for the results. The document type held by pagerAdapter is shared
 * state: getCurrentFragment, loadDocuments and the load-more task all find the fragment through
 * it, so it must be set before any of them run.
 */
package com.dormezo.magazynier.activity.hisotriadokumentow;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;

import app.document.DocumentPagerAdapter;
import app.document3.DocumentKind;
import app.document3.DocumentService;
import app.documents.ui.SearchableListAdapter;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import base.BaseActivity;
import base.DocumentListFragment;

import listeners.LoadMoreListener;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class PrzegladanieDokumentowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, LoadMoreListener {

    ViewPager pager;
    TabLayout tabLayout;

    protected Handler handler;
    SearchView searchView = null;
    String lastQuery = "";

    DocumentService repository;
    ThreadPoolExecutor executor;

    DocumentPagerAdapter pagerAdapter;

    /**
     * The fragment is found by the adapter's stored document type, not by the pager's current
     * item. instantiateItem hands back the fragment already attached at that index, and this
     * method returns that fragment's list adapter.
     */
    final SearchableListAdapter getCurrentFragment() {
        return ((DocumentListFragment) pagerAdapter.instantiateItem(pager, pagerAdapter.getDocumentType().getIndex())).getAdapter();
    }

    private void clearSearch(View v) {
        searchView.setQuery("", false);
        loadDocuments("");
        CollectorUtils.setKeyboardModeHidden(getWindow());
        searchView.setIconified(true);
    }

    /**
     * Replays page selection for the item already shown, so the type, listener and paging are set
     * up just as on a tab change.
     */
    private void refreshCurrentTab() {
        onPageSelected(pager.getCurrentItem());
    }

    /**
     * Czynności wykonywane po zaproponowaniu wspierającego menu
     */
    protected void setupSearchMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Collapsing the search action finishes the whole activity instead of only closing the
        // field; expanding behaves as usual.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finishAfterTransition();
                return true;
            }
        });
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Text equal to the last handled query is ignored. A query of zero or one
                // character loads the unfiltered list, and a longer one filters it: typing "a"
                // shows all documents, while "ab" searches for "ab".
                if (query.equals(lastQuery))
                    return false;
                if (StringUtils.isEmpty(query) || query.length() <= 1) {
                    loadDocuments("");
                } else if (query.length() > 1) {
                    loadDocuments(query);
                }
                lastQuery = query;
                return false;
            }
        });
        // search_close_btn is the SearchView's own clear button. Its click is replaced so that
        // clearing also reloads the list, hides the keyboard and collapses the field.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(view -> clearSearch(view));
    }

    /**
     * Reloads one fragment from offset 0. onPreExecute and onPostExecute, which hands the rows to
     * the list, run on the UI thread, and the query runs in the background.
     */
    public class HistorySearchTask extends AsyncTask<Void, Void, Void> {
        final String query;
        final DocumentListFragment fragment;
        /**
         * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step finishes.
         */
        List<DokumentVO> documents;

        public HistorySearchTask(String query, DocumentListFragment fragment) {
            this.query = query;
            this.fragment = fragment;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Offset 0 gives the first page. The fragment's own document type is used, so the rows
            // fit the fragment the task was made for even if the tab changes meanwhile.
            documents = repository.findDocuments(query, 0, fragment.getDocumentType());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            fragment.setDocuments(documents);
            // The reloaded list pages again from its end.
            fragment.getAdapter().finishLoading();
            fragment.getAdapter().resetPaging();
            fragment.showSearchResults(query);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragment.showLoading();
        }
    }

    /**
     * Wykonuje wyszukanie dokumentów, których dane zawierają wskazany list searchString
     */
    public void loadDocuments(String searchString) {
        // The fragment is looked up by the adapter's document type. If it is missing or has no
        // type, the activity closes instead of searching.
        Fragment fragment =
                (Fragment) pagerAdapter.instantiateItem(pager, pagerAdapter.getDocumentType().getIndex());
        if (fragment == null || ((DocumentListFragment) fragment).getDocumentType() == null) {
            finish();
            return;
        }
        // A search is started only when the fragment is added. Otherwise the call does nothing.
        if (fragment.isAdded()) {
            new HistorySearchTask(searchString, (DocumentListFragment) fragment).executeOnExecutor(executor);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        // The type is set first because loadDocuments and getCurrentFragment both find the
        // fragment through it; DocumentKind.fromIndex maps tab index i to its kind.
        pagerAdapter.setDocumentType(DocumentKind.fromIndex(i));
        // searchView stays null until onCreateOptionsMenu has run, so an early selection loads
        // with the empty query.
        loadDocuments(searchView != null ? searchView.getQuery().toString() : "");
        // The activity becomes the new tab's load-more listener, and loading state and paging are
        // cleared so this tab pages from its start.
        getCurrentFragment().setLoadMoreListener(this);
        getCurrentFragment().finishLoading();
        getCurrentFragment().resetPaging();
    }

    @Override
    public void onLoadMore(final int page) {
        // The null row is a placeholder that HistoryLoadMoreTask later removes as the list's last
        // item. The handler uses the calling thread's looper, and the insert notification is
        // posted to it rather than sent inline.
        getCurrentFragment().getItems().add(null);
        Handler handler = new android.os.Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                getCurrentFragment().notifyItemInserted(getCurrentFragment().getItems().size() - 1);
            }
        });
        // The given page is fetched after a 2000 ms delay.
        handler.postDelayed(new HistoryLoadPageRunnable(this, page), 2000);
    }

    /**
     * Po wciśnięciu przycisku Back jeśli trwa wyszukiwanie to przerywa
     * wyszukiwanie inaczej wychodzi z activity
     */
    @Override
    public void onBackPressed() {
        // An open search is collapsed first; Back leaves the screen only when the search is
        // already iconified.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // THREAD_POOL_EXECUTOR is AsyncTask's process-wide pool, so lowering its core size to 1
        // affects every task run on it, not only this screen's.
        executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        executor.setCorePoolSize(1);
        // Layout and pager are wired before super.onCreate and setupToolbar.
        setContentView(R.layout.przegladanie_dokument_pager);
        pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);
        // The adapter gets the intent extras and this activity; tabLayout then takes its tabs from
        // the pager.
        pagerAdapter = new DocumentPagerAdapter(getSupportFragmentManager(), getIntent().getExtras(), this);

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(pager);

        super.onCreate(savedInstanceState);
        setupToolbar();
        // The repository must exist before any load. The first refresh is posted to the pager, so
        // it runs after onCreate returns and once the pager can hand back its fragments.
        repository = new DocumentService(this);
        final PrzegladanieDokumentowActivity activity = this;
        pager.post(() -> activity.refreshCurrentTab());
        handler = new Handler();
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.tv_historia_zamowien);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_documents, menu);
        // Runs after inflation because it looks up action_search in the inflated menu.
        setupSearchMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Every resume reloads the current tab with whatever the search view holds.
        loadDocuments(searchView != null ? searchView.getQuery().toString() : "");
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((DocumentListFragment) pagerAdapter.instantiateItem(pager, pagerAdapter.getDocumentType().getIndex())).showLoading();
    }

    /**
     * This is the delayed step of onLoadMore. Because it is built when the scroll reaches the end,
     * it captures the current tab's list and search query at that moment, not after the delay.
     * Running it starts HistoryLoadMoreTask with execute(), which uses AsyncTask's default
     * executor rather than the activity's executor.
     */
    static class HistoryLoadPageRunnable implements Runnable {
        /**
         * Passed to findDocuments in the position where HistorySearchTask passes 0.
         */
        final int page;
        final PrzegladanieDokumentowActivity activity;
        /** The current tab's list that got the placeholder, and the query its rows were found by. */
        final List items;
        final String query;

        HistoryLoadPageRunnable(PrzegladanieDokumentowActivity activity, int page) {
            this.activity = activity;
            this.page = page;
            this.items = activity.getCurrentFragment().getItems();
            this.query = activity.getCurrentFragment().getSearchQuery();
        }

        @Override
        public void run() {
            new HistoryLoadMoreTask(this).execute();
        }

        /**
         * Fetches one further page for the current tab. The document type is read from the activity when
         * the task runs; the query and page are those of the scroll, and the page goes only to the list
         * that scroll saw.
         */
        static class HistoryLoadMoreTask extends AsyncTask<Void, Void, List<DokumentVO>> {

            final HistoryLoadPageRunnable runnable;

            HistoryLoadMoreTask(HistoryLoadPageRunnable runnable) {
                this.runnable = runnable;
            }

            @SuppressLint("WrongThread")
            @Override
            protected List<DokumentVO> doInBackground(Void... voids) {
                // The document type is read from pagerAdapter when this runs; the query and page
                // come from the runnable.
                return runnable.activity.repository.findDocuments(runnable.query, runnable.page, runnable.activity.pagerAdapter.getDocumentType());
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
                // Paging is reset before appending. A page with fewer than 20 rows, for example 7,
                // calls startLoading; a full page of 20 leaves the adapter as resetPaging left it.
                runnable.activity.getCurrentFragment().resetPaging();
                if (newItems.size() < 20) {
                    runnable.activity.getCurrentFragment().startLoading();
                }
                // The last row, the null placeholder added by onLoadMore, is removed before the
                // new rows are appended, and then the whole list is redrawn.
                runnable.activity.getCurrentFragment().getItems().remove(runnable.activity.getCurrentFragment().getItems().size() - 1);
                runnable.activity.getCurrentFragment().getItems().addAll(newItems);
                runnable.activity.getCurrentFragment().notifyDataSetChanged();
            }
        }
    }
}
