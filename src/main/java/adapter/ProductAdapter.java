/*
 * Shows goods found by a search in a staggered-grid RecyclerView, fetches more of them page by
 * page as the user scrolls, and opens a quantity dialog for the tapped good. The scroll listener
 * asks for the next page through LoadMoreListener. The caller ends that load with setLoaded or,
 * when nothing is left, with setNoMoreItems. A new search handed in through setItems clears both
 * flags. The loading and noMoreItems flags, shared by these calls and the listener, keep at most
 * one page request open at a time, and the last dialog opened is kept so the calculator's result
 * can reach it.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.TowarVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import java.math.BigDecimal;
import java.util.List;

import documents.ItemEditDialog;
import listeners.LoadMoreListener;

/**
 * Goods found for a new document position, 25 a page; a null item is the loading row. A tap opens
 * the quantity dialog for the document (as an item of the set being edited, when there is one).
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The item count must be a whole multiple of this for another page to be requested.
     */
    private static final int PAGE_SIZE = 25;
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Null entries are loading rows, and a null list shows no rows at all.
     */
    private List<TowarDbVO> items;
    private final Activity activity;
    /**
     * Read only when a row is tapped, so a document set later through setDokument reaches dialogs
     * opened afterwards, even from rows bound earlier.
     */
    private DokumentVO dokument;
    /**
     * When non-null, every dialog opens for this position; it is fixed for the adapter's life.
     */
    private final DokumentPozycjaDbVO dokumentPozycja;
    /**
     * Only stored and returned here; the adapter itself never filters by it.
     */
    private String query = "";
    private LoadMoreListener onLoadMoreListener;
    /**
     * Set when a page is requested and cleared by setLoaded or setItems; while it is set,
     * scrolling requests nothing more.
     */
    private boolean loading;
    private boolean noMoreItems;
    /**
     * The dialog made by the latest tap; it stays referenced after it closes.
     */
    private ItemEditDialog editDialog;

    public ProductAdapter(List<TowarDbVO> items, Activity activity, RecyclerView recyclerView, DokumentVO dokument, DokumentPozycjaDbVO dokumentPozycja) {
        this.items = items;
        this.activity = activity;
        this.dokument = dokument;
        this.dokumentPozycja = dokumentPozycja;
        // The RecyclerView must already use a StaggeredGridLayoutManager, or this cast fails.
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int count = layoutManager.getItemCount();
                // The one-slot array reads the last visible position of the first span only.
                int lastVisible = layoutManager.findLastVisibleItemPositions(new int[1])[0];
                // A full last page that is scrolled to its end asks for the next one.
                if (!loading && !noMoreItems && onLoadMoreListener != null && count > 0
                        && lastVisible == count - 1 && count % PAGE_SIZE == 0) {
                    loading = true;
                    // The argument is the number of full pages shown, so with 50 items and the end
                    // reached, onLoadMore(2) is called. Loading is set first so further scroll
                    // events before setLoaded do nothing.
                    onLoadMoreListener.onLoadMore(count / PAGE_SIZE);
                }
            }
        });
    }

    public void setDokument(DokumentVO dokument) {
        this.dokument = dokument;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    /**
     * New search results: paging starts again.
     */
    public void setItems(List<TowarDbVO> items) {
        this.items = items;
        this.loading = false;
        this.noMoreItems = false;
    }

    public List<TowarDbVO> getItems() {
        return items;
    }

    public void setOnLoadMoreListener(LoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    public void setNoMoreItems() {
        noMoreItems = true;
    }

    /**
     * The calculator's result goes to the quantity dialog that is open.
     */
    public void updateValue(BigDecimal value, int position) {
        // Before any tap there is no dialog, and the value is dropped.
        if (editDialog != null) {
            editDialog.onQuantityEntered(value, position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so a null list never reaches here.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.towary_list_item, parent, false));
        }
        // The loading row has no fields to fill, so an anonymous holder over the progress bar
        // layout is enough, and onBindViewHolder leaves it alone.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductHolder) {
            final TowarDbVO towar = items.get(position);
            ProductHolder productHolder = (ProductHolder) holder;
            productHolder.nameView.setText(towar.getNazwa());
            productHolder.barcodeView.setText(towar.getKodKreskowy());
            productHolder.symbolView.setText(towar.getSymbol());
            // The good is captured at bind time; each tap wraps it in a new TowarVO and replaces
            // editDialog.
            productHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog = dokumentPozycja != null
                            ? new ItemEditDialog(activity, new TowarVO(towar), dokument, dokumentPozycja)
                            : new ItemEditDialog(activity, new TowarVO(towar), dokument);
                    editDialog.show();
                }
            });
        }
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView barcodeView;
        final TextView symbolView;

        ProductHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvNazwa);
            barcodeView = (TextView) view.findViewById(R.id.tvKodKreskowy);
            symbolView = (TextView) view.findViewById(R.id.tvSymbol);
        }
    }
}
