/*
 * Serves as the common list screen for new warehouse documents of one kind. Subclasses supply the
 * layout, the adapter, the document kind, the name and the shipping method, while this class wires
 * up the RecyclerView, the search menu and the add button. Every reload goes through reloadItems,
 * which runs LoadDocumentsTask: the list is hidden behind the progress bar, loadItems runs on a
 * worker thread, and the result and its query go to the adapter. The add button builds a fresh
 * document, fills partner or warehouse defaults from preferences, registers it through
 * DocumentService, opens DokumentActivity with the document as JSON and closes this screen.
 */
package com.dormezo.magazynier.activity.nowydokument;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.document3.ContractorService;
import app.document3.DocumentKind;
import app.document3.DocumentService;
import app.document3.ServerApi;
import app.documents.ui.SearchableListAdapter;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;
import base.BaseActivity;
import serialization.DocumentSerializer;

public abstract class BaseDocumentActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView recyclerView;
    protected FloatingActionButton addButton;
    SearchableListAdapter adapter;
    ProgressBar progressBar;

    StaggeredGridLayoutManager layoutManager;
    ServerApi dataSource;

    /**
     * Holds the process-wide AsyncTask.THREAD_POOL_EXECUTOR, assigned in onCreate, so document
     * loads share the app's common pool.
     */
    ThreadPoolExecutor executor;
    /**
     * Stays null until setupSearchMenu runs from onCreateOptionsMenu, so onResume and the refresh
     * item fall back to an empty query while it is null.
     */
    SearchView searchView = null;

    @Override
    protected void onScreenReady() {
        super.onScreenReady();
        // The button was shrunk to scale 0 in onCreate, so it grows to full size only once the
        // screen is ready.
        ViewPropertyAnimator animator = addButton.animate();
        animator.scaleX(1f);
        animator.scaleY(1f);


    }

    /**
     * Wires the search action view to reload the list as the user types, and returns true so the
     * menu is shown.
     */
    protected boolean setupSearchMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action view closes the whole screen, not just the search
                // field.
                finishAfterTransition();
                return true;
            }
        });
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) searchItem.getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {

                // Queries of zero or one character reload the full list; from two characters on,
                // the text is used as a filter. For example, "a" gives reloadItems("") and "ab"
                // gives reloadItems("ab"). Every keystroke starts a new load.
                if (StringUtils.isEmpty(query) || query.length() <= 1) {
                    reloadItems("");
                } else {
                    if (query.length() > 1)
                        reloadItems(query);
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });
        // The close (X) button clears the text, reloads the full list, hides the keyboard and
        // collapses the search view.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(v -> {
            clearSearch(v);
        });


        // The result of super is ignored; this method always reports true.
        super.onCreateOptionsMenu(menu);

        return true;
    }

    private void clearSearch(View v) {
        searchView.setQuery("", false);
        reloadItems("");
        CollectorUtils.setKeyboardModeHidden(getWindow());
        searchView.setIconified(true);
    }

    /**
     * Ładuje listę dokumentów
     */
    public class LoadDocumentsTask extends AsyncTask<Void, Void, List<DokumentVO>> {
        final String query;

        public LoadDocumentsTask(String query) {
            this.query = query;

        }

        private List<DokumentVO> fetchItems(String query) {
            return loadItems(query);
        }

        @Override
        protected List<DokumentVO> doInBackground(Void... params) {
            // Runs on a worker thread; loadItems can be overridden, as the MM transfer screen
            // does.
            return fetchItems(query);
        }


        @Override
        protected void onPostExecute(final List<DokumentVO> dokumenty) {
            super.onPostExecute(dokumenty);
            adapter.setSearchQuery(query);
            adapter.setItems(dokumenty);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is hidden while loading, so rows from the previous query are not shown next
            // to the spinner.
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);


        }
    }


    protected abstract SearchableListAdapter createAdapter();

    /**
     * By default, reads the warehouse id from preferences and asks the server API for documents of
     * this screen's kind that match the query in that warehouse.
     */
    protected List<DokumentVO> loadItems(String query) {
        int magazynId = CollectorUtils.getPref(BaseDocumentActivity.this, AppSettings.magazynId, Integer.class);
        return dataSource.getDocuments(query, getDocumentType().getCode(), magazynId);
    }


    @Override
    public void onBackPressed() {
        // The first back press collapses an expanded search; only the next one leaves the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDodajPozycje) {
            Map<String, String> params = new HashMap<String, String>();
            DokumentVO dokument = new DokumentVO();
            // A new document starts in the W_REALIZACJI status, with both its document and edit
            // dates set to now and an empty list of positions.
            dokument.setStatus(DocumentService.DocumentStatus.W_REALIZACJI.getCode());
            dokument.setDataDokumentu(new Date());
            dokument.setDataEdycji(new Date());
            dokument.setTyp(getDocumentType().getCode());
            dokument.setPozycje(new ArrayList<>());
            boolean promptParner = CollectorUtils.getPref(this, AppSettings.promptParner, Boolean.class);
            // With promptParner on, receipts and issues take the contractor from a positive
            // defaultParnerId. MM transfers take a positive defaultWarehouseId as both renvotraId
            // and magazynId, so a stored id of 3 gives 3L and 3, together with the saved warehouse
            // name.
            if (promptParner) {


                if (dokument.getTyp() == DocumentKind.PRZYJECIE_TOWARU.getCode()
                        || dokument.getTyp() == DocumentKind.WYDANIE_TOWARU.getCode()
                ) {
                    if (CollectorUtils.getPref(this, AppSettings.defaultParnerId, Integer.class) > 0) {
                        RenvotraDbVO knt = new ContractorService(this).findContractor(new Long(CollectorUtils.getPref(this, AppSettings.defaultParnerId, Integer.class).intValue()));
                        dokument.setRenvotraId(knt.getId());
                        dokument.setRenvotra(knt.getNazwa());
                    }
                } else if (CollectorUtils.getPref(this, AppSettings.defaultWarehouseId, Integer.class) > 0 && (dokument.getTyp() == DocumentKind.PRZESUNIECIE_MM.getCode())) {
                    dokument.setRenvotraId(new Long(CollectorUtils.getPref(this, AppSettings.defaultWarehouseId, Integer.class).intValue()));
                    dokument.setMagazynId(CollectorUtils.getPref(this, AppSettings.defaultWarehouseId, Integer.class));
                    dokument.setRenvotra(CollectorUtils.getPref(this, AppSettings.defaultWarehouseName, String.class));
                }
            }


            // Both hooks belong to the subclasses; naming also advances that kind's counter in
            // preferences.
            applyDocumentName(dokument);
            applyShippingMethod(dokument);

            // The type is set again after the hooks, so it always matches this screen's kind when
            // the document is registered.
            dokument.setTyp(getDocumentType().getCode());
            // This call comes before serializing, so the JSON carries the document as it stands
            // afterwards.
            new DocumentService(this).startRealization(dokument);

            params.put("dokument", new DocumentSerializer().toJson(dokument));
            params.put("typDokumentu", String.valueOf(getDocumentType().getCode()));
            openActivity(DokumentActivity.class, params);
            // The screen finishes, so going back from DokumentActivity does not return to this
            // list.
            finish();
        }
    }

    protected abstract DocumentKind getDocumentType();

    protected abstract void applyShippingMethod(DokumentVO dokument);


    protected abstract void applyDocumentName(DokumentVO dokument);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Changes the core size of the shared pool, which affects every AsyncTask in the app that
        // uses THREAD_POOL_EXECUTOR.
        executor.setCorePoolSize(1);
        // The subclass must set the content view here, before the findViewById lookups below.
        setupLayout();

        recyclerView = (RecyclerView) findViewById(R.id.listView);

        addButton = (FloatingActionButton) findViewById(R.id.btnDodajPozycje);

        // The button starts invisible by scale, and onScreenReady animates it in.
        addButton.setScaleX(0);
        addButton.setScaleY(0);
        progressBar = this.findViewById(R.id.progressBar);
        super.onCreate(savedInstanceState);
        this.dataSource = new ServerApi(this);
        setupToolbar();
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addButton.setOnClickListener(this);
        // The adapter is created after recyclerView is assigned, because subclasses pass
        // recyclerView into DocumentAdapter.
        adapter = createAdapter();
        this.recyclerView.setAdapter(this.adapter);


    }

    public abstract void setupLayout();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_new_documents, menu);
        // The menu is inflated first so that setupSearchMenu can find action_search.
        return setupSearchMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Refresh reruns the current text as it is; unlike typing, a one-character query is
            // passed on unchanged.
            reloadItems(searchView != null ? searchView.getQuery().toString() : "");

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStop() {
        super.onStop();
        // The spinner is left showing while the screen is hidden, so the stale list is not shown
        // on return before the reload in onResume.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        // Reloads every time the screen comes back. On first start the menu does not exist yet, so
        // the empty query is used.
        reloadItems(searchView != null ? searchView.getQuery().toString() : "");
        super.onResume();
    }

    public void reloadItems(String query) {
        // Does nothing until onCreate has found both views.
        if (progressBar != null && recyclerView != null) {
            new LoadDocumentsTask(query).executeOnExecutor(executor);
        }
    }
}
