/*
 * RecyclerView adapter that lists contractor records and treats any null entry in the list as a
 * progress row. When the RecyclerView uses a StaggeredGridLayoutManager, scrolling to the last
 * item of a full 20-item page asks the LoadMoreListener for the next page. The caller must then
 * call resetLoading once the page has arrived, and setEndReached when no pages remain. Each bound
 * row highlights the words of the search query in its text fields. When pickedId is positive,
 * clicking a row sets RESULT_OK with an Intent carrying the record's id and closes the activity.
 */
package app.renvotra;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;

import java.util.List;

import listeners.LoadMoreListener;
import app.document3.ContractorService;
import base.BaseActivity;
import app.prefs.FormatUtils;
import android.support.v4.content.ContextCompat;

/**
 * Adapter dla listy kontrahentow
 */
public class RenvotraListAdapter extends RecyclerView.Adapter {

    /**
     * View type for a non-null record; getItemViewType picks it and onCreateViewHolder builds an
     * ItemHolder for it.
     */
    private final int viewTypeItem = 1;
    /**
     * View type for a null list entry, which onCreateViewHolder turns into a ProgressHolder.
     */
    private final int viewTypeProgress = 0;

    List<RenvotraDbVO> items;
    BaseActivity activity;
    /**
     * Both highlight methods split this on spaces, so it must be non-null when rows bind; the
     * constructor maps null to an empty string, while setQuery stores its argument as given.
     */
    String query;
    ContractorService contractorService;
    /**
     * Row clicks return a result only while this is non-null and greater than zero.
     */
    Long pickedId;

    /**
     * loading is set when a page is requested and blocks further requests until resetLoading;
     * endReached blocks them until resetEndReached.
     */
    private boolean loading, endReached = false;
    private Integer currentPosition = null;
    /**
     * Both are refreshed on every scroll event and read only inside that listener.
     */
    private int itemCount, lastPositions[];
    private LoadMoreListener loadListener;

    public RenvotraListAdapter(List<RenvotraDbVO> items, BaseActivity activity, String query, Long pickedId, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        this.query = query == null ? "" : query;
        this.contractorService = new ContractorService(activity);
        this.pickedId = pickedId;

        // The scroll listener is added only for a staggered grid, so no other layout manager ever
        // triggers onLoadMore.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    itemCount = layoutManager.getItemCount();
                    // The array has one slot, and only lastPositions[0] is read below.
                    lastPositions = layoutManager.findLastVisibleItemPositions(new int[1]);

                    // Requests the next page only when no load is pending, a listener is set and
                    // the end is not reached. itemCount must equal lastPositions[0] + 1
                    // and be a positive multiple of 20, which marks a full page. With 40 and 39,
                    // page 39 / 20 + 1 = 2 is requested.
                    if (!loading && itemCount == lastPositions[0] + 1 && loadListener != null && !endReached
                            && itemCount > 0 && lastPositions[0] >= 0 && itemCount % 20 == 0) {
                        //end of list reached, 20 items per page - load next
                        loadListener.onLoadMore(lastPositions[0] / 20 + 1);
                        // Stays true until the owner calls resetLoading, so repeated scroll events
                        // near the end ask for the page only once.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Returns the list the adapter renders from, not a copy, so changes to it show on the next
     * bind.
     */
    public List<RenvotraDbVO> getItems() {
        return items;
    }

    public void resetEndReached() {
        endReached = false;
    }

    /**
     * Only the reference is swapped; this method does not notify the RecyclerView of any change.
     */
    public void setItems(List<RenvotraDbVO> items) {
        this.items = items;
    }

    public void resetLoading() {
        loading = false;
    }

    public void setEndReached() {
        endReached = true;
    }

    public void setLoadListener(LoadMoreListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks a progress row, for example a loading indicator at the end of the
        // list.
        RenvotraDbVO renvotraDbVO = items.get(position);
        if (renvotraDbVO != null)
            return viewTypeItem;
        else
            return viewTypeProgress;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // The record is read through getAdapterPosition, but setupClick receives the bind-time
            // position argument.
            RenvotraDbVO renvotraDbVO = items.get(itemHolder.getAdapterPosition());
            itemHolder.setupClick(position);
            itemHolder.nameView.setText(renvotraDbVO.getNazwa());
            itemHolder.nipView.setText(renvotraDbVO.getNip());
            itemHolder.addressView.setText(renvotraDbVO.getAdres());
            itemHolder.symbolView.setText(renvotraDbVO.getSymbol());

            //apply highlights
            if (itemHolder.nipView.getText() != null)
                highlightWithHyphens(itemHolder.nipView, itemHolder.nipView.getText().toString());
            // Each highlight call rebuilds the view's text as a Spannable from its current string.
            // NIP uses hyphen-aware matching, while symbol, name and address use plain first-match
            // highlighting.
            if (itemHolder.symbolView.getText() != null)
                highlightAll(itemHolder.symbolView, itemHolder.symbolView.getText().toString());
            if (itemHolder.nameView.getText() != null)
                highlightAll(itemHolder.nameView, itemHolder.nameView.getText().toString());
            if (itemHolder.addressView.getText() != null)
                highlightAll(itemHolder.addressView, itemHolder.addressView.getText().toString());

        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parentView.getContext())
                    .inflate(R.layout.renvotra_item, null);
            return new ItemHolder(view);
        } else {
            View view = LayoutInflater.from(parentView.getContext())
                    .inflate(R.layout.progressbar, null);
            return new ProgressHolder(view);
        }
    }


    /**
     * Highlights the first occurrence of each word of the search query
     */
    private void highlightAll(TextView textView, String text) {
        if (text != null) {
            final Spannable sb = new SpannableString(text);

            // Splitting on single spaces means an empty query yields a single empty word.
            final String[] split = this.query.split(" ");

            int offset;
            for (String s : split) {
                // Matching uses the normalized lower-case text, but the span is set on the
                // original text at the same offset, with the length of the raw query word.
                String lowerCaseText = FormatUtils.normalize(text.toLowerCase());
                String searchedString = FormatUtils.normalize(s.toLowerCase());

                if (lowerCaseText.contains(searchedString)) {
                    // Only the first occurrence of each word is marked. Each word is searched
                    // independently from index 0, so spans from different words may overlap.
                    offset = lowerCaseText.indexOf(searchedString, 0);

                    sb.setSpan(new BackgroundColorSpan(ContextCompat.getColor(activity, R.color.accentLight)),
                            offset, offset + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }

            textView.setText(sb);
        }
    }

    /**
     * Highlights each word of the search query in order, also when the text contains hyphens
     * that the searched word does not have; the highlight then spans the hyphens too.
     */
    private void highlightWithHyphens(TextView textView, String text) {
        if (text != null) {
            final Spannable sb = new SpannableString(text);

            final String[] split = this.query.split(" ");

            // The offset carries over between words, so each word is searched after the end of the
            // previous match. Query "12 12" on "12-12" marks 0 to 2 first and then finds the
            // second word at 3.
            int offset = 0;
            for (String s : split) {
                String lowerCaseText = FormatUtils.normalize(text.toLowerCase());
                // The hyphen-free copy is used only when the word does not appear in the text as
                // written.
                final String stringWithoutHyphend = lowerCaseText.replaceAll("-", "");
                String searchedString = FormatUtils.normalize(s.toLowerCase());

                // contains checks the whole text, but indexOf starts at the carried offset. A word
                // that occurs only before the previous match returns -1 and is skipped.
                if (lowerCaseText.contains(searchedString)) {
                    int found = lowerCaseText.indexOf(searchedString, offset);
                    if (found >= 0) {
                        offset = found;
                        sb.setSpan(new BackgroundColorSpan(ContextCompat.getColor(activity, R.color.accentLight)),
                                offset, offset + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offset = offset + s.length();
                    }
                } else if (stringWithoutHyphend.contains(searchedString)) {
                    int found = stringWithoutHyphend.indexOf(searchedString, offset);
                    if (found >= 0) {
                        offset = found;

                        // The index found in the hyphen-free text is moved back into the
                        // hyphenated text, past every hyphen before it. For "12-34-56" and "3456",
                        // found is 2 and "12-" holds 1 hyphen, so the offset becomes 3. The window
                        // "34-56" then adds 1 more hyphen, and the span covers 3 to 8.
                        int hyphensCount = 0;
                        while (lowerCaseText.subSequence(0, offset + hyphensCount + 1).toString().length()
                                - lowerCaseText.subSequence(0, offset + hyphensCount + 1).toString().replaceAll("-", "").length() > hyphensCount)
                            hyphensCount++;
                        offset += hyphensCount;
                        // The window grows by each hyphen it takes in, so every hyphen inside the
                        // match is counted.
                        int endIndex = offset + s.length();
                        hyphensCount = 0;
                        while (lowerCaseText.subSequence(offset, endIndex + hyphensCount).toString().length()
                                - lowerCaseText.subSequence(offset, endIndex + hyphensCount).toString().replaceAll("-", "").length() > hyphensCount)
                            hyphensCount++;

                        // The span is widened by the hyphens counted inside the matched window, so
                        // "34-56" for "3456" is fully marked.
                        sb.setSpan(new BackgroundColorSpan(ContextCompat.getColor(activity, R.color.accentLight)),
                                offset, offset + s.length() + hyphensCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offset = offset + s.length();
                    }
                }
            }

            textView.setText(sb);
        }
    }

    /**
     * Caches the text views and the clickable content layout of one renvotra_item row.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView addressView;
        TextView nipView;
        TextView symbolView;
        LinearLayout contentLayout;
        final View rootView;

        public ItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tvNazwa);
            addressView = (TextView) itemView.findViewById(R.id.tvAdres);
            nipView = (TextView) itemView.findViewById(R.id.tvNip);
            symbolView = (TextView) itemView.findViewById(R.id.tvSymbol);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llContent);
        }

        public void setupClick(final int position) {
            // The record is fetched when the row binds. Because setupClick runs on every bind, a
            // recycled holder's listener is replaced and always refers to the record last bound
            // into it.
            final RenvotraDbVO renvotraDbVO = getItems().get(position);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //return click only when picking client from list
                    if (RenvotraListAdapter.this.pickedId != null && RenvotraListAdapter.this.pickedId > 0) {
                        Intent dataResponse = new Intent();
                        activity.setResult(Activity.RESULT_OK, dataResponse);
                        dataResponse.putExtra("renvotraId", renvotraDbVO.getId());
                        // Closes the activity, letting any shared-element exit transition run
                        // first.
                        activity.finishAfterTransition();
                    }
                }
            });
        }
    }

    /**
     * Holder for a null list entry; binding only switches its progress bar to indeterminate mode.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
