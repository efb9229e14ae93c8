/*
 * Swipe handling for the courier configuration list. Dragging is refused, and a swipe opens a
 * yes/no dialog that cannot be dismissed. Yes deletes the configuration through ShipmentService by
 * its id, then removes it from the adapter's list and notifies the removal. No asks the adapter to
 * rebind the row so the swiped view comes back. The position and configuration are captured at
 * swipe time and used later in both button callbacks.
 */
package courier.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;

import app.document3.ShipmentService;

/**
 * A swiped courier configuration is deleted after a question; "no" puts the row back.
 */
public class KurierSwipeCallback extends ItemTouchHelper.SimpleCallback {

    private final Context context;
    private final KurierConfigAdapter adapter;

    public KurierSwipeCallback(int dragDirs, int swipeDirs, Context context, KurierConfigAdapter adapter) {
        super(dragDirs, swipeDirs);
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so rows cannot be reordered by dragging.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Read once here; both dialog listeners use this captured position.
        final int position = viewHolder.getAdapterPosition();
        final ZenbevexKonfiguracjaDbVO config = adapter.getItems().get(position);
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(context.getString(R.string.usuniecie_konfiguracji_kuriera_potwierdzenie, config.getNazwaKonfiguracji()))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.lbl_tak), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored row is deleted first, then the list entry is removed.
                        new ShipmentService(context).deleteConfig(config.getId());
                        // The list shrinks before notifyItemRemoved, so the adapter's count
                        // already matches when the RecyclerView asks for it.
                        adapter.getItems().remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                })
                .setNegativeButton(context.getString(R.string.lbl_nie), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinding the unchanged row brings back the view that ItemTouchHelper
                        // swiped off screen.
                        adapter.notifyItemChanged(position);
                    }
                })
                .show();
    }
}
