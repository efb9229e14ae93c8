/*
 * Shows goods matching a search query so one can be picked for a document, with the document and
 * an optional position taken from the launching intent. onCreate builds the list and adapter,
 * onResume and every query change go through runSearch, and that runs LoadItemsTask on one shared
 * executor to fill the adapter. Scrolling to the end appends a loading row and fetches the next
 * page two seconds later for the adapter's current query. Submitting the query when exactly one
 * item is listed opens an edit dialog, and dismissing that dialog finishes the screen.
 */
package com.dormezo.magazynier.activity.nowydokument.pozycje.nowapozycja;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import adapter.ProductAdapter;
import base.BaseActivity;
import listeners.LoadMoreListener;
import documents.ItemEditDialog;
import app.document3.DocumentService;
import app.document3.GoodsService;
import serialization.DocumentSerializer;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.TowarVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;
import com.ixraria.calcdialog.CalcDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class NowaPozycjaActivity extends BaseActivity implements CalcDialog.CalcDialogCallback {

    SearchView searchView = null;
    ProgressBar progressBar;
    DocumentService dokumentLoader;
    GoodsService towarSearch;
    RecyclerView recyclerView;
    ProductAdapter adapter;
    Long dokumentId;
    DokumentVO dokument;
    DokumentPozycjaDbVO dokumentPozycja;
    ItemEditDialog enterDialog;
    /**
     * Page passed to searchTowary; it is reset to 0 on every query change, while load-more
     * requests pass their own page number instead.
     */
    int page = 0;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Every LoadItemsTask runs here, set up in onCreate.
     */
    ThreadPoolExecutor executor;
    protected Handler handler;

    /**
     * Runs a first-page search off the main thread and replaces the adapter's whole list with the
     * result, hiding the list behind the progress bar meanwhile.
     */
    public class LoadItemsTask extends AsyncTask<Void, Void, List<TowarDbVO>> {

        final String query;

        public LoadItemsTask(String query) {
            this.query = query;
        }

        @Override
        protected List<TowarDbVO> doInBackground(Void... params) {
            List<TowarDbVO> towary = searchTowary(query);
            // When the extras gave no document, or loading it returned null, another load from
            // dokumentId is tried here, off the main thread, and handed to the adapter.
            if (dokument == null) {
                dokument = dokumentLoader.loadDocument(dokumentId);
                adapter.setDokument(dokument);
            }
            return towary;
        }

        @Override
        protected void onPostExecute(List<TowarDbVO> towary) {
            super.onPostExecute(towary);
            // The adapter keeps the query so that load-more requests fetch further pages of the
            // same search.
            adapter.setQuery(query);
            adapter.setItems(towary);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("dokumentId")) {
            // The id arrives as a String extra and is parsed to a Long.
            dokumentId = Long.valueOf(bundle.getString("dokumentId"));
            dokument = dokumentLoader.loadDocument(dokumentId);
        }
        // The position arrives as JSON; when it is present, setupSearchMenu opens the search view
        // already expanded and the position goes to the adapter and to the edit dialog.
        if (bundle != null && bundle.containsKey("pozycja")) {
            String poz = bundle.getString("pozycja");
            dokumentPozycja = new DocumentSerializer().fromJson(poz, DokumentPozycjaDbVO.class);
        }
    }

    /**
     * Clears the query, reloads the unfiltered list, hides the keyboard and collapses the search
     * view to its icon.
     */
    private void closeSearch(View view) {
        searchView.setQuery("", false);
        runSearch("");
        CollectorUtils.setKeyboardModeHidden(getWindow());
        searchView.setIconified(true);
    }

    private List<TowarDbVO> searchTowary(String query) {
        return towarSearch.searchGoods(query, page);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.tv_towary);
    }

    protected boolean setupSearchMenu(Menu menu) {
        // Set up search for the options menu. Collapsing the search item
        // closes the screen.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finishAfterTransition();
                return true;  // Return true to collapse action view
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;  // Return true to expand action view
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        if (dokumentPozycja != null) {
            searchView.setIconified(false);
            searchView.onActionViewExpanded();
            searchItem.expandActionView();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // A new query always starts again from the first page.
                page = 0;
                // Queries shorter than two characters list everything: "a" runs runSearch(""),
                // while "ab" runs runSearch("ab").
                if (StringUtils.isEmpty(query) || query.length() <= 1) {
                    runSearch("");
                } else {
                    if (query.length() > 1) {
                        runSearch(query);
                    }
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Enter picks the single listed item; with zero or several items the submit is not
                // consumed and the SearchView goes on with its own handling.
                if (adapter.getItemCount() == 1) {
                    enterDialog = new ItemEditDialog(NowaPozycjaActivity.this, new TowarVO(adapter.getItems().get(0)), dokument, dokumentPozycja) {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            super.onDismiss(dialog);
                            NowaPozycjaActivity.this.finish();
                        }
                    };
                    enterDialog.show();
                    return true;
                }
                return false;
            }
        });

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(v -> closeSearch(v));
        super.onCreateOptionsMenu(menu);
        return true;

    }

    public void runSearch(String query) {
        // The views are found in onCreate, so a search asked for before then does nothing.
        if (progressBar != null && recyclerView != null) {
            new LoadItemsTask(query).executeOnExecutor(executor);
        }
    }

    @Override
    public void onValueEntered(int position, BigDecimal value) {
        // The dialog that Enter opened closes this screen when dismissed, so while it exists it is
        // the one the calculator was opened from.
        if (enterDialog != null) enterDialog.onQuantityEntered(value, position);
        else adapter.updateValue(value, position);
    }

    @Override
    public void onBackPressed() {
        if (!this.searchView.isIconified()) {
            this.searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // THREAD_POOL_EXECUTOR is the static pool shared by all AsyncTasks in the process, so the
        // core size set here holds for every task that uses it.
        executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        executor.setCorePoolSize(1);
        setContentView(R.layout.towar_item_lista);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        super.onCreate(savedInstanceState);
        towarSearch = new GoodsService(this);
        dokumentLoader = new DocumentService(this);
        setupToolbar();
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Extras must be read before the adapter is built, because the document and position are
        // passed to its constructor.
        loadExtras();

        adapter = new ProductAdapter(new ArrayList<>(), this, recyclerView, this.dokument, dokumentPozycja);
        recyclerView.setAdapter(adapter);
        handler = new Handler();
        adapter.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore(int nextPage) {
                // A null entry stands for the loading row until the next page arrives
                final List<TowarDbVO> items = adapter.getItems();
                items.add(null);
                Handler handler = new Handler();
                // Posting delays the insert notification to a later pass of the main thread
                // instead of sending it from within the listener call.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemInserted(adapter.getItems().size() - 1);
                    }
                });
                Runnable r = new Runnable() {
                    public void run() {
                        String query = adapter.getQuery();
                        new AsyncTask<Void, Void, List<TowarDbVO>>() {
                            @Override
                            protected List<TowarDbVO> doInBackground(Void... params) {
                                // nextPage counts the pages shown, so the first load-more fetches
                                // page 1, after the page 0 shown initially.
                                return towarSearch.searchGoods(query, nextPage);
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected void onPostExecute(List<TowarDbVO> res) {
                                super.onPostExecute(res);
                                // A new search has replaced the list, loading row and all.
                                if (items != adapter.getItems()) return;
                                adapter.setLoaded();
                                // A page with fewer than 25 results is taken as the last one: a
                                // page of 10 stops further load-more calls, while a full page of
                                // 25 leaves them on.
                                if (res.size() < 25) {
                                    adapter.setNoMoreItems();
                                }
                                // The last entry is the null loading row added above, so it is
                                // dropped before the new page is appended.
                                adapter.getItems().remove(adapter.getItems().size() - 1);
                                adapter.getItems().addAll(res);
                                adapter.notifyDataSetChanged();
                            }
                        }.execute();
                    }
                };
                // The fetch starts two seconds after the loading row appears.
                handler.postDelayed(r, 2000);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_documents, menu);
        return setupSearchMenu(menu);
    }

    @Override
    protected void onResume() {
        // Reruns the current query whenever the screen returns to the front; before the menu
        // exists there is no search view, so the first run lists everything.
        runSearch(this.searchView != null ? this.searchView.getQuery().toString() : "");
        super.onResume();
    }
}
