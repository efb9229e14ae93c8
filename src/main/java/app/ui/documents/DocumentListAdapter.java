/*
 * Shows documents in a searchable RecyclerView list. Each row shows the name, edit date and
 * position count, plus an upload icon when getOdpisany is true. A click serializes the item to
 * JSON and opens DokumentActivity with it. A long press asks for confirmation, then deletes the
 * document through DocumentService and removes it from the list. Each row's list index is stored
 * as the name view's hint at bind time and read back on delete, so binding and deletion depend on
 * that hint.
 */
package app.ui.documents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.nowydokument.DokumentActivity;
import com.dormezo.magazynier.model.DokumentVO;

import app.prefs.FormatUtils;
import app.prefs.StringUtils;
import app.document3.DocumentService;
import app.documents.ui.SearchableListAdapter;
import base.BaseActivity;
import serialization.DocumentSerializer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentListAdapter extends SearchableListAdapter<DokumentVO> implements View.OnLongClickListener {
  Typeface iconTypeface;
  DocumentService repository;
  BaseActivity activity;

  public class DocumentViewHolder extends RecyclerView.ViewHolder {
    TextView nameText;
    View colorView;
    TextView countText;
    TextView dateText;
    TextView uploadIcon;
    final View root;

    public DocumentViewHolder(View root) {
      super( root );
      this.root = root;
      nameText = (TextView) root.findViewById( R.id.tvNazwa );
      colorView = root.findViewById( R.id.colorTheme );
      dateText = (TextView) root.findViewById( R.id.tvData );
      countText = (TextView) root.findViewById( R.id.tvIloscPoz );
      uploadIcon = (TextView) root.findViewById( R.id.tvUploadIcon );
    }
  }

  public DocumentListAdapter(List<DokumentVO> items, BaseActivity activity, RecyclerView recyclerView) {
    super( items, activity, recyclerView );
    this.activity = activity;
    iconTypeface = Typeface.createFromAsset( activity.getAssets(), "font-awesome-solid.otf" );
    repository = new DocumentService( activity );
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    // Inflating with a null parent means the parent's layout params are not applied to the row's
    // root.
    View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.iinwentaryzacja_item, null );
    return new DocumentViewHolder( view );
  }

  @Override
  public void onItemClicked(Integer position) {
    // The extras carry the document as JSON and its type as a string, so a type of 2 becomes "2".
    Map<String, String> extras = new HashMap<>();
    extras.put( "dokument", new DocumentSerializer().toJson( getItems().get( position ) ) );
    extras.put( "typDokumentu", String.valueOf( getItems().get( position ).getTyp() ) );
    activity.openActivity( DokumentActivity.class, extras );
  }

  @Override
  public void onBindItem(RecyclerView.ViewHolder holder, int position) {
    DocumentViewHolder vh = (DocumentViewHolder) holder;
    DokumentVO item = getItems().get( vh.getAdapterPosition() );

    vh.dateText.setText( FormatUtils.formatDate( item.getDataEdycji() ) );
    // the hint keeps the list position, read back when the item is deleted
    vh.nameText.setHint( String.valueOf( position ) );
    vh.nameText.setText( item.getNazwa() );
    vh.countText.setText( String.valueOf( item.getIloscPozycji() ) );
    vh.uploadIcon.setTypeface( iconTypeface );
    // GONE rather than INVISIBLE frees the icon's space when it is hidden.
    vh.uploadIcon.setVisibility( item.getOdpisany() ? View.VISIBLE : View.GONE );

    // Highlighting runs only with a non-empty query; otherwise the plain name set above stays.
    if (!StringUtils.isEmpty( getSearchQuery() )) {
      highlightMatches( vh.nameText, item.getNazwa() );
    }

    // The adapter itself is the click and long-click listener for every row.
    vh.root.setOnClickListener( this );
    vh.root.setOnLongClickListener( this );
  }

  @Override
  public boolean onLongClick(final View v) {
    // Because the dialog is not cancelable, back or an outside touch can't close it. Only Yes
    // deletes; No just closes the dialog.
    new AlertDialog.Builder( activity )
        .setIcon( android.R.drawable.ic_dialog_alert )
        .setMessage( activity.getString( R.string.remove_document_title ) )
        .setPositiveButton( activity.getString( R.string.lbl_tak ), (dialog, which) -> deleteItem( v, dialog, which ) )
        .setCancelable( false )
        .setNegativeButton( activity.getString( R.string.lbl_nie ), (a, b) -> dismissDialog( a, b ) )
        .show();
    // Returning true consumes the long press, so no click follows it.
    return true;
  }

  private void deleteItem(View v, DialogInterface dialog, int which) {
    // v is the row root, so the name view is found inside it and its hint gives the index saved at
    // bind time; a hint of "3" removes the fourth item.
    TextView tvNazwa = (TextView) v.findViewById( R.id.tvNazwa );
    final Integer hintIndex = Integer.valueOf( tvNazwa.getHint().toString() );
    DokumentVO item = getItems().get( hintIndex );
    // The stored document is deleted before its in-memory entry is removed.
    repository.deleteDocument( item.getId() );

    // List.remove(Object) drops the first element equal to the item found at that index.
    getItems().remove( getItems().get( hintIndex ) );
    notifyItemRemoved( hintIndex );
    // Rebinding from the removed index to the end refreshes the stored hints, since every later
    // row moves down by one. For example, deleting index 3 of 10 rebinds former rows 4 to 9 as 3
    // to 8.
    notifyItemRangeChanged( hintIndex, getItemCount() );
    dialog.dismiss();
  }

  /**
   * Handler for the No button, which only closes the dialog.
   */
  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
