/*
 * Lists warehouse transfer (MM) documents. Unlike the other kinds, it loads them through
 * getWarehouseTransfers without the warehouse preference, sets no shipping method, and names new
 * documents from its own counter.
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
import java.util.List;

public class PrzesuniecieMMActivity extends BaseDocumentActivity {
    @Override
    protected SearchableListAdapter createAdapter() {
        // recyclerView has already been found by the time the base onCreate calls this.
        return new DocumentAdapter(new ArrayList<>(), this, getDocumentType(), recyclerView);
    }

    @Override
    protected DocumentKind getDocumentType() {
        return DocumentKind.PRZESUNIECIE_MM;
    }

    @Override
    protected List<DokumentVO> loadItems(String query) {

        // Only the query is passed; no warehouse id filters transfers.
        return dataSource.getWarehouseTransfers(query);
    }

    @Override
    public void setupLayout() {
        super.setContentView(R.layout.dokument_item_lista);
    }

    @Override
    protected void applyShippingMethod(DokumentVO dokument) {
    }

    @Override
    protected void applyDocumentName(DokumentVO dokument) {
        Integer licznik = CollectorUtils.getPref(this, AppSettings.przesMMLicznik, Integer.class);

        // Builds the name as counter/MOB_PRZESMM/warehouse keeper; with a counter of 7 and keeper
        // X it gives "7/MOB_PRZESMM/X" and stores 8 for the next document.
        dokument.setNazwa(licznik + "/" + "MOB_PRZESMM" + "/" + CollectorUtils.getPref(this, AppSettings.nazwaMagazyniera, String.class));
        CollectorUtils.putPref(this, AppSettings.przesMMLicznik, licznik.intValue() + 1);
    }


    @Override
    public String getScreenTitle() {
        return getString(R.string.tv_przesunieciemm);
    }
}
