/*
 * Exercises the product details dialog and the paged goods list against a running warehouse
 * server. The first test saves one product locally, finds it by typing its code, refreshes it from
 * the server and saves an edit back. It then checks both the server's record of edits and the
 * local database. The other tests open a browser over many numbered goods and check how the list
 * tab pages 25 rows at a time behind a final show-more row, across search text, threads and
 * fragment recreation.
 */
package app.ui.products;

import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.openBrowser;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.shownProductName;
import static com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.przegladanie.GoodsBrowserSupport;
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

    /**
     * Every test starts the server, directly or through browserOfThirtyTwoGoods, so it is stopped
     * here after each one.
     */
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
        // The product is written straight to the local database with its own writer, which is
        // closed before the browser opens.
        DatabaseWriter writer = new DatabaseWriter(context).open();
        writer.saveProduct(milk);
        writer.close();
        PozycjeMagazynuPager browser = openBrowser().get();
        ((EditText) browser.findViewById(R.id.etSearchScanner)).setText("5900512300108");
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mleko", shownProductName());
        // The dialog window spans the full width.
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);

        // The refresh button fetches the product from the server. The name, parameters and stock
        // change afterwards rather than at once, hence the wait.
        dialog.findViewById(R.id.btnOdswiez).performClick();
        final TextView name = (TextView) dialog.findViewById(R.id.etNazwa);
        waitFor(() -> "Mleko 3,2% 1 l".equals(name.getText().toString()));
        assertEquals("kolor: biały\nwaga: 1.03 kg", ((TextView) dialog.findViewById(R.id.tvParametry)).getText().toString());
        assertEquals("120 szt", ((TextView) dialog.findViewById(R.id.tvStan)).getText().toString());

        name.setText("Mleko 2% 1 l");
        // Saving sends the edited name to the server, which records it in goodsEdits. The local
        // copy, found again by its code, is expected to follow.
        dialog.findViewById(R.id.btnZapisz).performClick();
        waitFor(() -> !server.goodsEdits.isEmpty());
        assertEquals("Mleko 2% 1 l", server.goodsEdits.get(0).get("nazwa"));
        waitFor(() -> "Mleko 2% 1 l".equals(new GoodsService(context).findGoodsByCode("5900512300108").getNazwa()));
    }

    /** 32 goods: the list tab shows 25 and "show more" (its last row), which appends 7. */
    private ListView listOfThirtyTwoGoods(PozycjeMagazynuPager browser) throws Exception {
        // 26 adapter rows are the 25 goods of the first page plus the show-more row.
        final ListView list = (ListView) browser.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 26);
        return list;
    }

    private PozycjeMagazynuPager browserOfThirtyTwoGoods() throws Exception {
        server = ServerTestSupport.startServer();
        // saveNumberedGoods adds numbered goods, with bounds 10 and 40, beside those that
        // saveGoods stores.
        GoodsBrowserSupport.saveNumberedGoods(GoodsBrowserSupport.saveGoods(), 10, 40);
        return openBrowser().get();
    }

    @Test
    public void showMoreAppendsTheNextPageOfTheShownSearchNotOfUnsubmittedText() throws Exception {
        PozycjeMagazynuPager browser = browserOfThirtyTwoGoods();
        ListView list = listOfThirtyTwoGoods(browser);
        for (android.support.v4.app.Fragment tab : browser.getSupportFragmentManager().getFragments()) {
            // The search text is changed to xyz without submitting, so the list still shows the
            // earlier search.
            if (tab instanceof PagedSearchFragment) {
                ((PagedSearchFragment) tab).searchView.setQuery("xyz", false);
            }
        }
        // Row 25 is the show-more row. Clicking it must append the remaining 7 goods of the shown
        // search, reaching 32 rows, not a page for xyz.
        list.getAdapter().getView(25, null, list).performClick();
        waitFor(() -> list.getAdapter().getCount() == 32);
    }

    @Test
    public void theNextPageReachesTheShownListOnlyOnTheMainThread() throws Exception {
        ListView list = listOfThirtyTwoGoods(browserOfThirtyTwoGoods());
        list.getAdapter().getView(25, null, list).performClick();
        // The page loads on AsyncTask's serial executor, so it has been read once this has run.
        java.util.concurrent.CountDownLatch read = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        org.junit.Assert.assertTrue(read.await(10, java.util.concurrent.TimeUnit.SECONDS));
        // The page has been read, but the main thread has not run yet: a layout, as a scroll
        // makes, finds the rows it was told of.
        list.layout(0, 0, list.getWidth() + 1, list.getHeight() + 1);
        // The count reaching 32 confirms that the rows were applied once the main thread ran.
        waitFor(() -> list.getAdapter().getCount() == 32);
    }

    @Test
    public void aRecreatedListTabShowsTheGoodsItHolds() throws Exception {
        PozycjeMagazynuPager browser = browserOfThirtyTwoGoods();
        listOfThirtyTwoGoods(browser);
        android.support.v4.app.FragmentManager fragments = browser.getSupportFragmentManager();
        for (android.support.v4.app.Fragment tab : fragments.getFragments()) {
            if (tab instanceof products.ProductListFragment) {
                // Detaching and attaching with commitNow destroys and rebuilds the tab's view at
                // once. The new ListView must be given an adapter holding at least one page of
                // goods.
                fragments.beginTransaction().detach(tab).commitNow();
                fragments.beginTransaction().attach(tab).commitNow();
                final ListView list = (ListView) tab.getView().findViewById(R.id.listView);
                waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 25);
            }
        }
    }

    @Test
    public void showMoreAfterTheSameSearchOrANewMenuAppendsThePageAfterTheShownOnes() throws Exception {
        PozycjeMagazynuPager browser = browserOfThirtyTwoGoods();
        // More numbered goods, with bounds 40 and 70, are added so the search spans three pages.
        GoodsBrowserSupport.saveNumberedGoods(browser, 40, 70);
        PagedSearchFragment tab = null;
        for (android.support.v4.app.Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PagedSearchFragment) {
                tab = (PagedSearchFragment) fragment;
            }
        }
        final ListView list = (ListView) browser.findViewById(R.id.listView);
        tab.searchView.setQuery("towar", true);
        // Submitting towar fills 25 rows plus show-more; one show-more click makes 50 rows plus
        // that row, 51.
        waitFor(() -> list.isShown() && list.getAdapter().getCount() == 26);
        list.getAdapter().getView(25, null, list).performClick();
        waitFor(() -> list.getAdapter().getCount() == 51);
        // Resubmitting the same query and rebuilding the options menu must not reset the paging,
        // so show-more at row 50 still asks for the third page.
        tab.searchView.setQuery("towar", true);
        browser.invalidateOptionsMenu();
        waitFor(() -> true);
        list.getAdapter().getView(50, null, list).performClick();
        // 60 goods named "Towar": the third page brings the last 10, each once.
        waitFor(() -> list.getAdapter().getCount() == 61);
    }
}
