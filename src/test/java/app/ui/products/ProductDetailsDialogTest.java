package app.ui.products;

import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.openBrowser;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.shownProductName;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.przegladanie.PozycjeMagazynuPager;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import app.db.dao.DatabaseWriter;
import app.document3.GoodsService;
import app.document3.ServerTestSupport;
import stubs.server.WarehouseServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsDialogTest {
    private WarehouseServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scannedProductIsRefreshedFromTheServerAndAnEditIsSentBack() throws Exception {
        server = ServerTestSupport.startServer();
        Context context = ServerTestSupport.signIn(server);
        TowarDbVO milk = new TowarDbVO("5900512300108");
        milk.setId(1);
        milk.setSymbol("MLEKO-1L");
        milk.setNazwa("Mleko");
        milk.setIlosc(BigDecimal.ONE);
        milk.setJednostkaMiary("szt");
        DatabaseWriter writer = new DatabaseWriter(context).open();
        writer.saveProduct(milk);
        writer.close();
        PozycjeMagazynuPager browser = openBrowser().get();
        ((EditText) browser.findViewById(R.id.etSearchScanner)).setText("5900512300108");
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mleko", shownProductName());
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);

        dialog.findViewById(R.id.btnOdswiez).performClick();
        final TextView name = (TextView) dialog.findViewById(R.id.etNazwa);
        waitFor(() -> "Mleko 3,2% 1 l".equals(name.getText().toString()));
        assertEquals("kolor: biały\nwaga: 1.03 kg", ((TextView) dialog.findViewById(R.id.tvParametry)).getText().toString());
        assertEquals("120 szt", ((TextView) dialog.findViewById(R.id.tvStan)).getText().toString());

        name.setText("Mleko 2% 1 l");
        dialog.findViewById(R.id.btnZapisz).performClick();
        waitFor(() -> !server.goodsEdits.isEmpty());
        assertEquals("Mleko 2% 1 l", server.goodsEdits.get(0).get("nazwa"));
        waitFor(() -> "Mleko 2% 1 l".equals(new GoodsService(context).findGoodsByCode("5900512300108").getNazwa()));
    }
}
