/*
 * List adapter for product rows that marks each part of the search query inside the name, barcode
 * and symbol. getView builds each row from the product at that position, then runs
 * highlightMatches on those three fields. The same list is given to ArrayAdapter and kept in
 * items, so addItems extends what the adapter shows; it does not notify, so callers refresh with
 * notifyDataSetChanged.
 */
package app.ui.products;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.prefs.FormatUtils;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import android.support.v4.content.ContextCompat;

import java.util.List;

public class ProductListAdapter extends ArrayAdapter<TowarDbVO> {

    private final Context context;
    private List<TowarDbVO> items;
    boolean highlightEnabled = false;
    private String searchQuery;

    public ProductListAdapter(Context context, List<TowarDbVO> items, String searchQuery) {
        super(context, R.layout.towary_list_item, items);
        this.context = context;
        this.items = items;
        this.searchQuery = searchQuery;
    }

    /**
     * Splits searchQuery on single spaces and compares each part with the text, both lowercased
     * and passed through FormatUtils.normalize. Only the first match of each part gets a
     * background span, starting at its index in the normalized text and as long as the part as
     * typed. A null text leaves the view unchanged; otherwise the view gets the spannable even if
     * nothing matched.
     */
    private void highlightMatches(TextView textView, String text) {

        if (text != null) {
            Spannable spannable = new SpannableString(text);
            String[] queryParts = searchQuery.split(" ");
            for (String query : queryParts) {
                String normalizedText = text.toLowerCase();
                normalizedText = FormatUtils.normalize(normalizedText);
                String normalizedQuery = FormatUtils.normalize(query.toLowerCase());
                if (normalizedText.contains(normalizedQuery)) {
                    int start = normalizedText.indexOf(normalizedQuery, 0);
                    spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.accentLight)), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(spannable);
        }
    }

    public void addItems(List<TowarDbVO> newitems) {
        // Appends to the list shared with the ArrayAdapter.
        this.items.addAll(newitems);
    }

    public List<TowarDbVO> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.towary_list_item, parent, false);
        TextView tvNazwa = (TextView) rowView.findViewById(R.id.tvNazwa);
        TextView tvKodKreskowy = (TextView) rowView.findViewById(R.id.tvKodKreskowy);
        TextView tvSymbol = (TextView) rowView.findViewById(R.id.tvSymbol);
        TextView tvIlosc = (TextView) rowView.findViewById(R.id.tvStan);

        TowarDbVO towar = items.get(position);

        tvNazwa.setText(towar.getNazwa());
        tvKodKreskowy.setText(towar.getKodKreskowy());
        tvSymbol.setText(towar.getSymbol());
        // The unit is appended to the formatted quantity with no separator.
        tvIlosc.setText(FormatUtils.formatQuantity(towar.getIlosc()) + towar.getJednostkaMiary());

        // For non-null values, the plain text set above is replaced with the highlighted text.
        highlightMatches(tvNazwa, towar.getNazwa());
        highlightMatches(tvKodKreskowy, towar.getKodKreskowy());
        highlightMatches(tvSymbol, towar.getSymbol());

        return rowView;
    }

}
