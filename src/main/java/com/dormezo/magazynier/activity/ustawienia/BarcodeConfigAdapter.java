/*
 * Lists barcode configuration entries in a RecyclerView, each row showing the configuration text
 * and its formatted precision, and lets the user edit an entry in place. Tapping a row opens a
 * BarcodeConfigDialog on that same entry object. The dialog's accept handler writes the typed
 * values into the entry, and the adapter's override then either rejects the input with a snackbar
 * or saves it through BarcodeSettingsService and refreshes the list. The list is shared by
 * reference with BarcodeSwipeCallback, which removes entries from it directly.
 */
package com.dormezo.magazynier.activity.ustawienia;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;

import app.document3.BarcodeSettingsService;
import base.BaseActivity;
import app.prefs.CollectorUtils;
import app.prefs.FormatUtils;
import app.prefs.StringUtils;

import java.util.List;

public class BarcodeConfigAdapter extends RecyclerView.Adapter<BarcodeConfigAdapter.BarcodeViewHolder> {

    BaseActivity activityHost;
    View anchorView;
    List<UstawieniaBarcodeDbVO> items;
    /**
     * Created once per adapter from the host activity and used for every accepted edit.
     */
    BarcodeSettingsService repository;

    public BarcodeConfigAdapter(List<UstawieniaBarcodeDbVO> items, BaseActivity activityHost, View anchorView) {
        this.items = items;
        this.activityHost = activityHost;
        this.anchorView = anchorView;
        this.repository = new BarcodeSettingsService(this.activityHost);
    }

    @Override
    public BarcodeConfigAdapter.BarcodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ustawienia_barcode_configuration_item, null);
        return new BarcodeConfigAdapter.BarcodeViewHolder(v);
    }

    public void showEditDialog(UstawieniaBarcodeDbVO ustawienieBarcode) {
        final BarcodeConfigDialog alert = new BarcodeConfigDialog(activityHost, ustawienieBarcode) {

            @Override
            public void onClick(View v) {
                // super.onClick runs first: it copies the inputs into barcodeConfig and dismisses
                // the dialog, so the check below sees the new values and any snackbar appears on
                // anchorView rather than on the closed dialog.
                super.onClick(v);
                switch (v.getId()) {
                    case R.id.btnAkceptuj:
                        // A blank configuration or a precision that came back null blocks the
                        // save.
                        if (StringUtils.isEmpty(barcodeConfig.getKonfiguracja()) || barcodeConfig.getPrecyzja() == null) {
                            CollectorUtils.showSnackbar(anchorView, activityHost.getString(R.string.err_nie_mozna_dodac_pustych_danych));
                        } else {
                            repository.updateBarcodeSettings(barcodeConfig);
                            // Rebinds every row, which covers the edited entry without needing its
                            // position.
                            notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
        alert.show();
    }

    /**
     * Replaces the list reference without notifying, so the caller must call a notify method
     * afterwards.
     */
    public void setItems(List<UstawieniaBarcodeDbVO> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Appends to the shared list without notifying the RecyclerView, so the caller has to announce
     * the insertion.
     */
    public void addItem(UstawieniaBarcodeDbVO ustawienieBarcodeDbVO) {
        getItems().add(ustawienieBarcodeDbVO);
    }

    public List<UstawieniaBarcodeDbVO> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(BarcodeViewHolder viewHolder, int i) {
        // Reads the holder's current adapter position rather than the i argument.
        UstawieniaBarcodeDbVO entry = this.items.get(viewHolder.getAdapterPosition());

        viewHolder.titleView.setText(entry.getKonfiguracja());
        viewHolder.descriptionView.setText(FormatUtils.formatDecimal(entry.getPrecyzja()));
    }

    public class BarcodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View itemView;
        LinearLayout contentLayout;
        TextView titleView;
        TextView descriptionView;

        public BarcodeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.tvTytul);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tvOpis);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.llContent);
            itemView.setOnClickListener(this);
        }

        public LinearLayout getContentLayout() {
            return contentLayout;
        }

        public void onClick(View view) {
            // Looks the entry up by the holder's position at click time, so it follows rows that
            // shifted after a removal.
            showEditDialog(items.get(getAdapterPosition()));
        }
    }


}
