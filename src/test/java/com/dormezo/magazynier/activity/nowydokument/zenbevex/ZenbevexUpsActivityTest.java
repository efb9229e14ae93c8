/*
 * Robolectric tests of the courier shipment screen, run signed in through SignedInTest, which
 * supplies context and the warehouse server stub. Before each test a stub courier server, a
 * PrintConnect printer stub, a GLS configuration and a document are set up through
 * CourierTestSupport, and both stubs are stopped afterwards. Tests open ZenbevexUpsActivity with
 * the shipment and document as JSON extras, drive the recipient and parcel dialogs, swipe
 * deletion, sending, printing and shipment deletion, then check what the courier stub received,
 * what the warehouse server was told, what ShipmentService reads back and which bytes reached the
 * printer.
 */
package com.dormezo.magazynier.activity.nowydokument.zenbevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import app.db.dao.SqliteDao;
import app.document3.AppPaths;
import app.document3.CourierTestSupport;
import app.document3.DocumentService;
import app.document3.ServerTestSupport;
import app.document3.SignedInTest;
import app.document3.ShipmentService;
import courier.ui.CourierType;
import serialization.DocumentSerializer;
import stubs.couriers.CourierServer;
import stubs.printconnect.PrintConnect;
import stubs.server.WarehouseServer;
import zenbevex.SwipeDeleteCallback;
import zenbevex.ZenbevexPaczkaAdapter;

@RunWith(RobolectricTestRunner.class)
public class ZenbevexUpsActivityTest extends SignedInTest {
    private CourierServer couriers;
    private PrintConnect printer;
    /**
     * Reads shipments and parcels back from storage, so assertions check what was saved and not
     * only what the screen shows.
     */
    private ShipmentService service;
    private ZenbevexKonfiguracjaDbVO gls;
    private DokumentVO document;

    @Before
    public void setUp() throws Exception {
        couriers = CourierTestSupport.startCouriers(context);
        printer = PrintConnect.start(RuntimeEnvironment.getApplication());
        service = new ShipmentService(context);
        gls = CourierTestSupport.config(context, CourierType.GLS);
        document = CourierTestSupport.document(context);
    }

    @After
    public void tearDown() {
        // Both stubs are stopped after every test because setUp starts new ones each time.
        printer.stop();
        couriers.stop();
    }

    /** Opens the screen as the document header does and waits for its parcels. */
    private ZenbevexUpsActivity open(ZenbevexWysylkaDbVO shipment) throws InterruptedException {
        // The shipment and document travel as JSON under "zenbevexWysylkaParam" and "dokument",
        // the same extras the document header passes.
        Intent intent = new Intent(context, ZenbevexUpsActivity.class)
                .putExtra("zenbevexWysylkaParam", new DocumentSerializer().toJson(shipment))
                .putExtra("dokument", new DocumentSerializer().toJson(document));
        ZenbevexUpsActivity activity = Robolectric.buildActivity(ZenbevexUpsActivity.class, intent).setup().get();
        // The list becoming visible is the sign that the parcels have loaded; the measure and
        // layout that follow create the row views that later lookups by adapter position need.
        CourierTestSupport.await(() -> activity.recyclerView.getVisibility() == View.VISIBLE);
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        return activity;
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void addParcel(ZenbevexUpsActivity activity, String description, String weight) throws InterruptedException {
        // The count is taken first so the wait below needs exactly one more row, since the new
        // parcel reaches the list asynchronously.
        int before = activity.adapter.getItemCount();
        activity.findViewById(R.id.btnDodajPaczke).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.etOpis, description);
        fill(dialog, R.id.etWaga, weight);
        dialog.findViewById(R.id.btnAkceptuj).performClick();
        CourierTestSupport.await(() -> activity.adapter.getItemCount() == before + 1);
    }

    private static void confirm() {
        // Presses the positive button of the newest alert dialog, then idles the main looper so
        // work posted by its handler has run before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String snackbar(ZenbevexUpsActivity activity) {
        // Idling first lets a snackbar posted by the click be shown; null means no snackbar text
        // view is present.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void sendsTheShipmentThroughGlsReportsTrackingNumbersAndPrintsTheLabels() throws Exception {
        ZenbevexWysylkaDbVO shipment = CourierTestSupport.shipment(context, document, gls, null);
        ZenbevexUpsActivity activity = open(shipment);

        activity.findViewById(R.id.tvOdbiorca).performClick();
        Dialog recipient = ShadowDialog.getLatestDialog();
        fill(recipient, R.id.etNazwaFirmy, "Sklep Odbiorca");
        fill(recipient, R.id.etAdres, "Długa 5");
        fill(recipient, R.id.etKodPocztowy, "30-001");
        fill(recipient, R.id.etMiasto, "Kraków");
        recipient.findViewById(R.id.btnAkceptuj).performClick();
        // The recipient label is expected to summarize the accepted dialog, starting with company
        // name and address.
        assertTrue(((TextView) activity.findViewById(R.id.tvOdbiorca)).getText().toString().startsWith("Sklep Odbiorca, Długa 5"));

        addParcel(activity, "Karton", "3");
        addParcel(activity, "Paleta", "40");
        addParcel(activity, "Koperta", "1");
        // Laying out again after the three additions ensures a view holder exists for the third
        // row.
        activity.recyclerView.layout(0, 0, 480, 800);
        // The swipe is simulated by calling onSwiped on the row at position 2, the 1 kg "Koperta",
        // and confirm() then accepts the deletion question, leaving 2 stored parcels.
        new SwipeDeleteCallback(0, 12, activity, activity.adapter)
                .onSwiped(activity.recyclerView.findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);
        confirm();
        assertEquals(2, service.getPackages(document.getId()).size());

        activity.findViewById(R.id.btnWyslij).performClick();
        CourierTestSupport.await(() -> DocumentService.DocumentStatus.PACZKA_WYSLANA.getCode().equals(activity.document.getStatus()));

        // The first GLS consignment carries the recipient name in "rname1", and weights 3 and 40
        // show the deleted envelope was not sent.
        CourierServer.Consignment sent = couriers.glsPickedUp.get(0);
        assertEquals("Sklep Odbiorca", sent.fields.get("rname1"));
        assertEquals(java.util.Arrays.asList(3, 40), sent.weights);
        // No open GLS session should remain once sending has finished.
        assertTrue("logged out", couriers.glsSessions.isEmpty());
        Map<String, String> reported = server.shipmentInfos.get(0);
        assertEquals("101", reported.get("dokumentId"));
        assertEquals("GLS", reported.get("carrier"));
        // The warehouse server is told the carrier and the tracking numbers joined with commas, in
        // the consignment's order.
        assertEquals(String.join(",", sent.trackingNumbers), reported.get("shipmentInfo"));
        List<ZenbevexWysylkaPaczkaDbVO> stored = service.getPackages(document.getId());
        // For each of the 2 parcels, the stored tracking number matches the consignment's in
        // order, and the label saved as "<tracking number>.zpl" in the data directory is byte for
        // byte the i-th print.
        for (int i = 0; i < 2; i++) {
            assertEquals(sent.trackingNumbers.get(i), stored.get(i).getNumerListuPrzewozowego());
            byte[] label = Files.readAllBytes(Paths.get(AppPaths.getDataDir() + sent.trackingNumbers.get(i) + ".zpl"));
            assertArrayEquals(label, printer.printed.get(i));
        }
        // Once sent, the send button is hidden so the shipment cannot be sent twice from this
        // screen.
        assertEquals(View.GONE, activity.findViewById(R.id.btnWyslij).getVisibility());

        activity.findViewById(R.id.btnDrukujEtykiete).performClick();
        CourierTestSupport.await(() -> DocumentService.DocumentStatus.PACZKA_WYSLANA_ETYKIETA.getCode().equals(activity.document.getStatus()));
        // Reprinting sends both labels again: 2 prints from sending plus 2 more make 4.
        assertEquals(4, printer.printed.size());
        // The new status is checked on a freshly loaded document too, so it must have been saved
        // and not only set on the screen's copy.
        assertEquals(DocumentService.DocumentStatus.PACZKA_WYSLANA_ETYKIETA.getCode(),
                new DocumentService(context).loadDocument(document.getId()).getStatus());
    }

    @Test
    public void anAcceptedRecipientIsStoredWithTheShipment() throws Exception {
        // The shipment starts with a recipient name, and only that field is edited before
        // accepting.
        ZenbevexUpsActivity activity = open(CourierTestSupport.shipment(context, document, gls, "Piekarnia Złoty Kłos"));
        activity.findViewById(R.id.tvOdbiorca).performClick();
        Dialog recipient = ShadowDialog.getLatestDialog();
        fill(recipient, R.id.etNazwaFirmy, "Piekarnia Złoty Kłos – rampa");
        recipient.findViewById(R.id.btnAkceptuj).performClick();
        assertEquals("Piekarnia Złoty Kłos – rampa", service.getShipment(document.getId()).getNazwaFirmy());
    }

    @Test
    public void sendingIsRefusedWithoutAParcelOrWithoutTheRecipient() throws Exception {
        ZenbevexUpsActivity activity = open(CourierTestSupport.shipment(context, document, gls, null));
        activity.findViewById(R.id.btnWyslij).performClick();
        // With no parcel, sending is refused first for the missing parcel, even though the
        // recipient is also missing.
        assertEquals(context.getString(R.string.err_nalezy_dadac_conajmniej_jedna_paczke), snackbar(activity));

        addParcel(activity, "Karton", "3");
        activity.findViewById(R.id.btnWyslij).performClick();
        assertEquals(context.getString(R.string.err_nalezy_podac_dane_odbiorcy), snackbar(activity));
        // Neither refusal may reach the courier: no box is prepared and nothing is picked up.
        assertTrue(couriers.glsPreparingBox.isEmpty() && couriers.glsPickedUp.isEmpty());
    }

    @Test
    public void theParcelsLoadedInTheBackgroundReachTheListOnTheMainThreadAndSendWaitsForThem() throws Exception {
        ZenbevexWysylkaDbVO shipment = CourierTestSupport.shipment(context, document, gls, "Sklep Odbiorca");
        CourierTestSupport.parcel(context, document.getId(), 3);
        Intent intent = new Intent(context, ZenbevexUpsActivity.class)
                .putExtra("zenbevexWysylkaParam", new DocumentSerializer().toJson(shipment))
                .putExtra("dokument", new DocumentSerializer().toJson(document));
        ActivityController<ZenbevexUpsActivity> controller = Robolectric.buildActivity(ZenbevexUpsActivity.class, intent);
        ZenbevexUpsActivity activity = controller.get();
        // Holding the database lock keeps the parcels' background load waiting.
        synchronized (SqliteDao.lock) {
            // Setup and the send click both happen while the parcel load is held, so send is
            // pressed before any parcel reaches the list.
            controller.setup();
            activity.findViewById(R.id.btnWyslij).performClick();
        }
        CourierTestSupport.await(() -> activity.adapter.getItemCount() == 1);
        // The held send must not go ahead on its own once the parcel appears.
        assertTrue(couriers.glsPreparingBox.isEmpty() && couriers.glsPickedUp.isEmpty());

        // A second parcel is stored so the reload after resume has a visible change to deliver.
        CourierTestSupport.parcel(context, document.getId(), 5);
        synchronized (SqliteDao.lock) {
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // For up to 30 seconds this polls while the list still shows one row and the main looper
        // has nothing pending; a count that changes while the looper is idle could only have
        // changed off the main thread.
        long end = System.currentTimeMillis() + 30000;
        while (activity.adapter.getItemCount() == 1 && shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertEquals("changed off the main thread", 1, activity.adapter.getItemCount());
        // The second parcel must still arrive once the looper delivers it.
        CourierTestSupport.await(() -> activity.adapter.getItemCount() == 2);
    }

    @Test
    public void aRowReboundToAParcelWithoutATrackingNumberShowsNone() throws Exception {
        ZenbevexWysylkaDbVO shipment = CourierTestSupport.shipment(context, document, gls, "Sklep Odbiorca");
        ZenbevexWysylkaPaczkaDbVO labelled = CourierTestSupport.parcel(context, document.getId(), 3);
        // Only the first parcel gets a tracking number; the second is stored without one.
        labelled.setNumerListuPrzewozowego("10000000001");
        service.savePackage(labelled);
        CourierTestSupport.parcel(context, document.getId(), 5);
        ZenbevexUpsActivity activity = open(shipment);

        // One view holder is bound to row 0 and then reused for row 1, so the number field must be
        // cleared to an empty text instead of keeping "10000000001".
        ZenbevexPaczkaAdapter.PaczkaViewHolder row = activity.adapter.onCreateViewHolder(activity.recyclerView, 0);
        TextView number = row.itemView.findViewById(R.id.tvNumerListu);
        activity.adapter.onBindViewHolder(row, 0);
        assertEquals("10000000001", number.getText().toString());
        activity.adapter.onBindViewHolder(row, 1);
        assertEquals("", number.getText().toString());
    }

    @Test
    public void deletingTheShipmentRemovesTheOneOfThisDocumentOnly() throws Exception {
        // A second document with its own shipment and one parcel must survive deleting this
        // document's shipment.
        DokumentVO other = CourierTestSupport.document(context);
        CourierTestSupport.shipment(context, other, gls, "Inny Odbiorca");
        CourierTestSupport.parcel(context, other.getId(), 5);
        ZenbevexWysylkaDbVO shipment = CourierTestSupport.shipment(context, document, gls, "Sklep Odbiorca");
        CourierTestSupport.parcel(context, document.getId(), 2);
        ZenbevexUpsActivity activity = open(shipment);

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        confirm();

        // After confirming, the screen closes, this document's shipment and parcels are gone, and
        // the other document still has its shipment and its 1 parcel.
        assertTrue(activity.isFinishing());
        assertNull(service.getShipment(document.getId()));
        assertTrue(service.getPackages(document.getId()).isEmpty());
        assertNotNull(service.getShipment(other.getId()));
        assertEquals(1, service.getPackages(other.getId()).size());
    }
}
