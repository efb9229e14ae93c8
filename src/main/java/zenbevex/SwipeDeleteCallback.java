/*
 * Handles swipe-to-delete for the package list. A swipe asks for confirmation. A yes deletes the
 * package through ShipmentService, removes it from the adapter's list and updates the rows, while
 * a no brings the row back into view. While a row is swiped, onChildDraw paints an accent strip
 * and a delete icon in the space the row uncovers, then hands over to the default drawing. During
 * a drag it only recolours the held row. The callback edits the same list object that
 * ZenbevexPaczkaAdapter binds from, so both use the same indices.
 */
package zenbevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import app.document3.ShipmentService;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    final Context context;
    /**
     * Shared with the list's owner; its getPaczki list is read on every swipe and edited in place
     * on a confirmed deletion.
     */
    ZenbevexPaczkaAdapter adapter;

    public SwipeDeleteCallback(int dragDirs, int swipeDirs, Context c, ZenbevexPaczkaAdapter adapter) {
        super(dragDirs, swipeDirs);

        context = c;
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so drag gestures never reorder the list.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Position and package are captured now because the dialog answers later, and both button
        // handlers use these captured values rather than looking them up again.
        final int position = viewHolder.getAdapterPosition();
        final ZenbevexWysylkaPaczkaDbVO paczka = adapter.getPaczki().get(position);

        final ShipmentService shipmentService = new ShipmentService(context);

        // Not cancellable, so back or an outside tap cannot close it and the swiped row always
        // gets an explicit yes or no.
        new AlertDialog.Builder(context)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(context.getString(R.string.usuniecie_paczki_potwierdzenie))
            .setPositiveButton(context.getString(R.string.lbl_tak), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shipmentService.deletePackage(paczka.getId());
                    // Storage first, then the shared list, then the notification keeps stored
                    // data, list and shown rows in step; notifyItemRemoved animates the gap.
                    adapter.getPaczki().remove(position);
                    adapter.notifyItemRemoved(position);

                    // Rows after the removed one move up by one, and each holder's click listener
                    // keeps the position it was bound with, so those rows are rebound to pick up
                    // their new positions.
                    adapter.notifyItemRangeChanged(position, adapter.getItemCount());

                    dialog.dismiss();
                }
            })
            .setCancelable(false)

            .setNegativeButton(context.getString(R.string.lbl_nie), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After onSwiped the row stays off-screen; notifying a change rebinds it so it
                    // returns to its place.
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                }
            })
            .show();
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // swipe: paint the delete background and icon behind the item
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {


            View itemView = viewHolder.itemView;
            itemView.setBackground(context.getDrawable(R.drawable.item));
            Paint p = new Paint();
            Drawable d = context.getDrawable(R.mipmap.ic_delete_white);

            // The icon is centred vertically on the row: for top 100, bottom 200 and an icon 48
            // high, the middle is 150, so it spans 126 to 174.
            int drawableHeightStart = (itemView.getTop() + (itemView.getBottom() - itemView.getTop())/2) - (d.getIntrinsicHeight()/2);
            int drawableHeightEnd = (itemView.getTop() + (itemView.getBottom() - itemView.getTop())/2) + (d.getIntrinsicHeight()/2);

            p.setColor(context.getResources().getColor(R.color.accent));

            // Positive dX is a swipe to the right, so the strip runs from the row's left edge to
            // dX and the icon starts 50 px in from the left. Otherwise the strip covers the last
            // -dX pixels at the right edge; for right 720 and dX -200 that is 520 to 720, and a 48
            // wide icon sits at 622 to 670.
            if(dX>0){

                canvas.drawRect(itemView.getLeft(), itemView.getTop(), dX,itemView.getBottom(), p);


                d.setBounds(itemView.getLeft() + 50, drawableHeightStart, d.getIntrinsicWidth() + 50, drawableHeightEnd);

            } else {

                canvas.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), p);

                d.setBounds(itemView.getRight()-d.getIntrinsicWidth() - 50, drawableHeightStart, itemView.getRight() - 50, drawableHeightEnd);

            }

            d.draw(canvas);

            // The default drawing moves the row by dX after the strip and icon are painted, so
            // they show in the gap it leaves.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // drag: highlight the item while it is held
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {

            // The cast holds only while this callback is attached to a list backed by
            // ZenbevexPaczkaAdapter.
            ZenbevexPaczkaAdapter.PaczkaViewHolder holder = (ZenbevexPaczkaAdapter.PaczkaViewHolder)viewHolder;

            LinearLayout content = holder.getContent();

            // Accent-light while the row is held, back to the item drawable once it is released.
            if (isCurrentlyActive) {
                content.setBackgroundColor(context.getResources().getColor(R.color.accentLight));
            } else {
                content.setBackground(context.getDrawable(R.drawable.item));
            }
        }


    }
}
