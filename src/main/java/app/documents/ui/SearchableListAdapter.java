/*
 * Base RecyclerView adapter for searchable, clickable lists loaded page by page. A null entry in
 * items is shown as a progress-bar row, and any other entry is created and bound by the subclass.
 * Scrolling to the end asks the LoadMoreListener for the next page. The owner must then call
 * resetPaging, and can wrap the load in startLoading and finishLoading to block further requests.
 * Clicks reach onItemClicked only if the name view's hint holds the row position.
 */
package app.documents.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;

import java.util.List;

import android.support.v4.content.ContextCompat;

import listeners.LoadMoreListener;
import app.prefs.FormatUtils;

public abstract class SearchableListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

  Context context;
  List<T> items;
  /**
   * highlightMatches splits this value, so it must be non-null whenever that method is called.
   */
  String searchQuery;
  private LoadMoreListener loadMoreListener;
  private int itemCount;
  private int[] lastVisiblePositions;
  /**
   * View type values shared by getItemViewType and onCreateViewHolder: 1 for a real item, 0 for a
   * null loading placeholder.
   */
  private final int itemViewType = 1;
  private final int loadingViewType = 0;
  private boolean pagingRequested = false;
  private boolean loadingInProgress = false;

  public static class LoadingViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public LoadingViewHolder(View view) {
      super(view);
      progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
    }
  }

  public SearchableListAdapter(final List<T> items, Context context, RecyclerView rvItems) {
    this.items = items;
    this.context = context;
    // Paging works only if the RecyclerView already has a StaggeredGridLayoutManager here; with
    // any other manager, no scroll listener is added.
    if (rvItems.getLayoutManager() instanceof StaggeredGridLayoutManager) {
      final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) rvItems.getLayoutManager();
      rvItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          itemCount = layoutManager.getItemCount();
          // A one-element array is passed, and only index 0, the first span's last visible row, is
          // checked below.
          lastVisiblePositions = layoutManager.findLastVisibleItemPositions(new int[1]);
          // Example: with lastVisiblePositions[0] = 39 and itemCount = 40, 40 % 20 == 0 and
          // page 39 / 20 + 1 = 2 is requested.
          if (!pagingRequested && itemCount == lastVisiblePositions[0] + 1) {
            if (loadMoreListener != null && !loadingInProgress && itemCount > 0 && lastVisiblePositions[0] >= 0) {
              // Pages are taken as 20 items long. A count such as 35 is not a multiple of 20, so
              // no request is sent and pagingRequested stays false.
              if (itemCount % 20 == 0) {
                loadMoreListener.onLoadMore(lastVisiblePositions[0] / 20 + 1);
                // Set only when a request was sent, so scrolling does nothing more until resetPaging.
                pagingRequested = true;
              }
            }
          }
        }
      });
    }
  }

  public List<T> getItems() {
    return this.items;
  }

  public void setItems(List<T> items) {
    this.items = items;
  }

  public String getSearchQuery() {
    return searchQuery;
  }

  public void setSearchQuery(String pSearchQuery) {
    searchQuery = pSearchQuery;
  }

  protected void highlightMatches(TextView tv, String txt) {
    if (txt != null) {
      Spannable spannableString = new SpannableString(txt);
      // Each space-separated word is highlighted on its own, only at its first case-insensitive
      // occurrence in the normalized text.
      String[] subQueries = searchQuery.split(" ");
      for (String subQuery : subQueries) {
        String lowerCaseText = FormatUtils.normalize(txt.toLowerCase());
        String lowerCaseQuery = FormatUtils.normalize(subQuery.toLowerCase());
        if (lowerCaseText.contains(lowerCaseQuery)) {
          int start = lowerCaseText.indexOf(lowerCaseQuery, 0);
          BackgroundColorSpan bcs = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.accentLight));
          // The start index comes from the normalized text but is applied to the original string,
          // so spans line up only while normalize keeps character positions.
          spannableString.setSpan(bcs, start, start + subQuery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
      tv.setText(spannableString);
    }
  }

  @Override
  public int getItemCount() {
    return this.items == null ? 0 : this.items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder instanceof LoadingViewHolder) {
      ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
    } else {
      onBindItem(viewHolder, position);
    }
  }

  public abstract void onBindItem(RecyclerView.ViewHolder viewHolder, int position);

  public abstract void onItemClicked(Integer position);

  @Override
  public void onClick(View v) {
    // The item's position is stored as the hint of its name view
    TextView nameView = (TextView) v.findViewById(R.id.tvNazwa);
    // Fails if the hint is missing or not a number, so every item view needs tvNazwa with a
    // numeric hint set during binding.
    Integer position = Integer.valueOf(nameView.getHint().toString());
    onItemClicked(position);
  }

  @Override
  public int getItemViewType(int position) {
    // Null entries select the loading type, so onBindItem is never called for a null item.
    return this.items.get(position) != null ? itemViewType : loadingViewType;
  }

  public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
  }

  public void resetPaging() {
    this.pagingRequested = false;
  }

  public void startLoading() {
    this.loadingInProgress = true;
  }

  public void finishLoading() {
    this.loadingInProgress = false;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewType == itemViewType) {
      return onCreateItemViewHolder(viewGroup, viewType);
    } else {
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progressbar, null);
      return new LoadingViewHolder(view);
    }
  }

  public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType);
}
