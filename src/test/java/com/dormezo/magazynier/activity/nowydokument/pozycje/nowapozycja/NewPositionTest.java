/*
 * Robolectric tests of the new-position screen of a goods issue document. Each test clears
 * SqliteDao's static helper and database, saves goods through DatabaseWriter, starts realization
 * of a new issue with DocumentService and opens NowaPozycjaActivity with that document's id as a
 * string extra. The tests then type into the screen's searchView and wait with
 * ServerTestSupport.idleUntil for the list adapter to reach a row count. The paging tests rely on
 * a first page of 25 rows and a next page that a layout run asks for, which is loaded on
 * AsyncTask's serial executor.
 */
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
        // Both static fields are reset before writing so the writer starts from SqliteDao's unset
        // state rather than whatever an earlier test in the same run left there.
        SqliteDao.helper = null;
        SqliteDao.database = null;
        Context context = RuntimeEnvironment.getApplication();
        DatabaseWriter writer = new DatabaseWriter(context).open();
        for (String name : new String[]{"Mleko łaciate", "Masło extra"}) {
            TowarDbVO towar = new TowarDbVO();
            // The id comes from the name length: "Mleko łaciate" has 13 characters and "Masło
            // extra" has 11, so ids 13 and 11, barcodes "59013" and "59011" and symbols "Mle" and
            // "Mas" are all distinct.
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
        // The id is read only after startRealization, because the screen is opened by the id of
        // the document that call handled.
        long id = document.getId();
        Intent intent = new Intent(context, NowaPozycjaActivity.class).putExtra("dokumentId", String.valueOf(id));
        NowaPozycjaActivity screen = Robolectric.buildActivity(NowaPozycjaActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.listView);
        // Both goods must be listed before searching, so the single row awaited below comes from
        // the filter and not from a half-loaded list.
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        ServerTestSupport.idleUntil(() -> screen.searchView != null);
        // The query has no "ł", yet the test expects it to narrow the list to "Mleko łaciate"
        // alone.
        screen.searchView.setQuery("laciate", false);
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Submitting the same query while it has exactly one hit is expected to open the quantity
        // dialog directly.
        screen.searchView.setQuery("laciate", true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ItemEditDialog);
        screen.onValueEntered(100, new BigDecimal("2.5"));
        // The expected text goes through FormatUtils.formatQuantity, so the check follows whatever
        // decimal format the app uses for 2.5.
        assertEquals(app.prefs.FormatUtils.formatQuantity(new BigDecimal("2.5")),
                ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etIlosc)).getText().toString());
    }

    /** The new-position screen of a new issue, over 30 goods named "Towar N" and a milk. */
    private static org.robolectric.android.controller.ActivityController<NowaPozycjaActivity> screenOfThirtyOneGoods() throws Exception {
        SqliteDao.helper = null;
        SqliteDao.database = null;
        Context context = RuntimeEnvironment.getApplication();
        DatabaseWriter writer = new DatabaseWriter(context).open();
        // Ids 10 to 40 give 31 goods: "Towar 10" to "Towar 39" plus the milk at id 40, one more
        // than the 25-row first page holds.
        for (int i = 10; i <= 40; i++) {
            TowarDbVO towar = new TowarDbVO();
            towar.setId(i);
            towar.setNazwa(i == 40 ? "Mleko łaciate" : "Towar " + i);
            towar.setSymbol("T" + i);
            towar.setKodKreskowy("590" + i);
            writer.saveProduct(towar);
        }
        writer.close();
        DokumentVO document = new DokumentVO();
        document.setNazwa("1/MOB_WYD/Anna");
        document.setTyp(DocumentKind.WYDANIE_TOWARU.getCode());
        document.setDataDokumentu(new Date());
        document.setPozycje(new ArrayList<>());
        new DocumentService(context).startRealization(document);
        Intent intent = new Intent(context, NowaPozycjaActivity.class).putExtra("dokumentId", String.valueOf(document.getId()));
        org.robolectric.android.controller.ActivityController<NowaPozycjaActivity> controller = Robolectric.buildActivity(NowaPozycjaActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.listView);
        // Both conditions are awaited together, since the first page and the search view can
        // become ready in either order.
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 25 && controller.get().searchView != null);
        return controller;
    }

    /** Scrolls to the last row, which asks for the next page two seconds later. */
    private static void scrollToTheEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Without this measure and layout pass the scroll is not applied, so the last row is never
        // laid out and no next page is asked for.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    /** Lets the page load asked for by a layout run two seconds later, and shows what it brought. */
    private static void loadTheNextPage() throws Exception {
        // Three seconds of main-looper time passes the two-second delay, so the page request has
        // been handed to its background task.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The page loads on AsyncTask's serial executor, so it has been read once this has run.
        java.util.concurrent.CountDownLatch read = new java.util.concurrent.CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this countdown runs only after
        // the page read queued before it; the assertion fails if that takes more than 10 seconds.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        assertTrue(read.await(10, java.util.concurrent.TimeUnit.SECONDS));
        // A final idle delivers the rows the read posted back to the main thread.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aSearchTypedWhileTheNextPageWaitsKeepsItsRows() throws Exception {
        NowaPozycjaActivity screen = screenOfThirtyOneGoods().get();
        RecyclerView list = screen.findViewById(R.id.listView);
        scrollToTheEnd(list);
        // The search is typed while the scroll's page request is still pending.
        screen.searchView.setQuery("laciate", false);
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        loadTheNextPage();
        // The late page must not be added to the search result, so the single milk row stays the
        // only one.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aResumedScreenShowsTheFirstPageAgain() throws Exception {
        org.robolectric.android.controller.ActivityController<NowaPozycjaActivity> controller = screenOfThirtyOneGoods();
        RecyclerView list = controller.get().findViewById(R.id.listView);
        scrollToTheEnd(list);
        loadTheNextPage();
        // 25 rows of the first page plus the 6 remaining goods make 31.
        assertEquals(31, list.getAdapter().getItemCount());
        // After pause and resume the list is expected to drop back from 31 rows to a fresh first
        // page of 25.
        controller.pause().resume();
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 25);
    }
}
