/*
 * Lists goods receipt documents: it plugs the PRZYJECIE_TOWARU kind into the base list, takes the
 * shipping method from the przyjecieAkcja preference, and numbers new documents from the receipt
 * counter.
 */
package com.dormezo.magazynier.activity.nowydokument;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;

import app.document3.DocumentKind;
import app.documents.ui.DocumentAdapter;
import app.documents.ui.SearchableListAdapter;
import app.prefs.CollectorUtils;

import java.util.ArrayList;

/**
 * Ekran listy przyjęć
 */
public class PrzyjecieActivity extends BaseDocumentActivity {

    @Override
    protected SearchableListAdapter createAdapter() {
        // Called from the base onCreate after recyclerView has been found, so the adapter gets a
        // live view.
        return new DocumentAdapter(new ArrayList<>(), this, getDocumentType(), recyclerView);
    }

    @Override
    protected DocumentKind getDocumentType() {
        return DocumentKind.PRZYJECIE_TOWARU;
    }

    @Override
    public void setupLayout() {
        super.setContentView(R.layout.dokument_item_lista);

    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.tv_przyjecie);
    }

    @Override
    protected void applyShippingMethod(DokumentVO dokument) {
        // The preferred action for receipts is copied into the new document as its shipping
        // method.
        dokument.setSposobWysylki(CollectorUtils.getPref(this, AppSettings.przyjecieAkcja, Integer.class));
    }

    @Override
    protected void applyDocumentName(DokumentVO dokument) {
        Integer licznik = CollectorUtils.getPref(this, AppSettings.przyjecieLicznik, Integer.class);

        // The name is counter/MOB_PRZY/warehouse keeper, for example "12/MOB_PRZY/X" for counter
        // 12; the counter is then stored as 13, so each new receipt gets the next number.
        dokument.setNazwa(licznik + "/" + "MOB_PRZY" + "/" + CollectorUtils.getPref(this, AppSettings.nazwaMagazyniera, String.class));
        CollectorUtils.putPref(this, AppSettings.przyjecieLicznik, licznik.intValue() + 1);
    }


}
