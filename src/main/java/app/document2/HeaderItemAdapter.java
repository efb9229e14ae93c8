/*
 * Turns a list of HeaderItem into rows that show a title, an optional subtitle and an optional
 * icon drawn with a font loaded once from the app's assets.
 */
package app.document2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormezo.magazynier.R;

import java.util.List;

import app.prefs.StringUtils;

public class HeaderItemAdapter extends ArrayAdapter<HeaderItem>  {

    private final Context context;
    private List<HeaderItem> items;
    Typeface iconFont;

    public HeaderItemAdapter(Context context, List<HeaderItem> items) {
        super(context, R.layout.dokument_naglowek_fragment_item, items);
        this.context = context;
        this.items = items;
        // Loaded in the constructor so every row reuses one Typeface instead of reading the asset
        // again per row.
        iconFont = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for each position, so the GONE states set below never carry over
        // from another item.
        View rowView = inflater.inflate(R.layout.dokument_naglowek_fragment_item, parent, false);
        TextView titleView = (TextView) rowView.findViewById(R.id.tvtytul);
        TextView subtitleView = (TextView) rowView.findViewById(R.id.tvpodtytul);
        TextView iconView = (TextView) rowView.findViewById(R.id.etEditIcon);
        HeaderItem hi = items.get(position);
        String subtitle = hi.getSubtitle();
        titleView.setText(hi.getTitle());
        if(StringUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subtitle);
        }
        // The Boolean flag is unboxed here, so an item built with a null icon throws; when true,
        // the icon view keeps its layout text and gets the icon font.
        if(hi.getIcon()) {
            iconView.setTypeface(iconFont);
        } else {
            iconView.setVisibility(View.GONE);
        }
        return rowView;
    }
}
