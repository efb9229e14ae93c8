/*
 * Robolectric tests of the document, stocktake and contractor lists, using the context and
 * signed-in state from SignedInTest. Helpers create local documents through DocumentService, give
 * RecyclerViews a 480x800 layout so view holders exist, find list fragments in the history pager,
 * and wait for background AsyncTask loads. Lists load 20 rows per page, and scrolling to the last
 * row asks for the next page after a delay. Several tests check that a search and a pending page
 * load don't mix their rows, and that search folds case and Polish letters.
 */
package com.dormezo.magazynier.activity.nowydokument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.activity.hisotriadokumentow.PrzegladanieDokumentowActivity;
import com.dormezo.magazynier.activity.inwentaryzacja.InwentaryzacjaActivity;
import com.dormezo.magazynier.activity.renvotra.RenvotraListaActivity;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;

import app.db.dao.DatabaseWriter;
import app.db.dao.DocumentDao;
import app.document3.DocumentKind;
import app.document3.DocumentService;
import app.document3.ServerTestSupport;
import app.document3.SignedInTest;

@RunWith(RobolectricTestRunner.class)
public class DocumentListsTest extends SignedInTest {
    /**
     * Stores a new local document of the given kind and name through startRealization and returns
     * the id it was given.
     */
    private long localDocument(DocumentKind kind, String name) {
        DokumentVO document = new DokumentVO();
        document.setNazwa(name);
        document.setTyp(kind.getCode());
        document.setDataDokumentu(new Date());
        // An empty, not null, position list is passed to the service.
        document.setPozycje(new ArrayList<>());
        new DocumentService(context).startRealization(document);
        return document.getId();
    }

    /**
     * measure(0, 0) uses UNSPECIFIED specs and the fixed layout binds rows; without a layout
     * findViewHolderForAdapterPosition finds no holder.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void aSearchOfOneLetterListsEverythingAndTwoLettersFilter() throws Exception {
        WydanieActivity list = Robolectric.buildActivity(WydanieActivity.class).setup().get();
        // The server supplies one issue; the test waits for both the search view and that row.
        ServerTestSupport.idleUntil(() -> list.searchView != null && list.adapter.getItemCount() == 1);
        // A two-letter query filters, and "qq" matches nothing, so the list empties.
        list.searchView.setQuery("qq", false);
        ServerTestSupport.idleUntil(() -> list.adapter.getItemCount() == 0);
        // A single letter does not filter, so the one issue returns.
        list.searchView.setQuery("q", false);
        ServerTestSupport.idleUntil(() -> list.adapter.getItemCount() == 1);
    }

    @Test
    public void historyListsAKindAndDeletesAfterAsking() throws Exception {
        long id = localDocument(DocumentKind.PRZYJECIE_TOWARU, "1/MOB_PRZY/Anna");
        PrzegladanieDokumentowActivity history = Robolectric.buildActivity(PrzegladanieDokumentowActivity.class).setup().get();
        // The tab exists only after the pager created it, and its count is read after a layout.
        ServerTestSupport.idleUntil(() -> receiptsTab(history) != null
                && laidOut(receiptsTab(history).getView().findViewById(R.id.listView)).getAdapter().getItemCount() == 1);
        RecyclerView list = laidOut(receiptsTab(history).getView().findViewById(R.id.listView));
        // A long press asks before deleting; confirming must remove the document from the
        // database.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerTestSupport.idleUntil(() -> new DocumentDao(context).findById(id) == null);
    }

    /**
     * Returns the receipts list fragment once its view exists, and null before the pager has made
     * it.
     */
    private static app.document.DocumentListFragment receiptsTab(PrzegladanieDokumentowActivity history) {
        for (android.support.v4.app.Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.document.DocumentListFragment && fragment.getView() != null
                    && ((app.document.DocumentListFragment) fragment).getDocumentType() == DocumentKind.PRZYJECIE_TOWARU) {
                return (app.document.DocumentListFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void stocktakeListsItsDocumentsAndStartsANewOne() throws Exception {
        localDocument(DocumentKind.INWENTARYZACJA, "7/MOB_INW/Anna");
        InwentaryzacjaActivity stocktake = Robolectric.buildActivity(InwentaryzacjaActivity.class).setup().get();
        ServerTestSupport.idleUntil(() -> ((RecyclerView) stocktake.findViewById(R.id.listView)).getAdapter().getItemCount() == 1);
        // The add button of the stocktake list opens a new document whose JSON carries the
        // generated name and the kind's code.
        stocktake.findViewById(R.id.btnDodajPozycje).performClick();
        Intent opened = shadowOf(stocktake).getNextStartedActivity();
        assertTrue(opened.getStringExtra("dokument").contains("1/MOB_INW/Anna"));
        assertEquals(String.valueOf(DocumentKind.INWENTARYZACJA.getCode()), opened.getStringExtra("typDokumentu"));
    }

    @Test
    public void theStocktakeListLoadsTheNextPageAtItsEnd() throws Exception {
        // Twenty-one documents give a first page of 20; scrolling to position 19, the last row,
        // asks for the 21st.
        for (int i = 1; i <= 21; i++) {
            localDocument(DocumentKind.INWENTARYZACJA, i + "/MOB_INW/Anna");
        }
        InwentaryzacjaActivity stocktake = Robolectric.buildActivity(InwentaryzacjaActivity.class).setup().get();
        RecyclerView list = stocktake.findViewById(R.id.listView);
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        laidOut(list);
        // Two seconds of main-looper time let the delayed page request run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void historySearchIgnoresPolishLetters() {
        localDocument(DocumentKind.PRZYJECIE_TOWARU, "Dostawa Łódź Śrubka");
        // A lower-case query with Polish letters finds the mixed-case name.
        assertEquals(1, new DocumentService(context).findDocuments("łódź śrubka", 0, DocumentKind.PRZYJECIE_TOWARU).size());
    }

    @Test
    public void aRenamedDocumentIsFoundByItsNewNameAndContractor() {
        DocumentService service = new DocumentService(context);
        DokumentVO document = service.loadDocument(localDocument(DocumentKind.PRZYJECIE_TOWARU, "PZ/ŁÓDŹ/3/2026"));
        document.setNazwa("PZ/77/2026");
        document.setRenvotra("Ogrodnictwo Różany Gaj");
        service.saveDocument(document);
        // After the rename the new name and the contractor are searchable; "rozany" finds
        // "Różany", so diacritics are folded, and "lodz" no longer finds the old name.
        assertEquals(1, service.findDocuments("pz/77", 0, DocumentKind.PRZYJECIE_TOWARU).size());
        assertEquals(1, service.findDocuments("rozany", 0, DocumentKind.PRZYJECIE_TOWARU).size());
        assertEquals(0, service.findDocuments("lodz", 0, DocumentKind.PRZYJECIE_TOWARU).size());
    }

    @Test
    public void historyPagesAgainAfterASearchReloadedTheList() throws Exception {
        // Twenty-two receipts: 20 on the first page and 22 after scrolling to the end.
        for (int i = 1; i <= 22; i++) {
            localDocument(DocumentKind.PRZYJECIE_TOWARU, i + "/MOB_PRZY/Anna");
        }
        PrzegladanieDokumentowActivity history = Robolectric.buildActivity(PrzegladanieDokumentowActivity.class).setup().get();
        ServerTestSupport.idleUntil(() -> receiptsTab(history) != null && receiptsTab(history).getAdapter().getItemCount() == 20);
        RecyclerView list = receiptsTab(history).getView().findViewById(R.id.listView);
        scrollToTheEnd(list, 22);
        android.support.v7.widget.SearchView search = (android.support.v7.widget.SearchView)
                shadowOf(history).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // "xq" empties the list; "mob_przy" matches all 22 but shows only the first 20 again.
        search.setQuery("xq", false);
        ServerTestSupport.idleUntil(() -> searched(list, 0));
        search.setQuery("mob_przy", false);
        ServerTestSupport.idleUntil(() -> searched(list, 20));
        // Closing the search reloads the first 20, and scrolling must then load the remaining 2
        // again, so paging restarts after the reload.
        search.findViewById(R.id.search_close_btn).performClick();
        ServerTestSupport.idleUntil(() -> searched(list, 20));
        scrollToTheEnd(list, 22);
    }

    /** Every search has shown its rows (the list is hidden, and not laid out, while one runs). */
    private static boolean searched(RecyclerView list, int rows) {
        // An active task on the AsyncTask pool means a search or page is still loading.
        if (((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return false;
        }
        // Delivers finished results to the main thread before the rows are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.isShown() && laidOut(list).getAdapter().getItemCount() == rows;
    }

    /**
     * Scrolls to the last loaded row, lets the delayed page request run, and waits until the list
     * holds the given count.
     */
    private static void scrollToTheEnd(RecyclerView list, int loaded) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        laidOut(list);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == loaded);
    }

    @Test
    public void contractorPickerReturnsTheTappedContractor() throws Exception {
        // Two contractors with ids 1 and 2; tapping the second row must return id 2 with
        // RESULT_OK.
        DatabaseWriter writer = new DatabaseWriter(context).open();
        for (long i = 1; i <= 2; i++) {
            RenvotraDbVO contractor = new RenvotraDbVO();
            contractor.setId(i);
            contractor.setNazwa("Hurtownia " + i);
            contractor.setSymbol("H" + i);
            writer.saveContractor(contractor);
        }
        writer.close();
        Intent intent = new Intent(context, RenvotraListaActivity.class).putExtra("dokumentId", 5L);
        RenvotraListaActivity picker = Robolectric.buildActivity(RenvotraListaActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.listView);
        ServerTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        laidOut(list).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llContent).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2L, shadowOf(picker).getResultIntent().getLongExtra("renvotraId", 0));
    }

    /** The contractor picker over 25 wholesalers, "Hurtownia 10" to "Hurtownia 34", 20 shown. */
    private RenvotraListaActivity pickerOfTwentyFiveContractors() throws Exception {
        DatabaseWriter writer = new DatabaseWriter(context).open();
        for (long i = 10; i < 35; i++) {
            RenvotraDbVO contractor = new RenvotraDbVO();
            contractor.setId(i);
            contractor.setNazwa("Hurtownia " + i);
            contractor.setSymbol("H" + i);
            // Only contractor 34 gets a hyphenated tax number, for the highlight test; the others
            // get an empty one.
            contractor.setNip(i == 34 ? "1-2-3-456" : "");
            writer.saveContractor(contractor);
        }
        writer.close();
        Intent intent = new Intent(context, RenvotraListaActivity.class).putExtra("dokumentId", 5L);
        RenvotraListaActivity picker = Robolectric.buildActivity(RenvotraListaActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.listView);
        // The options menu is awaited too, since searchOf reads the search action from it.
        ServerTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20
                && shadowOf(picker).getOptionsMenu() != null);
        return picker;
    }

    private static android.support.v7.widget.SearchView searchOf(Activity screen) {
        return (android.support.v7.widget.SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView();
    }

    /** Lets the page that a layout asked for load two seconds later, and shows it. */
    private static void loadTheNextPage() throws Exception {
        // Three seconds cover the two-second delay before the page request starts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The page loads on AsyncTask's serial executor, so it has been read once this has run.
        java.util.concurrent.CountDownLatch read = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        assertTrue(read.await(10, java.util.concurrent.TimeUnit.SECONDS));
        // Runs the page's result delivery on the main thread so its rows, if any, are added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aContractorSearchFinishedWhileTheNextPageWaitsKeepsItsRows() throws Exception {
        RenvotraListaActivity picker = pickerOfTwentyFiveContractors();
        RecyclerView list = picker.findViewById(R.id.listView);
        // Scrolling to row 19 asks for the next page, and the search runs before that page
        // arrives.
        laidOut(list).scrollToPosition(19);
        laidOut(list);
        searchOf(picker).setQuery("xq", false);
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        loadTheNextPage();
        // The page arriving after the search must not add rows to its empty result.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theContractorsNextPageFollowsTheCleanedSearch() throws Exception {
        RenvotraListaActivity picker = pickerOfTwentyFiveContractors();
        RecyclerView list = picker.findViewById(R.id.listView);
        // This query still matches all 25 contractors; the first page shows 20 and the next page
        // must add the other 5.
        searchOf(picker).setQuery("hurtownia q", false);
        ServerTestSupport.idleUntil(() -> list.isShown() && list.getAdapter().getItemCount() == 20);
        laidOut(list).scrollToPosition(19);
        laidOut(list);
        loadTheNextPage();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void aSearchedNumberIsMarkedPastEveryHyphenBeforeIt() throws Exception {
        RenvotraListaActivity picker = pickerOfTwentyFiveContractors();
        RecyclerView list = picker.findViewById(R.id.listView);
        // "3456" matches the tax number "1-2-3-456" only if hyphens are skipped. The highlight
        // must run from the first matched digit, 3, through the hyphen after it to the end, giving
        // "3-456".
        searchOf(picker).setQuery("3456", false);
        ServerTestSupport.idleUntil(() -> list.isShown() && list.getAdapter().getItemCount() == 1);
        android.text.Spanned nip = (android.text.Spanned) ((android.widget.TextView) laidOut(list)
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvNip)).getText();
        android.text.style.BackgroundColorSpan mark = nip.getSpans(0, nip.length(), android.text.style.BackgroundColorSpan.class)[0];
        assertEquals("3-456", nip.subSequence(nip.getSpanStart(mark), nip.getSpanEnd(mark)).toString());
    }

    @Test
    public void aStocktakeSearchFinishedWhileTheNextPageWaitsKeepsItsRows() throws Exception {
        // The stocktake list follows the same rule as the contractor picker: a search finished
        // while the next page waits keeps its rows.
        for (int i = 1; i <= 21; i++) {
            localDocument(DocumentKind.INWENTARYZACJA, i + "/MOB_INW/Anna");
        }
        InwentaryzacjaActivity stocktake = Robolectric.buildActivity(InwentaryzacjaActivity.class).setup().get();
        RecyclerView list = stocktake.findViewById(R.id.listView);
        ServerTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 20 && shadowOf(stocktake).getOptionsMenu() != null);
        laidOut(list).scrollToPosition(19);
        laidOut(list);
        searchOf(stocktake).setQuery("xq", false);
        ServerTestSupport.idleUntil(() -> searched(list, 0));
        loadTheNextPage();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The issues tab that a tab change loaded (the pager may hold a second, empty one). */
    private static app.document.DocumentListFragment issuesTab(PrzegladanieDokumentowActivity history) {
        for (android.support.v4.app.Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.document.DocumentListFragment && fragment.getView() != null
                    && ((app.document.DocumentListFragment) fragment).getDocumentType() == DocumentKind.WYDANIE_TOWARU
                    && searched(fragment.getView().findViewById(R.id.listView), 3)) {
                return (app.document.DocumentListFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void aHistoryPageAskedForBeforeATabChangeLeavesTheNewTabAlone() throws Exception {
        // Twenty-two receipts fill more than one page; three issues fit on one.
        for (int i = 1; i <= 22; i++) {
            localDocument(DocumentKind.PRZYJECIE_TOWARU, i + "/MOB_PRZY/Anna");
        }
        for (int i = 1; i <= 3; i++) {
            localDocument(DocumentKind.WYDANIE_TOWARU, i + "/MOB_WYD/Anna");
        }
        PrzegladanieDokumentowActivity history = Robolectric.buildActivity(PrzegladanieDokumentowActivity.class).setup().get();
        ServerTestSupport.idleUntil(() -> receiptsTab(history) != null && receiptsTab(history).getAdapter().getItemCount() == 20);
        RecyclerView receipts = receiptsTab(history).getView().findViewById(R.id.listView);
        // Scrolling the receipts to row 19 asks for their next page just before the tab change.
        laidOut(receipts).scrollToPosition(19);
        laidOut(receipts);
        ((android.support.v4.view.ViewPager) history.findViewById(R.id.pager)).setCurrentItem(DocumentKind.WYDANIE_TOWARU.getIndex());
        ServerTestSupport.idleUntil(() -> issuesTab(history) != null);
        app.document.DocumentListFragment issues = issuesTab(history);
        loadTheNextPage();
        // The receipts page arriving after the change must leave the issues tab at its 3 rows.
        assertEquals(3, issues.getAdapter().getItemCount());
    }

    @Test
    public void aReboundIssueRowShowsNoDeadlineOfTheDocumentBefore() throws Exception {
        WydanieActivity issues = Robolectric.buildActivity(WydanieActivity.class).setup().get();
        ServerTestSupport.idleUntil(() -> issues.adapter.getItemCount() == 1);
        RecyclerView list = laidOut(issues.recyclerView);
        android.widget.TextView deadline = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTermin);
        // The server's issue has a deadline, so the row shows text.
        assertTrue(deadline.getText().length() > 0);
        DokumentVO withoutDeadline = new DokumentVO();
        withoutDeadline.setNazwa("1/MOB_WYD/Anna");
        withoutDeadline.setDataDokumentu(new Date());
        // A mutable list is passed, and after a rebind with a document lacking a deadline the
        // field must be empty, not left with the previous text.
        issues.adapter.setItems(new ArrayList<>(java.util.Collections.singletonList(withoutDeadline)));
        issues.adapter.notifyDataSetChanged();
        deadline = laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTermin);
        assertEquals("", deadline.getText().toString());
    }
}
