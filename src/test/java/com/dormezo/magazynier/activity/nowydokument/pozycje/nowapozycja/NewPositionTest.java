package com.dormezo.magazynier.activity.nowydokument.pozycje.nowapozycja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import app.db.dao.DatabaseWriter;
import app.db.dao.SqliteDao;
import app.document3.DocumentKind;
import app.document3.DocumentService;
import app.document3.ServerTestSupport;
import documents.ItemEditDialog;

@RunWith(RobolectricTestRunner.class)
public class NewPositionTest {

    @Test
    public void newPositionSearchOpensTheQuantityDialogForASingleHit() throws Exception {
        SqliteDao.helper = null;
        SqliteDao.database = null;
        Context context = RuntimeEnvironment.getApplication();
        DatabaseWriter writer = new DatabaseWriter(context).open();
        for (String name : new String[]{"Mleko łaciate", "Masło extra"}) {
            TowarDbVO towar = new TowarDbVO();
            towar.setId(name.length());
            towar.setNazwa(name);
            towar.setSymbol(name.substring(0, 3));
            towar.setKodKreskowy("590" + name.length());
            towar.setIlosc(BigDecimal.TEN);
            writer.saveProduct(towar);
        }
        writer.close();
        DokumentVO document = new DokumentVO();
        document.setNazwa("1/MOB_WYD/Anna");
        document.setTyp(DocumentKind.WYDANIE_TOWARU.getCode());
        document.setDataDokumentu(new Date());
        document.setPozycje(new ArrayList<>());
        new DocumentService(context).startRealization(document);
        long id = document.getId();
        Intent intent = new Intent(context, NowaPozycjaActivity.class).putExtra("dokumentId", String.valueOf(id));
        NowaPozycjaActivity screen = Robolectric.buildActivity(NowaPozycjaActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.listView);
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        ServerTestSupport.idleUntil(() -> screen.searchView != null);
        screen.searchView.setQuery("laciate", false);
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        screen.searchView.setQuery("laciate", true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ItemEditDialog);
        screen.onValueEntered(100, new BigDecimal("2.5"));
        assertEquals(app.prefs.FormatUtils.formatQuantity(new BigDecimal("2.5")),
                ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etIlosc)).getText().toString());
    }
}
