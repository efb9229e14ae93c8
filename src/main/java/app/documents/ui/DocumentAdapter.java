/*
 * Shows DokumentVO entries as list rows and opens a document screen when one is tapped.
 * SearchableListAdapter creates the holders and calls onBindItem for each real item. Binding
 * stores the row position as the name view's hint and registers the adapter as click listener. The
 * base onClick reads that hint back and calls onItemClicked, which serializes the chosen document
 * into the parameters of the next activity.
 */
package app.documents.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.nowydokument.DokumentActivity;
import com.dormezo.magazynier.model.DokumentVO;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.document3.DocumentKind;
import base.BaseActivity;
import app.prefs.FormatUtils;
import app.prefs.StringUtils;
import android.support.v4.content.ContextCompat;
import serialization.DocumentSerializer;

public class DocumentAdapter extends SearchableListAdapter<DokumentVO> {

  /**
   * Supplies the numeric code passed as typDokumentu whenever a document is opened.
   */
  DocumentKind typeSource;
  BaseActivity navigator;
  /**
   * Computed once in the constructor, so it stays fixed at construction time minus one day for the
   * adapter's whole life.
   */
  Calendar yesterday;

  public class DocumentViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    View colorThemeView;
    TextView supplierView;
    TextView dateView;
    TextView quantityView;
    TextView deadlineView;
    final View itemView;

    public DocumentViewHolder(View view) {
      super(view);
      this.itemView = view;
      nameView = (TextView) view.findViewById(R.id.tvNazwa);
      colorThemeView = view.findViewById(R.id.colorTheme);
      supplierView = (TextView) view.findViewById(R.id.tvRenvotra);
      dateView = (TextView) view.findViewById(R.id.tvData);
      quantityView = (TextView) view.findViewById(R.id.tvIlosc);
      deadlineView = (TextView) view.findViewById(R.id.tvTermin);
    }
  }

  public DocumentAdapter(List<DokumentVO> items, BaseActivity navigator, DocumentKind typeSource, RecyclerView rvItems) {
    super(items, navigator, rvItems);
    this.navigator = navigator;
    this.typeSource = typeSource;

    yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dokument_item, null);
    return new DocumentViewHolder(view);
  }

  @Override
  public void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
    DocumentViewHolder dokumentViewHolder = (DocumentViewHolder) viewHolder;
    DokumentVO dokument = items.get(dokumentViewHolder.getAdapterPosition());

    dokumentViewHolder.dateView.setText(FormatUtils.formatDate(dokument.getDataDokumentu()));

    // The hint carries data: SearchableListAdapter.onClick parses it back into the position passed
    // to onItemClicked.
    dokumentViewHolder.nameView.setHint(String.valueOf(position));
    dokumentViewHolder.nameView.setText(dokument.getNazwa());

    dokumentViewHolder.supplierView.setText(dokument.getRenvotra());
    dokumentViewHolder.quantityView.setText(String.valueOf(dokument.getIloscPozycji()));

    if (dokument.getTermin() != null) {
      dokumentViewHolder.deadlineView.setText(context.getString(R.string.tv_termin) + " " + dokument.getTermin());
      // Red when the parsed deadline is not after the stored moment. For example, with the adapter
      // built at 10:00, a deadline parsing to 09:00 the previous day is red and 11:00 the previous
      // day is green.
      if (!FormatUtils.parseDate(dokument.getTermin()).after(yesterday.getTime())) {
        dokumentViewHolder.deadlineView.setTextColor(ContextCompat.getColor(context, R.color.czerwony));
      } else {
        dokumentViewHolder.deadlineView.setTextColor(ContextCompat.getColor(context, R.color.zielen1));
      }
    } else {
      // Only the text is cleared here, so a colour left on a recycled view stays but shows no
      // text.
      dokumentViewHolder.deadlineView.setText("");
    }

    // Highlighting replaces the plain text just set with a spanned copy, so it must run after the
    // setText calls above.
    if (!StringUtils.isEmpty(searchQuery)) {
      highlightMatches(dokumentViewHolder.nameView, dokument.getNazwa());
      highlightMatches(dokumentViewHolder.supplierView, dokument.getRenvotra());
    }

    dokumentViewHolder.itemView.setOnClickListener(this);
  }

  @Override
  public void onItemClicked(Integer position) {
    Map<String, String> params = new HashMap<String, String>();
    // The document travels as a JSON string under the key dokument, next to its kind code, because
    // the params map holds only strings.
    params.put("dokument", new DocumentSerializer().toJson(items.get(position)));
    params.put("typDokumentu", String.valueOf(typeSource.getCode()));
    navigator.openActivity(DokumentActivity.class, params, null);
  }
}
