/*
 * Robolectric tests of the document screen against the stub server from SignedInTest, whose
 * statusChanges and uploads lists the assertions read. openServerIssue goes from the issue list to
 * DokumentActivity and waits until the document has a local id and the pager adapter exists. tab
 * finds a pager fragment by class, and answerYes confirms the latest dialog. The tests cover
 * starting, finishing, refused upload, discarding, quantity edits, scanned and weighed codes, the
 * contractor choice, the PDF packing list and the always-one-count option.
 */
package com.dormezo.magazynier.activity.nowydokument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.TowarVO;
import com.dormezo.magazynier.activity.inwentaryzacja.InwentaryzacjaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import app.document2.DocumentHeaderFragment;
import app.document3.DocumentService;
import app.document3.ServerTestSupport;
import app.document3.SignedInTest;
import app.prefs.CollectorUtils;
import app.db.dao.BarcodeConfigDao;
import app.db.dao.DatabaseWriter;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;
import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;
import documents.DocumentPositionAdapter;
import documents.DocumentPositionsFragment;
import documents.ProductScanFragment;
import documents.ItemEditDialog;
import serialization.DocumentSerializer;

@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest extends SignedInTest {
    /**
     * The issue list shows the server's issues; the tapped one opens the document screen, which
     * starts it: status to the server, stored locally with its positions.
     */
    private DokumentActivity openServerIssue() throws Exception {
        WydanieActivity list = Robolectric.buildActivity(WydanieActivity.class).setup().get();
        // A fixed layout is given so the row's view holder exists for the tap.
        ServerTestSupport.idleUntil(() -> list.adapter.getItemCount() == 1);
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 480, 800);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DokumentActivity.class.getName(), opened.getComponent().getClassName());
        DokumentActivity screen = Robolectric.buildActivity(DokumentActivity.class, opened).setup().get();
        // Starting the document runs in the background; both the local id and the pager adapter
        // must exist before tabs are used.
        ServerTestSupport.idleUntil(() -> screen.getDocument().getId() != null && screen.pagerAdapter != null);
        return screen;
    }

    /**
     * Returns the first fragment of the given class, and fails the test with an AssertionError
     * naming the class if there is none.
     */
    private static <T extends Fragment> T tab(DokumentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Clicks the positive button of the most recent support AlertDialog; it must follow the action
     * that showed the dialog.
     */
    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTappedServerIssueIsStartedWithItsPositions() throws Exception {
        DokumentActivity screen = openServerIssue();
        // Starting sends status "10" first; the stored copy keeps remote id "101", the server's
        // two positions and the in-realisation status.
        assertEquals("10", server.statusChanges.get(0).get("statusId"));
        DokumentVO stored = new DocumentService(context).loadDocument(screen.getDocument().getId());
        assertEquals("101", stored.getRemoteId());
        assertEquals(2, stored.getPozycje().size());
        assertEquals(DocumentService.DocumentStatus.W_REALIZACJI.getCode(), stored.getStatus());
    }

    @Test
    public void theAddButtonStartsALocalDocumentNamedByTheCounter() {
        WydanieActivity list = Robolectric.buildActivity(WydanieActivity.class).setup().get();
        // The counter starts at 1 and names the document; the tap advances the stored counter to
        // 2.
        list.addButton.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        DokumentVO document = new DocumentSerializer().fromJson(opened.getStringExtra("dokument"), DokumentVO.class);
        assertEquals("1/MOB_WYD/Anna", document.getNazwa());
        assertEquals(Integer.valueOf(2), CollectorUtils.getPref(context, AppSettings.wydanieLicznik, Integer.class));
        assertTrue(new DocumentService(context).loadDocument(document.getId()).isLocal());
    }

    @Test
    public void finishingUploadsTheDocument() throws Exception {
        // Accepting zero counts lets finishing pass the counted-positions check, which otherwise
        // stops it, as the next test shows.
        CollectorUtils.putPref(context, AppSettings.acceptZeroCount, true);
        DokumentActivity screen = openServerIssue();
        tab(screen, DocumentHeaderFragment.class).getView().findViewById(R.id.btnZakoncz).performClick();
        answerYes();
        ServerTestSupport.idleUntil(() -> server.uploads.size() == 1);
        // The finish button hides once the upload is done; the result document number is stored
        // and the upload carries remote id "101".
        ServerTestSupport.idleUntil(() -> tab(screen, DocumentHeaderFragment.class).getView().findViewById(R.id.btnZakoncz).getVisibility() == View.GONE);
        assertNotNull(new DocumentService(context).loadDocument(screen.getDocument().getId()).getNumerDokumentuWynikowego());
        assertEquals("101", ((java.util.Map) server.uploads.get(0).get("document")).get("remoteId"));
    }

    @Test
    public void finishingChecksTheContractorAndTheCountedPositions() throws Exception {
        DokumentActivity screen = openServerIssue();
        DocumentHeaderFragment header = tab(screen, DocumentHeaderFragment.class);
        header.getView().findViewById(R.id.btnZakoncz).performClick();
        // The contractor is still set, so the uncounted positions stop the finish.
        ServerTestSupport.idleUntil(() -> context.getString(R.string.err_uzupelnij_pozycje).equals(snackbarText(screen)));
        // With contractor 0 the second click shows the contractor message instead, while positions
        // are still uncounted, so the contractor check comes first.
        screen.getDocument().setRenvotraId(0);
        header.getView().findViewById(R.id.btnZakoncz).performClick();
        ServerTestSupport.idleUntil(() -> context.getString(R.string.err_wybierz_kontrahenta).equals(snackbarText(screen)));
        assertTrue(server.uploads.isEmpty());
    }

    @Test
    public void discardSendsTheStatusBackAndDeletesTheLocalCopy() throws Exception {
        DokumentActivity screen = openServerIssue();
        Long id = screen.getDocument().getId();
        tab(screen, DocumentHeaderFragment.class).getView().findViewById(R.id.btnWycofaj).performClick();
        answerYes();
        ServerTestSupport.idleUntil(screen::isFinishing);
        // Index 1 is the discard's status "1"; index 0 was the start.
        assertEquals("1", server.statusChanges.get(1).get("statusId"));
        assertNull(new app.db.dao.DocumentDao(context).findById(id));
    }

    /**
     * Taps the first row of the positions tab, which opens its quantity dialog.
     */
    private static ItemEditDialog editFirstPosition(DokumentActivity screen) {
        // Page 1 is the positions tab; it is laid out so its first row exists, and tapping the row
        // opens the quantity dialog.
        screen.pager.setCurrentItem(1);
        DocumentPositionsFragment positions = tab(screen, DocumentPositionsFragment.class);
        positions.getView().measure(0, 0);
        positions.getView().layout(0, 0, 480, 800);
        android.support.v7.widget.RecyclerView list = positions.getView().findViewById(R.id.listView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llContent).performClick();
        return (ItemEditDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLongPressOnAPositionAsksToDeleteAndOpensNoQuantityDialog() throws Exception {
        DokumentActivity screen = openServerIssue();
        screen.pager.setCurrentItem(1);
        View positions = tab(screen, DocumentPositionsFragment.class).getView();
        positions.measure(0, 0);
        positions.layout(0, 0, 480, 800);
        View row = ((android.support.v7.widget.RecyclerView) positions.findViewById(R.id.listView))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llContent);
        // A down event, a second of looper time and an up event with the same down time form a
        // long press.
        long down = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The newest dialog must be the delete question, an AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void theCalculatorValueReachesTheQuantityField() throws Exception {
        DokumentActivity screen = openServerIssue();
        ItemEditDialog dialog = editFirstPosition(screen);
        // The value from request code 100 must land in the open dialog's quantity field.
        screen.onValueEntered(100, new BigDecimal("7"));
        assertEquals("7", ((EditText) dialog.findViewById(R.id.etIlosc)).getText().toString());
    }

    @Test
    public void aQuantityOverStockOnAnIssueAsksFirst() throws Exception {
        DokumentActivity screen = openServerIssue();
        ItemEditDialog dialog = editFirstPosition(screen);
        ((EditText) dialog.findViewById(R.id.etIlosc)).setText("100000");
        dialog.acceptButton.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof AlertDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aScannedCodeFindsItsPositionAndAsksTheQuantity() throws Exception {
        DokumentActivity screen = openServerIssue();
        screen.pager.setCurrentItem(2);
        ServerTestSupport.idleUntil(() -> true);
        // The scanned code matches a position of the document, so its quantity dialog opens and 2
        // is stored as the counted quantity.
        tab(screen, ProductScanFragment.class).onBarcodeRead("5900512300108");
        ItemEditDialog dialog = (ItemEditDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etIlosc)).setText("2");
        dialog.acceptButton.performClick();
        DokumentPozycjaDbVO line = new DocumentService(context).findFirstPosition(screen.getDocument().getId(), "5900512300108");
        assertEquals(0, new BigDecimal("2").compareTo(line.getIloscRzeczywista()));
    }

    @Test
    public void anUnknownWeighedCodeIsAddedAfterAsking() throws Exception {
        TowarDbVO cheese = new TowarDbVO();
        cheese.setId(30);
        cheese.setSymbol("SER");
        cheese.setNazwa("Ser gouda");
        cheese.setKodKreskowy("2112345");
        new DatabaseWriter(context).open().saveProduct(cheese);
        UstawieniaBarcodeDbVO config = new UstawieniaBarcodeDbVO();
        // The scanned code's first seven digits equal the stored product's code, and the precision
        // of 0.001 scales the quantity.
        config.setKonfiguracja("21SSSSS?????");
        config.setPrecyzja(new BigDecimal("0.001"));
        new BarcodeConfigDao(context).insert(config);
        DokumentActivity screen = openServerIssue();
        screen.pager.setCurrentItem(2);
        ServerTestSupport.idleUntil(() -> true);
        // The code matches no position, so adding it is asked; after the yes the document has a
        // third position with quantity 0.250.
        tab(screen, ProductScanFragment.class).onBarcodeRead("211234500250");
        answerYes();
        ServerTestSupport.idleUntil(() -> new DocumentService(context).loadDocument(screen.getDocument().getId()).getPozycje().size() == 3);
        DokumentPozycjaDbVO added = new DocumentService(context).findFirstPosition(screen.getDocument().getId(), "2112345");
        assertEquals(0, new BigDecimal("0.250").compareTo(added.getIloscRzeczywista()));
    }

    @Test
    public void theUploadRefusedByTheServerLeavesTheDocumentOpen() throws Exception {
        CollectorUtils.putPref(context, AppSettings.acceptZeroCount, true);
        DokumentActivity screen = openServerIssue();
        // A wrong password makes the server refuse; the upload message is shown, nothing is
        // recorded, and the status stays in realisation.
        CollectorUtils.putPref(context, AppSettings.password, "zle");
        tab(screen, DocumentHeaderFragment.class).getView().findViewById(R.id.btnZakoncz).performClick();
        answerYes();
        ServerTestSupport.idleUntil(() -> context.getString(R.string.tv_server_doc_file_upload).equals(snackbarText(screen)));
        assertTrue(server.uploads.isEmpty());
        assertEquals(DocumentService.DocumentStatus.W_REALIZACJI.getCode(), new DocumentService(context).loadDocument(screen.getDocument().getId()).getStatus());
    }

    @Test
    public void thePackingListOfASetIsWrittenAsPdf() throws Exception {
        DokumentActivity screen = openServerIssue();
        DocumentPositionAdapter adapter = new DocumentPositionAdapter(screen, screen.getDocument(), screen.getWindow().getDecorView());
        // The PDF is written into the app's data directory, and the file must start with the
        // "%PDF" header.
        adapter.generatePdf("lista.pdf", "Zestaw śniadaniowy", screen.getDocument().getPozycje());
        byte[] pdf = java.nio.file.Files.readAllBytes(new java.io.File(app.document3.AppPaths.getDataDir(), "lista.pdf").toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
    }

    @Test
    public void positionsAddedOnTheNewPositionScreenShowOnReturn() throws Exception {
        DokumentActivity screen = openServerIssue();
        screen.pager.setCurrentItem(1);
        // The add menu item opens the new-position screen; an item is added through
        // DocumentService while it is open.
        shadowOf(screen).clickMenuItem(R.id.action_add_new);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        TowarVO coffee = new TowarVO(product(40, "Kawa", "5901111000010"));
        new DocumentService(context).addItemToDocument(coffee, screen.getDocument());
        // Returning even with RESULT_CANCELED must reload the list, giving 2 + 1 = 3 rows with the
        // progress bar hidden.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, null);
        View positions = tab(screen, DocumentPositionsFragment.class).getView();
        assertEquals(3, ((android.support.v7.widget.RecyclerView) positions.findViewById(R.id.listView)).getAdapter().getItemCount());
        assertEquals(View.GONE, positions.findViewById(R.id.progressBarPos).getVisibility());
    }

    @Test
    public void theChosenContractorBecomesTheDefaultPartner() throws Exception {
        RenvotraDbVO bakery = new RenvotraDbVO();
        bakery.setId(4L);
        bakery.setNazwa("Piekarnia Rogalik");
        bakery.setSymbol("ROGALIK");
        new DatabaseWriter(context).open().saveContractor(bakery);
        DokumentActivity screen = openServerIssue();
        // A contractor picked with request code 1 and id 4 is stored as the default partner id.
        tab(screen, DocumentHeaderFragment.class).onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("renvotraId", 4L));
        assertEquals(Integer.valueOf(4), CollectorUtils.getPref(context, AppSettings.defaultParnerId, Integer.class));
    }

    /**
     * A stocktake takes every scan as a good of the catalogue: the quantity dialog, or a line of
     * one at once with "Zawsze ilość 1".
     */
    @Test
    public void aStocktakeCountsScannedCatalogueGoods() throws Exception {
        product(41, "Ryż", "5902222000020");
        InwentaryzacjaActivity list = Robolectric.buildActivity(InwentaryzacjaActivity.class).setup().get();
        list.findViewById(R.id.btnDodajPozycje).performClick();
        DokumentActivity screen = Robolectric.buildActivity(DokumentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        screen.pager.setCurrentItem(2);
        ServerTestSupport.idleUntil(() -> true);
        ProductScanFragment scanner = tab(screen, ProductScanFragment.class);
        // The first scan asks the quantity, and 2.5 is entered.
        scanner.onBarcodeRead("5902222000020");
        ItemEditDialog dialog = (ItemEditDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etIlosc)).setText("2.5");
        dialog.acceptButton.performClick();
        // With always one count on, the second scan adds a line of 1 at once, with no dialog. The
        // lines are not merged: two lines summing to 3.5.
        CollectorUtils.putPref(context, AppSettings.alwaysOneCount, true);
        scanner.onBarcodeRead("5902222000020");
        java.util.List<DokumentPozycjaDbVO> lines = new DocumentService(context).loadDocument(screen.getDocument().getId()).getPozycje();
        assertEquals(2, lines.size());
        assertEquals(0, new BigDecimal("3.5").compareTo(lines.get(0).getIloscRzeczywista().add(lines.get(1).getIloscRzeczywista())));
    }

    @Test
    public void theScanTabShowsAndTogglesAlwaysOneCount() throws Exception {
        // On the scan tab the option is visible and checked from the stored true; selecting it
        // unchecks it and stores false.
        CollectorUtils.putPref(context, AppSettings.alwaysOneCount, true);
        DokumentActivity screen = openServerIssue();
        screen.pager.setCurrentItem(2);
        ServerTestSupport.idleUntil(() -> true);
        android.view.MenuItem item = shadowOf(screen).getOptionsMenu().findItem(R.id.action_always_one_count);
        assertTrue(item.isVisible() && item.isChecked());
        screen.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        assertFalse(item.isChecked());
        assertFalse(CollectorUtils.getPref(context, AppSettings.alwaysOneCount, Boolean.class));
    }

    /**
     * Saves a catalogue product whose symbol is its upper-cased name and returns it.
     */
    private TowarDbVO product(long id, String name, String barcode) {
        TowarDbVO product = new TowarDbVO();
        product.setId(id);
        product.setSymbol(name.toUpperCase());
        product.setNazwa(name);
        product.setKodKreskowy(barcode);
        new DatabaseWriter(context).open().saveProduct(product);
        return product;
    }

    /**
     * Returns null while no snackbar is shown, so idleUntil keeps waiting.
     */
    static String snackbarText(DokumentActivity screen) {
        TextView text = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
