/*
 * Base for paged product-search lists: subclasses supply searchProducts, the item click handling,
 * and whether an empty result may hide the list. Each search runs as a SearchTask on the serial
 * AsyncTask executor, so tasks run one at a time in submission order. A task passes its query and
 * pageIndex to searchProducts in the background, then replaces or extends the adapter on the UI
 * thread. The search menu item starts the first load, submits new queries and resets on close, and
 * a footer button loads the next page, with pageIndex and currentQuery as the shared state these
 * paths reset or advance.
 */
package app.ui.products;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import android.support.v4.content.ContextCompat;

import java.util.List;

public abstract class PagedSearchFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected ListView listView;
    protected ProgressBar progressBar;
    protected ProductListAdapter adapter;
    Button showMoreButton;
    /**
     * Zero-based page passed to searchProducts; a task reads it when it runs, not when it is
     * created.
     */
    int pageIndex = 0;
    SearchView searchView = null;
    /**
     * Last non-empty query that started a search; the next page is loaded for it, and submitting
     * it again does nothing.
     */
    String currentQuery = "";

    public PagedSearchFragment() {
        // Needed so onCreateOptionsMenu is called and the search item gets wired up.
        setHasOptionsMenu(true);
    }


    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // The footer button is created in code with no id, so its getId is View.NO_ID (−1); a
        // negative id identifies it.
        if (v.getId() < 0) { //przycisk "pokaz wiecej"
            pageIndex++;
            // Appends the next page of the query whose results are shown.
            new SearchTask(currentQuery, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search field finishes the whole activity.
                getActivity().finishAfterTransition();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the item expand.
                return true;
            }
        });

        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            // Links the SearchView to the activity's searchable configuration.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }

        // Loads only when no adapter exists yet, so a recreated menu keeps the current results and
        // the page they reached.
        if (adapter == null) {
            pageIndex = 0;
            new SearchTask(searchView.getQuery().toString(), true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Searches only for a changed query of 3 or more characters, or for an empty query
                // while nothing is loaded. An empty query leaves currentQuery unchanged, and a
                // query that starts no search leaves the page of the results shown.
                if (!currentQuery.equals(query) && (query.length() > 2 || (query.length() == 0 && adapter == null))) {
                    pageIndex = 0;
                    new SearchTask(query, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    if (query.length() > 0) currentQuery = query;
                }
                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text without submitting, reloads the first page for an empty query,
                // then collapses the field to its icon.
                searchView.setQuery("", false);
                pageIndex = 0;
                currentQuery = "";
                new SearchTask("", true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                searchView.setIconified(true);
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.magazyn_item_lista, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(createItemClickListener());
        // Reattaches a surviving adapter, so results outlive a recreated view.
        if (adapter != null) listView.setAdapter(adapter);
        // Built in code and added as a footer only when the loaded items fill the page; onClick
        // recognises it by its missing id.
        showMoreButton = new Button(getActivity());
        showMoreButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.accent));
        showMoreButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.biel));
        showMoreButton.setText(getString(R.string.btn_show_more));
        showMoreButton.setOnClickListener(this);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);

        // Advances pageIndex on each view creation; onCreateOptionsMenu sets it back to 0 only
        // when no adapter exists yet.
        pageIndex++;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Called off the UI thread with a zero-based page index. The list returned for a replacing
     * search must accept addAll, because later pages are appended to it.
     */
    public abstract List<TowarDbVO> searchProducts(String query, int pageIndex);

    protected abstract AdapterView.OnItemClickListener createItemClickListener();

    /**
     * When true, a search that finds nothing hides the list instead of showing it empty.
     */
    public abstract Boolean isEmptyResultAllowed();

    /**
     * One search: onPreExecute and onPostExecute run on the UI thread around doInBackground, which
     * only calls searchProducts. replaceResults true starts a new adapter, and false appends to
     * the current one, which must already exist.
     */
    public class SearchTask extends AsyncTask<Void, Void, Void> {

        String query;
        Boolean replaceResults;
        List<TowarDbVO> items;

        public SearchTask(String query, Boolean replaceResults) {
            this.query = query;
            this.replaceResults = replaceResults;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // pageIndex is read here, so a change made after the task was queued decides which
            // page loads.
            items = searchProducts(query, pageIndex);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The rows change here, on the UI thread, where the attached list reads them.
            if (replaceResults) {
                adapter = new ProductListAdapter(rootView.getContext(), items, query);
            } else {
                // Appends to the list the adapter already holds; the view refreshes through
                // notifyDataSetChanged below.
                adapter.addItems(items);
            }

            progressBar.setVisibility(View.GONE);
            if (replaceResults) listView.setVisibility(View.VISIBLE);

            // Results are shown unless empty results are allowed and none were found; a new
            // search then hides the list, which still holds the previous results.
            if (!isEmptyResultAllowed() || (adapter != null && adapter.getItems().size() > 0)) {

                // Page 0 attaches the new adapter; later pages only refresh the one already
                // attached.
                if (pageIndex == 0)
                    listView.setAdapter(adapter);
                else
                    adapter.notifyDataSetChanged();

                if (listView.getFooterViewsCount() == 0) {
                    int itemCount = adapter.getItems().size();

                    // a full last page of 20 items suggests more results are available
                    if (itemCount >= (pageIndex + 1) * 20) {
                        listView.addFooterView(showMoreButton);
                    }
                }
            } else if (replaceResults) listView.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new search hides the list while loading; appending leaves it visible.
            if (replaceResults) listView.setVisibility(View.GONE);

            // The footer is removed for every search and re-added in onPostExecute only if the new
            // total fills the page.
            listView.removeFooterView(showMoreButton);

            progressBar.setVisibility(View.VISIBLE);

        }
    }

}
