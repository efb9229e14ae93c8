/*
 * Binds a list of packages to RecyclerView rows showing description, weight with optional
 * dimensions, and waybill number. Tapping a row opens ZenbevexPaczkaEditDialog for that package,
 * unless the document status has reached PACZKA_WYSLANA, in which case a snackbar refuses the
 * edit. An accepted edit is saved through the adapter's ShipmentService and every row is redrawn.
 * The list is shared by reference with SwipeDeleteCallback, which removes entries from it
 * directly.
 */
package zenbevex;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import app.document3.DocumentService;
import app.document3.ShipmentService;
import base.BaseActivity;
import app.prefs.CollectorUtils;

import java.util.List;

public class ZenbevexPaczkaAdapter extends RecyclerView.Adapter<ZenbevexPaczkaAdapter.PaczkaViewHolder> {

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    List<ZenbevexWysylkaPaczkaDbVO> paczki;
    private final BaseActivity context;
    View rootView;
    /**
     * Its status decides whether rows can still be edited.
     */
    DokumentVO dokument;

    ShipmentService shipmentService;

    public ZenbevexPaczkaAdapter(BaseActivity context, List<ZenbevexWysylkaPaczkaDbVO> paczki, View rootView, DokumentVO dokument) {
        this.context = context;
        this.paczki = paczki;
        this.rootView = rootView;
        this.dokument = dokument;

        this.shipmentService = new ShipmentService(context);
    }

    public class PaczkaViewHolder extends RecyclerView.ViewHolder {

        LinearLayout content;
        TextView nameText;
        TextView weightSizeText;
        TextView numberText;

        final View itemRoot;

        public PaczkaViewHolder(View itemRoot) {
            super(itemRoot);
            this.itemRoot = itemRoot;

            nameText = (TextView)itemRoot.findViewById(R.id.tvNazwa);
            content = (LinearLayout)itemRoot.findViewById(R.id.llContent);
            weightSizeText = (TextView)itemRoot.findViewById(R.id.tvWagaRozmiar);
            numberText = (TextView)itemRoot.findViewById(R.id.tvNumerListu);
        }

        public LinearLayout getContent() {
            return content;
        }

        /**
         * The position is fixed in the listener when the row is bound, so rows must be rebound
         * after items shift or a tap opens the wrong package.
         */
        public void bindClickListener(final int position )  {
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Statuses are compared by code, so any status whose code is at or above
                    // PACZKA_WYSLANA blocks editing.
                    if (dokument.getStatus() >= DocumentService.DocumentStatus.PACZKA_WYSLANA.getCode()) {
                        CollectorUtils.showSnackbar(rootView, context.getString(R.string.err_nie_mozna_edytowac_wysylania_zenbevex_juz_zamowiony));
                    } else {
                        new ZenbevexPaczkaEditDialog(getActivity(), getPaczki().get(position)) {
                            @Override
                            public void onClick(View view) {
                                // The base handler runs first, so on a valid accept the package
                                // already holds the typed values when it is saved.
                                super.onClick(view);

                                if (view.getId() == R.id.btnAkceptuj) {

                                    shipmentService.savePackage(getPaczka());

                                    CollectorUtils.showSnackbar(rootView, getContext().getString(R.string.tv_zapisano));

                                    // Rebinding every row also refreshes the positions held by
                                    // each row's click listener.
                                    ZenbevexPaczkaAdapter.this.notifyDataSetChanged();
                                }
                            }
                        }.show();
                    }

                }
            });
        }
    }


    @Override
    public void onBindViewHolder(PaczkaViewHolder holder, int position) {

        // Called on every bind so the listener always carries the position the holder is shown at
        // now.
        holder.bindClickListener(position);

        ZenbevexWysylkaPaczkaDbVO paczka = paczki.get(position);

        holder.nameText.setText(paczka.getOpis());
        // Weight is shown in kg. For example, weight 5 with sizes 30, 20 and 10 reads 5kg
        // (30cm/20cm/10cm), while any null or zero size drops the bracket.
        holder.weightSizeText.setText(paczka.getWaga() + "kg");


        if (paczka.getRozmiarZ() != null && paczka.getRozmiarY() != null && paczka.getRozmiarX() != null &&
                paczka.getRozmiarZ() > 0 && paczka.getRozmiarY() > 0 && paczka.getRozmiarX() > 0) {
            holder.weightSizeText.append(" (" + paczka.getRozmiarX() + "cm/" + paczka.getRozmiarY() + "cm/" + paczka.getRozmiarZ() + "cm)");
        }

        // Cleared explicitly when missing, since a recycled holder would otherwise keep the
        // previous package's number.
        if (paczka.getNumerListuPrzewozowego() != null) {
            holder.numberText.setText(paczka.getNumerListuPrzewozowego());
        } else {
            holder.numberText.setText("");
        }

    }



    @Override
    public PaczkaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zenbevex_paczka_item, null);
        PaczkaViewHolder viewHolder = new PaczkaViewHolder(v);

        return viewHolder;
    }


    /**
     * Replaces the reference only; nothing is redrawn until a notify method is called.
     */
    public void setPaczki(List<ZenbevexWysylkaPaczkaDbVO> paczki) {
        this.paczki = paczki;
    }

    @Override
    public int getItemCount() {
        if (paczki == null) {
            return 0;
        } else {
            return paczki.size();
        }
    }

    public BaseActivity getActivity() {
        return context;
    }

    public List<ZenbevexWysylkaPaczkaDbVO> getPaczki() {
        return paczki;
    }



}
