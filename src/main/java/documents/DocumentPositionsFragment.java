/*
 * Shows the positions of the document held by the hosting DokumentActivity in a single-column list
 * and connects the toolbar to them. onCreateView builds the DocumentPositionAdapter. Afterwards,
 * loadItems refetches positions from DocumentService for a search text and hands them to the
 * adapter, while onDocumentChosen swaps in a whole document and scrolls to a starting row. The
 * options menu, with search, add, unpack and the alwaysOneCount toggle, appears only while the
 * document has status W_REALIZACJI. Quantities arriving through QuantityListener are passed on to
 * the adapter.
 */
package documents;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.nowydokument.DokumentActivity;
import com.dormezo.magazynier.activity.nowydokument.pozycje.nowapozycja.NowaPozycjaActivity;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;

import app.documents.ui.DocumentActionListener;
import app.document3.DocumentService;
import app.host.QuantityListener;
import base.BaseActivity;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.stream.IntStream;

public class DocumentPositionsFragment extends Fragment
        implements DocumentActionListener, QuantityListener {

    /**
     * Set in onCreateView; the adapter builds its own DocumentService instance.
     */
    private DocumentService repository;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    StaggeredGridLayoutManager layoutManager;

    DocumentPositionAdapter adapter;

    protected View rootView;

    SearchView searchView;

    /**
     * Empties the query, reloads all positions, hides the keyboard and collapses the search view.
     */
    private void clearSearch(View view) {
        searchView.setQuery("", false);
        loadItems("");
        CollectorUtils.setKeyboardModeHidden(getActivity().getWindow());
        searchView.setIconified(true);
    }

    /**
     * Uses compareTo, so a getIloscRzeczywista of 0.00 also counts as zero.
     */
    private boolean isUncountedAt(int pos) {
        return adapter.getDocument().getPozycje().get(pos).getIloscRzeczywista().compareTo(BigDecimal.ZERO) == 0;
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Deletes the document's stored positions, has DocumentService expand the components, sets the
     * document's remote id to "-1", saves it and hides the unpack item.
     */
    private void confirmUnpack(MenuItem item, DialogInterface dialog, int id) {
        repository.deletePositions(getDocument().getId());
        repository.expandComponents(getDocument());
        adapter.notifyDataSetChanged();
        getDocument().setRemoteId("-1");
        repository.saveDocument(getDocument());
        item.setVisible(false);

        dialog.dismiss();
    }

    /**
     * Fetches the positions matching text, stores them and their count on the document, and gives
     * the document and the text to the adapter. An empty text gives a list without highlighting,
     * because the adapter skips blank search text. The redraw is posted to the UI thread.
     */
    private void loadItems(String text) {
        List<DokumentPozycjaDbVO> pozycje = repository.fetchPositions(getDocument(), Boolean.TRUE, text);
        getDocument().setPozycje(pozycje);
        getDocument().setIloscPozycji(pozycje.size());
        adapter.setDocument(getDocument());
        adapter.setSearchText(text);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After NowaPozycjaActivity is opened, the list stays hidden behind the progress bar until
        // onDocumentChosen shows it again.
        if (item.getItemId() == R.id.action_add_new) {
            Map<String, String> params = new HashMap<>();
            params.put("dokumentId", String.valueOf(getDocument().getId()));
            ((BaseActivity) getActivity()).openActivity(NowaPozycjaActivity.class, params);
            onUpdate();
        } else if (item.getItemId() == R.id.action_unpack) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.lbl_unpack_alert));
            builder.setCancelable(false)
                    .setNegativeButton(getContext().getString(R.string.btn_anuluj), (dialog, id) -> dismissDialog(dialog, id))
                    .setPositiveButton(getContext().getString(R.string.btn_accept), (dialog, id) -> confirmUnpack(item, dialog, id));

            builder.create().show();
        } else if (item.getItemId() == R.id.action_always_one_count) {
            // The stored value and the checkmark both take the negation of the current check
            // state, read before setChecked changes it.
            CollectorUtils.putPref(getContext(), AppSettings.alwaysOneCount, !item.isChecked());
            item.setChecked(!item.isChecked());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDocumentChosen(DokumentVO document) {
        getActivity().invalidateOptionsMenu();

        adapter.setDocument(document);
        if (searchView != null) {
            searchView.setQuery("", false);
        }
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // remote documents start at the first position not yet counted, local ones at the last
        if (!document.isLocal()) {
            // Example: counted values 3, 0, 0 start the list at index 1; if none is zero it starts
            // at 0.
            OptionalInt indexOpt = IntStream
                    .range(0, adapter.getDocument().getPozycje().size())
                    .filter(i -> isUncountedAt(i))
                    .findFirst();

            int idx = indexOpt.isPresent() ? indexOpt.getAsInt() : 0;
            recyclerView.scrollToPosition(idx);
        } else {
            recyclerView.scrollToPosition(adapter.getDocument().getPozycje().size() - 1);
        }

    }

    /**
     * Wires the search action and decides which menu items are visible.
     */
    protected boolean setupSearchMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);

        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action finishes the whole activity, not just the search.
                getActivity().finishAfterTransition();
                return true;
            }
        });

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Blank queries and one-character queries reload the full list: "a" loads
                // everything, "ab" filters by "ab".
                if (!StringUtils.isBlank(newText) && newText.length() > 1) {
                    if (newText.length() > 1) {
                        loadItems(newText);
                    }
                } else {
                    loadItems("");
                }

                // Returning false leaves the default handling of the query change to SearchView.
                return false;

            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

        });

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener((View view) -> clearSearch(view));

        // Adding always needs manualEdit; a remote document also needs addNewDocumentPosition.
        Boolean addNewEnabled = (getDocument().isLocal() && CollectorUtils.getPref(getContext(), AppSettings.manualEdit, Boolean.class))
                || (!getDocument().isLocal() && CollectorUtils.getPref(getContext(), AppSettings.manualEdit, Boolean.class)
                && CollectorUtils.getPref(getContext(), AppSettings.addNewDocumentPosition, Boolean.class));

        menu.findItem(R.id.action_add_new).setVisible(addNewEnabled);

        // Unpacking is offered only for local documents with rozpakowujZestawy on.
        Boolean unpackEnabled = (getDocument().isLocal() && CollectorUtils.getPref(getContext(), AppSettings.rozpakowujZestawy, Boolean.class));

        menu.findItem(R.id.action_unpack).setVisible(unpackEnabled);

        menu.findItem(R.id.action_always_one_count).setChecked(CollectorUtils.getPref(getContext(), AppSettings.alwaysOneCount, Boolean.class));

        return true;
    }

    /**
     * Requires the fragment to be attached to a DokumentActivity; the document lives there, not in
     * the fragment.
     */
    public DokumentVO getDocument() {
        return ((DokumentActivity) getActivity()).getDocument();
    }

    /**
     * Clears and collapses the search first, so the full reloaded list is not shown under a stale
     * query.
     */
    @Override
    public void onRefresh() {
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
        loadItems("");
    }

    /**
     * Hides the list behind the progress bar; onDocumentChosen reverses this.
     */
    @Override
    public void onUpdate() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onQuantityEntered(BigDecimal quantity, int position) {
        adapter.onQuantityEntered(quantity, position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Without a document, or outside W_REALIZACJI, no menu is inflated, so search, add and
        // unpack are unavailable.
        if (getDocument() != null && DocumentService.DocumentStatus.W_REALIZACJI.getCode() == getDocument().getStatus()) {
            inflater.inflate(R.menu.menu_documents_pos, menu);
            setupSearchMenu(menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dokument_pozycja_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.listView);
        progressBar = rootView.findViewById(R.id.progressBarPos);
        // A staggered grid with one vertical span acts as a plain vertical list.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        repository = new DocumentService(getContext());
        adapter = new DocumentPositionAdapter((BaseActivity) getActivity(), getDocument(), rootView);
        recyclerView.setAdapter(adapter);

        // Same starting row as in onDocumentChosen: the first uncounted position for remote
        // documents, the last position for local ones.
        if (!getDocument().isLocal()) {
            OptionalInt indexOpt = IntStream
                    .range(0, adapter.getDocument().getPozycje().size())
                    .filter(i -> isUncountedAt(i))
                    .findFirst();

            int idx = indexOpt.isPresent() ? indexOpt.getAsInt() : 0;
            recyclerView.scrollToPosition(idx);
        } else {
            recyclerView.scrollToPosition(adapter.getDocument().getPozycje().size() - 1);
        }

        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);

        return rootView;
    }
}
