/*
 * Binds DokumentVO items to rows of a searchable RecyclerView list and highlights the search query
 * in the name and Renvotra fields. A tap serializes the row's document to JSON and opens
 * DokumentActivity with it and its type. A long press asks for confirmation, then deletes the
 * document through DocumentService and removes the row. The row position travels from onBindItem
 * to the delete step in the name view's hint, so binding and deleting must agree on it.
 */
package app.document;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseActivity;
import app.document3.DocumentService;
import app.documents.ui.SearchableListAdapter;
import app.prefs.FormatUtils;
import app.prefs.StringUtils;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.nowydokument.DokumentActivity;
import com.dormezo.magazynier.model.DokumentVO;

import serialization.DocumentSerializer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentAdapter extends SearchableListAdapter<DokumentVO>  implements View.OnLongClickListener {

	/**
	 * Looks up each row's views once, so binding does not search the layout again.
	 */
	public class DocumentViewHolder extends RecyclerView.ViewHolder {

		final View root;
		TextView nameText;
		View colorTheme;
		TextView contractorText;
		TextView dateText;
		TextView countText;
		TextView uploadIcon;

		public DocumentViewHolder(View v) {
			super(v);
			this.root = v;
			nameText = (TextView) v.findViewById(R.id.tvNazwa);
			colorTheme = v.findViewById(R.id.colorTheme);
			contractorText = (TextView) v.findViewById(R.id.tvRenvotra);
			dateText = (TextView) v.findViewById(R.id.tvData);
			countText = (TextView) v.findViewById(R.id.tvIloscPoz);
			uploadIcon = (TextView) v.findViewById(R.id.tvUploadIcon);
		}
	}

	BaseActivity activity;
	Typeface typeface;
	DocumentService repository;

	public DocumentAdapter(List<DokumentVO> products, BaseActivity activity, RecyclerView v) {
		super(products, activity, v);
		this.activity = activity;
		this.typeface = Typeface.createFromAsset(activity.getAssets(), "font-awesome-solid.otf");
		this.repository = new DocumentService(activity);
	}

	/**
	 * Runs from the dialog's yes button. It deletes from the store first and then from the list,
	 * using the position stored at bind time.
	 */
	private void deleteItem(View v, DialogInterface dialog, int which) {
		TextView textView = (TextView) v.findViewById(R.id.tvNazwa);
		// the row position is kept in the name view's hint
		Integer position = Integer.valueOf(textView.getHint().toString());
		repository.deleteDocument(getItems().get(position).getId());
		getItems().remove(getItems().get(position.intValue()));
		// Rebinding from the removed position onward refreshes the hints of the rows below it,
		// which have moved up by one. Without this, a later delete would hit the wrong item. For
		// example, deleting row 2 of 5 leaves the old row 3 at position 2, and rebinding sets its
		// hint to 2.
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, getItemCount());
		dialog.dismiss();
	}

	private static void cancelDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}


	@Override
	public void onBindItem(RecyclerView.ViewHolder holder, int position) {
		DocumentViewHolder vh = (DocumentViewHolder)holder;
		DokumentVO item = getItems().get(vh.getAdapterPosition());

		vh.dateText.setText(FormatUtils.formatDate(item.getDataEdycji()));
		// Feeds deleteItem(). A TextView shows its hint when the text is empty, so the hint is
		// transparent and an empty name does not display the position number.
		vh.nameText.setHint(String.valueOf(position));
		vh.nameText.setHintTextColor(android.graphics.Color.TRANSPARENT);
		vh.nameText.setText(item.getNazwa());
		vh.contractorText.setText(item.getRenvotra());
		vh.countText.setText(String.valueOf(item.getIloscPozycji()));

		vh.uploadIcon.setTypeface(typeface);
		vh.uploadIcon.setVisibility(item.getOdpisany() ? View.VISIBLE : View.GONE);

		// Highlighting runs only for a non-empty query.
		if (!StringUtils.isEmpty(getSearchQuery())) {
			highlightMatches(vh.nameText, item.getNazwa());
			highlightMatches(vh.contractorText, item.getRenvotra());
		}

		// This adapter is the listener for every row; onLongClick recovers the row from the view
		// passed to it.
		vh.root.setOnClickListener(this);
		vh.root.setOnLongClickListener(this);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent ignores the layout parameters set on the layout's root
		// element.
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.dokument_przegladanie_item, null);

		return new DocumentViewHolder(v);
	}

	@Override
	public void onItemClicked(Integer position) {
		Map<String, String> paramMap = new HashMap<>();
		// The map carries only strings, so the document is passed as JSON text and its type as a
		// decimal string.
		paramMap.put("dokument", new DocumentSerializer().toJson(getItems().get(position)));
		paramMap.put("typDokumentu", String.valueOf(getItems().get(position).getTyp()));
		activity.openActivity(DokumentActivity.class, paramMap);
	}

	@Override
	public boolean onLongClick(View v) {
		// Back presses and outside touches cannot dismiss the dialog, so only the yes or no button
		// closes it.
		new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(activity.getString(R.string.remove_document_title))
				.setPositiveButton(activity.getString(R.string.lbl_tak), (dialog, which) -> {
					deleteItem(v, dialog, which);
				}).setCancelable(false)
				.setNegativeButton(activity.getString(R.string.lbl_nie), (dialog, which) -> {
					cancelDialog(dialog, which);
				})
				.show();
		// Returning true consumes the long press, so no click is delivered with it.
		return true;
	}


}
