/*
 * Lists goods issue documents: it plugs the WYDANIE_TOWARU kind into the base list, takes the
 * shipping method from the wydanieAkcja preference, and numbers new documents from the issue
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
 * Ekran listy wydań
 */
public class WydanieActivity extends BaseDocumentActivity {

    @Override
    protected SearchableListAdapter createAdapter() {
        // Called from the base onCreate after recyclerView has been found, so the adapter gets a
        // live view.
        return new DocumentAdapter(new ArrayList<>(), this, getDocumentType(), recyclerView);
    }

    @Override
    protected DocumentKind getDocumentType() {
        return DocumentKind.WYDANIE_TOWARU;
    }

    @Override
    public void setupLayout() {
        super.setContentView(R.layout.dokument_item_lista);
    }

    @Override
    protected void applyShippingMethod(DokumentVO dokument) {
        // The preferred action for issues is copied into the new document as its shipping method.
        dokument.setSposobWysylki(CollectorUtils.getPref(this, AppSettings.wydanieAkcja, Integer.class));
    }

    @Override
    protected void applyDocumentName(DokumentVO dokument) {
        Integer licznik = CollectorUtils.getPref(this, AppSettings.wydanieLicznik, Integer.class);

        // The name is counter/MOB_WYD/warehouse keeper, for example "4/MOB_WYD/X" for counter 4;
        // the counter is then stored as 5, so each new issue gets the next number.
        dokument.setNazwa(licznik + "/" + "MOB_WYD" + "/" + CollectorUtils.getPref(this, AppSettings.nazwaMagazyniera, String.class));
        CollectorUtils.putPref(this, AppSettings.wydanieLicznik, licznik.intValue() + 1);
    }


    @Override
    public String getScreenTitle() {
        return getString(R.string.tv_wydanie);
    }


}
