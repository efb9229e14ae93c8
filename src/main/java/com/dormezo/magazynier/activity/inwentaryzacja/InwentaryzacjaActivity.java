/*
 * Lists inventory documents in a single RecyclerView. It offers a toolbar search, endless
 * scrolling, and a button that creates a new inventory document and opens it. Each search runs
 * InventorySearchTask on the shared executor; the task replaces the adapter's rows and stores the
 * query on the adapter. onLoadMore reads that query back, so later pages match the rows on screen.
 * The add button builds a document named from a counter preference and the worker's name,
 * increments the counter, starts the document's realization and hands it as JSON to
 * DokumentActivity, after which this screen finishes.
 */
package com.dormezo.magazynier.activity.inwentaryzacja;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.nowydokument.DokumentActivity;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;

import app.document3.DocumentKind;
import app.document3.DocumentService;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;
import app.ui.documents.DocumentListAdapter;

import base.BaseActivity;

import serialization.DocumentSerializer;

import listeners.LoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class InwentaryzacjaActivity extends BaseActivity implements LoadMoreListener, View.OnClickListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    FloatingActionButton addButton;

    DocumentListAdapter adapter;
    protected Handler handler;

    StaggeredGridLayoutManager layoutManager;

    /**
     * Set in setupSearchMenu and null until the options menu is created; onResume allows for that.
     */
    SearchView searchView = null;
    String lastQuery = "";

    DocumentService repository;
    ThreadPoolExecutor executor;

    /**
     * Empties the query without submitting it, shows the unfiltered list, hides the keyboard and
     * collapses the field.
     */
    private void clearSearch(View v) {
        searchView.setQuery("", false);
        searchDocuments("");
        CollectorUtils.setKeyboardModeHidden(getWindow());
        searchView.setIconified(true);
    }

    /**
     * Czynności wykonywane po zaproponowaniu wspierającego menu
     */
    protected void setupSearchMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Collapsing the search action finishes the activity, not just the search field.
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
                // Repeated text is ignored. Zero or one character lists every inventory document,
                // and two or more filter: "k" shows all, "kb" searches for "kb".
                if (query.equals(lastQuery))
                    return false;
                if (StringUtils.isEmpty(query) || query.length() <= 1) {
                    searchDocuments("");
                } else if (query.length() > 1) {
                    searchDocuments(query);
                }
                lastQuery = query;
                return false;
            }
        });
        // The SearchView's own clear button is rebound so that clearing also reloads the list and
        // collapses the field.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(view -> clearSearch(view));
    }

    /**
     * One search from the first page. onPreExecute hides the list behind the progress bar and
     * onPostExecute swaps them back, both on the UI thread.
     */
    public class InventorySearchTask extends AsyncTask<Void, Void, Void> {
        final String query;
        List<DokumentVO> results;

        public InventorySearchTask(String query) {
            this.query = query;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The kind is fixed to INWENTARYZACJA and the offset is 0.
            results = repository.findDocuments(query, 0, DocumentKind.INWENTARYZACJA);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showResults(results);
            // The query is handed to the adapter together with the new results, and the reloaded
            // list pages again from its end.
            adapter.finishLoading();
            adapter.resetPaging();
            adapter.setSearchQuery(query);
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

    /**
     * Each call starts a new task; an earlier one is not cancelled.
     */
    public void searchDocuments(String searchString) {
        new InventorySearchTask(searchString).executeOnExecutor(executor);
    }

    public void showResults(List<DokumentVO> results) {
        adapter.setItems(results);
    }

    /**
     * The name is the counter, "/MOB_INW/" and the worker name from preferences, after which the
     * counter is stored increased by one. A counter of 5 and name W give "5/MOB_INW/W", and the
     * counter becomes 6.
     */
    protected void assignDocumentName(DokumentVO doc) {
        Integer licznik = CollectorUtils.getPref(this, AppSettings.inwentaryzacjaLicznik, Integer.class);
        doc.setNazwa(licznik + "/MOB_INW/" + CollectorUtils.getPref(this, AppSettings.nazwaMagazyniera, String.class));
        CollectorUtils.putPref(this,AppSettings.inwentaryzacjaLicznik,licznik+1);
    }

    @Override
    public void onLoadMore(final int page) {
        // A null placeholder row is appended. onPostExecute below removes the last item when the
        // page arrives, unless a search has replaced the list meanwhile.
        final List<DokumentVO> items = adapter.getItems();
        // Both values are captured now. The delayed fetch therefore uses the query of the rows
        // shown, and onPostExecute can tell whether the list was replaced.
        final String query = adapter.getSearchQuery();
        // The null placeholder row is added at once, while its insert notification is posted to
        // the handler's looper.
        items.add(null);
        Handler handler = new android.os.Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemInserted(adapter.getItems().size() - 1);
            }
        });
        // The next page is fetched after 2000 ms, with the query of the rows shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, List<DokumentVO>>() {
                    @SuppressLint("WrongThread")
                    @Override
                    protected List<DokumentVO> doInBackground(Void... voids) {
                        // The page number goes to findDocuments where InventorySearchTask passes
                        // offset 0.
                        return repository.findDocuments(query, page, DocumentKind.INWENTARYZACJA);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(List<DokumentVO> newItems) {
                        super.onPostExecute(newItems);
                        // A search may have swapped the adapter's list during the delay or the
                        // fetch; in that case the page is dropped and the placeholder is left
                        // alone.
                        if (items != adapter.getItems()) return;
                        // A page of fewer than 20 rows, for example 7, calls startLoading; a full
                        // page of 20 leaves paging as resetPaging set it.
                        adapter.resetPaging();
                        if (newItems.size() < 20) {
                            adapter.startLoading();
                        }
                        // The last row is taken to be the placeholder from onLoadMore, so it is
                        // removed before the page is appended and the list redrawn.
                        adapter.getItems().remove(adapter.getItems().size() - 1);
                        adapter.getItems().addAll(newItems);
                        adapter.notifyDataSetChanged();
                    }
                }.execute();
            }
        }, 2000);
    }

    /**
     * Po wciśnięciu przycisku Back jeśli trwa wyszukiwanie to przerywa
     * wyszukiwanie inaczej wychodzi z activity
     */
    @Override
    public void onBackPressed() {
        // An open search is collapsed first; Back leaves only when the search is already
        // iconified.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.btnDodajPozycje:
                Map<String, String> params = new HashMap<String, String>();
                DokumentVO doc = new DokumentVO();
                // A new document starts in W_REALIZACJI status, with document and edit dates set
                // to now and an empty list of positions.
                doc.setStatus(DocumentService.DocumentStatus.W_REALIZACJI.getCode());
                doc.setDataDokumentu(new Date());
                doc.setDataEdycji(new Date());
                DocumentKind documentKind = DocumentKind.INWENTARYZACJA;
                doc.setTyp(documentKind.getCode());
                doc.setPozycje(new ArrayList<>());
                // The name is assigned before startRealization, so the realized document already
                // carries it.
                assignDocumentName(doc);
                new DocumentService(this).startRealization(doc);
                // DokumentActivity gets the document as JSON under "dokument" and the kind's code
                // under "typDokumentu". This screen then finishes, so it is not left on the back
                // stack below the document.
                params.put("dokument", new DocumentSerializer().toJson(doc));
                params.put("typDokumentu", String.valueOf(documentKind.getCode()));
                openActivity(DokumentActivity.class, params);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This lowers the core size of AsyncTask's shared process-wide pool, which every task
        // executed on it also uses.
        executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        executor.setCorePoolSize(1);

        // Layout and views are bound before super.onCreate and setupToolbar.
        setContentView(R.layout.inwentaryzacja_item_lista);
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addButton = (FloatingActionButton) findViewById(R.id.btnDodajPozycje);

        super.onCreate(savedInstanceState);
        setupToolbar();
        repository = new DocumentService(this);
        handler = new Handler();
        // A staggered grid with one vertical column behaves as a plain list; the divider uses its
        // orientation.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(InwentaryzacjaActivity.this, layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addButton.setOnClickListener(this);

        // The adapter starts empty, and its first rows come from the search that onResume runs. It
        // receives this activity and the RecyclerView.
        adapter = new DocumentListAdapter(new ArrayList<DokumentVO>(), this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(this);
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.tv_inwentaryzacja);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_documents, menu);
        setupSearchMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Every resume reruns the search with the field's text, or with the empty query before the
        // menu exists.
        searchDocuments(searchView != null ? searchView.getQuery().toString() : "");
        super.onResume();
    }

}
