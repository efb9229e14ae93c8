/*
 * Handles swipe-to-delete for the barcode configuration list. onSwiped asks for confirmation. On
 * yes it deletes the entry through BarcodeSettingsService, removes it from the adapter's list and
 * notifies the RecyclerView; on no it rebinds the row so it returns to place. onChildDraw paints
 * an accent strip with a delete icon under a swiped row and recolours the content layout during a
 * drag. onMove returns false, so rows are never reordered.
 */
package com.dormezo.magazynier.activity.ustawienia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;

import app.document3.BarcodeSettingsService;
import android.support.v7.widget.helper.ItemTouchHelper;

public class BarcodeSwipeCallback extends ItemTouchHelper.SimpleCallback {
    final Context context;

    BarcodeConfigAdapter adapter;


    public BarcodeSwipeCallback(int dragDirs, int swipeDirs, Context context, BarcodeConfigAdapter ustawienieBarcodeAdapter) {
        super(dragDirs, swipeDirs);
        this.context = context;
        this.adapter = ustawienieBarcodeAdapter;
    }

    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

        // The position and entry are captured at swipe time and reused by both dialog buttons.
        final int position = viewHolder.getAdapterPosition();
        final UstawieniaBarcodeDbVO entry = adapter.getItems().get(position);

        final BarcodeSettingsService repository = new BarcodeSettingsService(context);

        // The dialog is not cancelable, so back or an outside tap cannot close it and one of the
        // two buttons always settles the row.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.usun_konfiguracje_kodu_zmiennowagowego)
                .setPositiveButton(context.getString(R.string.lbl_tak), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        repository.deleteBarcodeSettings(entry.getId());

                        // Removes from the same list the adapter renders, then announces the
                        // removal; notifyItemRangeChanged rebinds the rows that moved up.
                        adapter.getItems().remove(position);

                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                        dialog.dismiss();
                    }

                })
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.lbl_nie), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinding the swiped row draws it back at its resting position instead
                        // of leaving it off screen.
                        adapter.notifyItemChanged(position);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Dragging only recolours the content layout: accentLight while active, the item drawable
     * otherwise. super.onChildDraw is called only while swiping.
     */
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Paint paint = new Paint();
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            final View contentLayout = ((BarcodeConfigAdapter.BarcodeViewHolder) viewHolder).getContentLayout();
            if (isCurrentlyActive) {
                contentLayout.setBackgroundColor(context.getResources().getColor(R.color.accentLight));
            } else {
                Drawable background = context.getDrawable(R.drawable.item);
                contentLayout.setBackground(background);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            Drawable background = context.getDrawable(R.drawable.item);
            itemView.setBackground(background);

            Drawable icon = context.getDrawable(R.mipmap.ic_delete_white);
            // This is the row's vertical centre: top 100 and bottom 200 give 150, and an icon 48
            // high gives delta 24, so the icon spans 126 to 174.
            int topMargin = (itemView.getBottom() - itemView.getTop()) / 2 + itemView.getTop();
            int delta = icon.getIntrinsicHeight() / 2;
            int iconTop = topMargin - delta;
            int iconBottom = topMargin + delta;
            paint.setColor(context.getResources().getColor(R.color.accent));

            // A positive dX is a swipe to the right: the strip runs from the left edge to x = dX
            // and the icon sits 50 px in from the left. Otherwise the strip runs from right + dX
            // to the right edge and the icon sits 50 px in from the right.
            if (dX > 0) {
                c.drawRect((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom(), paint);
                icon.setBounds(itemView.getLeft() + 50, iconTop, itemView.getLeft() + 50 + icon.getIntrinsicWidth(), iconBottom);
            } else {
                c.drawRect((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom(), paint);
                icon.setBounds(itemView.getRight() - 50 - icon.getIntrinsicWidth(), iconTop, itemView.getRight() - 50, iconBottom);
            }
            icon.draw(c);
            // Moves the row by dX, revealing the strip and icon in the gap it leaves.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
