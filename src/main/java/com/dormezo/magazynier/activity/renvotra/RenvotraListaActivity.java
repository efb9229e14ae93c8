/*
 * Shows the contractors for the document whose dokumentId arrives in the intent extras. Page 0 is
 * loaded by LoadKontrahenciTask on the serial executor on every resume, after a dialog closes, and
 * when the search text changes; further pages come through PaginationListener and are appended to
 * the adapter's list. Search text is normalized first, and the query field remembers the last
 * value searched so repeats are skipped.
 */
package com.dormezo.magazynier.activity.renvotra;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;

import java.util.ArrayList;
import java.util.List;

import app.document3.ContractorService;
import app.renvotra.RenvotraListAdapter;
import base.BaseActivity;

/**
 * Ekran listy kontrahentów
 */
public class RenvotraListaActivity extends BaseActivity implements
        DialogInterface.OnDismissListener {

    RenvotraListAdapter adapter;
    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    ProgressBar progressBar;
    ContractorService renvotraDao;
    Long dokumentId;
    protected Handler handler;

    SearchView searchView = null;

    /**
     * Holds the last normalized search text; it is used to skip identical searches and is put back
     * into the search view when the menu is rebuilt.
     */
    String query = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.renvotra_item_lista);
        recyclerView = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressbar_loading);
        super.onCreate(savedInstanceState);
        setupToolbar();
        Bundle params = this.getIntent().getExtras();
        dokumentId = params.getLong("dokumentId");

        renvotraDao = new ContractorService(this);
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        handler = new Handler();
        // The adapter starts empty and is not attached here; the first LoadKontrahenciTask
        // attaches it to recyclerView.
        adapter = new RenvotraListAdapter(new ArrayList<>(), this, "", dokumentId, recyclerView);
        adapter.setLoadListener(new PaginationListener(this));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_przegladaj_kontahenci_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action view closes the whole screen.
                finishAfterTransition();
                return true;
            }
        });
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) searchItem.getActionView();
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        }
        // Restores the last search text into a newly built search view.
        searchView.setQuery(query, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                StringBuilder searchValue = new StringBuilder();
                // Normalizes the text: each space-separated word loses its % signs, and words
                // shorter than two characters are dropped. For example, "ab c 5%0%" becomes "ab
                // 50".
                String[] items = query.split(" ");
                for (String item : items) {
                    String line = item.replaceAll("%", "");
                    if (line.length() < 2 || line.length() == 0) {


                    } else {
                        searchValue.append(line + " ");
                    }
                }
                if (searchValue.length() > 0) {
                    searchValue.delete(searchValue.length() - 1, searchValue.length());
                    // Nothing is loaded when the normalized text equals the last search.
                    if (!RenvotraListaActivity.this.query.equals(searchValue.toString())) {
                        // Every kept word has at least two characters, so any non-empty value
                        // passes this check and starts a search.
                        if (searchValue.length() >= 2 || searchValue.length() == 0 && adapter == null) {
                            // The serial executor runs searches one at a time in the order typed,
                            // so results are applied in that order.
                            new LoadKontrahenciTask(searchValue.toString()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            if (searchValue.length() > 0)
                                RenvotraListaActivity.this.query = searchValue.toString();
                        }
                    }
                } else {

                    // When every word was dropped, the full list is reloaded, but only once, until
                    // a real search is made again.
                    if (!RenvotraListaActivity.this.query.equals("")) {
                        RenvotraListaActivity.this.query = "";
                        new LoadKontrahenciTask("").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resetLoading();
                // query is cleared first, so the text change that setQuery("") triggers finds
                // nothing new and starts no second load.
                query = "";
                searchView.setQuery("", false);
                new LoadKontrahenciTask("").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                searchView.setIconified(true);
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reloads the list after a dialog closes, keeping the current search text.
        runSearch();
    }

    private void runSearch() {
        LoadKontrahenciTask task;
        // Uses the raw search view text, not the normalized query; before the menu exists, null is
        // passed instead.
        if (searchView != null && null != searchView.getQuery())
            task = new LoadKontrahenciTask(searchView.getQuery().toString());
        else
            task = new LoadKontrahenciTask(null);
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Ładuje listę kontrahentów
     */
    public class LoadKontrahenciTask extends AsyncTask<Void, Void, List<RenvotraDbVO>> {
        String query;

        public LoadKontrahenciTask(String query) {
            this.query = query;

        }

        @Override
        protected List<RenvotraDbVO> doInBackground(Void... params) {
            // Always fetches page 0; later pages are appended by the pagination tasks.
            return renvotraDao.searchContractors(query, 0);
        }


        @Override
        protected void onPostExecute(List<RenvotraDbVO> parnerzy) {
            super.onPostExecute(parnerzy);
            if (null != adapter) {
                // Clears the end-reached flag so paging can start again for the new result.
                adapter.resetEndReached();

                adapter.setItems(parnerzy);
            } else {
                adapter = new RenvotraListAdapter(parnerzy, RenvotraListaActivity.this, query, dokumentId, recyclerView);
            }
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The first result attaches the adapter; later results only update its query and
            // refresh it.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setQuery(query);
                adapter.notifyDataSetChanged();
            }
            if (adapter.getItemCount() > 0) {
                // Jumps back to the top, so a new result is not shown scrolled to an old position.
                recyclerView.scrollToPosition(0);
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including first start, when the search view is still null.
        runSearch();
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.tv_kontrahenci);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaves the spinner showing while hidden, so old rows are not visible on return before
        // runSearch finishes.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

    }
}
