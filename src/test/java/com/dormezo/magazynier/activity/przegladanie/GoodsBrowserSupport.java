package com.dormezo.magazynier.activity.przegladanie;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.app.Dialog;
import android.widget.TextView;

import com.dormezo.magazynier.R;

import com.dormezo.magazynier.model.orm.TowarDbVO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import app.db.dao.DatabaseWriter;
import app.db.dao.SqliteDao;
import app.ui.products.ProductDetailsDialog;

/**
 * Goods written to a fresh database, the goods browser started on them, and waiting for work the
 * app does off the main thread.
 */
public class GoodsBrowserSupport {
    public static final String BREAD = "5901234123457";
    public static final String JUICE_EAN13 = "0012345678905";

    public static Context saveGoods() {
        SqliteDao.helper = null;
        SqliteDao.database = null;
        Context context = RuntimeEnvironment.getApplication();
        DatabaseWriter writer = new DatabaseWriter(context).open();
        writer.saveProduct(goods(2, "CHLEB-ZYT", BREAD, "Chleb żytni 500 g"));
        writer.saveProduct(goods(6, "SOK-JABL", JUICE_EAN13, "Sok jabłkowy 1 l"));
        writer.close();
        return context;
    }

    /** Goods "Towar i" with symbol "Ti" and barcode "20000000000i", for each i from first to before last. */
    public static void saveNumberedGoods(Context context, int first, int last) {
        DatabaseWriter writer = new DatabaseWriter(context).open();
        for (int i = first; i < last; i++) {
            TowarDbVO goods = new TowarDbVO("20000000000" + i);
            goods.setId(i);
            goods.setSymbol("T" + i);
            goods.setNazwa("Towar " + i);
            writer.saveProduct(goods);
        }
        writer.close();
    }

    private static TowarDbVO goods(long id, String symbol, String barcode, String name) {
        TowarDbVO goods = new TowarDbVO(barcode);
        goods.setId(id);
        goods.setSymbol(symbol);
        goods.setNazwa(name);
        goods.setIlosc(new BigDecimal("35"));
        goods.setJednostkaMiary("szt");
        return goods;
    }

    public static ActivityController<PozycjeMagazynuPager> openBrowser() {
        ActivityController<PozycjeMagazynuPager> controller = Robolectric.buildActivity(PozycjeMagazynuPager.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static String shownProductName() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProductDetailsDialog && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.etNazwa)).getText().toString();
    }

    /**
     * The app's background tasks share one database connection, which may be closed under a
     * check that reads it at the same moment; such a read counts as not yet.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        app.document3.ServerTestSupport.idleUntil(() -> {
            try {
                return condition.call();
            } catch (IllegalStateException e) {
                return false;
            }
        });
    }
}
