/*
 * Tests ShipmentService and ZebraPrinter against a courier server and a PrintConnect receiver,
 * both started before each test and stopped after it, with a finished document saved as the
 * shipment's base. The GLS tests check what is undone or kept when a step fails: a failure before
 * the confirm leaves nothing picked up and nothing printed, while a print failure after it keeps
 * the tracking numbers. The UPS test sends one parcel and then two. The print test checks that a
 * wake-up meant for another print does not start the print service a second time.
 */
package app.document3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import app.parcel.errors.ErrorMessages;
import app.receipt.ZebraPrinter;
import courier.ui.CourierType;
import stubs.couriers.CourierServer;
import stubs.printconnect.PrintConnect;
import stubs.server.WarehouseServer;

@RunWith(RobolectricTestRunner.class)
public class ShipmentServiceTest extends SignedInTest {
    private CourierServer couriers;
    private PrintConnect printer;
    private ShipmentService service;
    private DokumentVO document;

    @Before
    public void setUp() throws Exception {
        couriers = CourierTestSupport.startCouriers(context);
        printer = PrintConnect.start(RuntimeEnvironment.getApplication());
        service = new ShipmentService(context);
        document = CourierTestSupport.document(context);
    }

    @After
    public void tearDown() {
        // Both are stopped after every test, including the print test, which has already stopped
        // the printer itself.
        printer.stop();
        couriers.stop();
    }

    @Test
    public void glsErrorAfterTheConsignmentIsCreatedDeletesItAndTellsTheCodesText() {
        ZenbevexKonfiguracjaDbVO gls = CourierTestSupport.config(context, CourierType.GLS);
        // A caret cannot stand in a ZPL label, so GLS fails at the labels, after the insert.
        ZenbevexWysylkaDbVO shipment = CourierTestSupport.shipment(context, document, gls, "Firma ^A");
        List<ZenbevexWysylkaPaczkaDbVO> parcels = Arrays.asList(CourierTestSupport.parcel(context, document.getId(), 3));

        String error = service.sendShipment(gls, shipment, parcels, "");

        // The error must be the text stored for err_cons_parcel_label_problem, and the courier
        // must have no box being prepared, no picked-up consignment and no open session, with
        // nothing printed.
        assertEquals(ErrorMessages.messages.get("err_cons_parcel_label_problem"), error);
        assertTrue(couriers.glsPreparingBox.isEmpty());
        assertTrue(couriers.glsPickedUp.isEmpty());
        assertTrue("logged out", couriers.glsSessions.isEmpty());
        assertTrue(printer.printed.isEmpty());
    }

    @Test
    public void glsPrintFailureAfterTheConfirmKeepsTheShipmentAndStoresTheTrackingNumbers() {
        ZenbevexKonfiguracjaDbVO gls = CourierTestSupport.config(context, CourierType.GLS);
        ZenbevexWysylkaDbVO shipment = CourierTestSupport.shipment(context, document, gls, "Sklep Odbiorca");
        List<ZenbevexWysylkaPaczkaDbVO> parcels = Arrays.asList(CourierTestSupport.parcel(context, document.getId(), 3));
        // The label of the first tracking number cannot be written, so printing fails after the confirm.
        assertTrue(new File(AppPaths.getDataDir() + "10000000001.zpl").mkdir());

        String error = service.sendShipment(gls, shipment, parcels, "");

        // The error must name the label file and must not contain "Przechowalni"; the tracking
        // numbers the courier picked up must be on the stored package, and the session must be
        // closed.
        assertTrue(error, error.contains("10000000001.zpl") && !error.contains("Przechowalni"));
        assertEquals(couriers.glsPickedUp.get(0).trackingNumbers,
                Arrays.asList(service.getPackages(document.getId()).get(0).getNumerListuPrzewozowego()));
        assertTrue("logged out", couriers.glsSessions.isEmpty());
    }

    @Test
    public void aPrintWokenByAnotherPrintsResultDoesNotStartItsServiceAgain() throws Exception {
        // The printer is stopped before any print call, and each call below is then expected to
        // block until its thread reaches WAITING.
        printer.stop();
        Thread.sleep(100);
        String label = AppPaths.getDataDir() + "etykieta.zpl";
        Files.write(Paths.get(label), "^XA^FDKarton^FS^XZ".getBytes(StandardCharsets.UTF_8));
        // Services started so far are counted first; each of the two print calls may start its
        // service once, giving before + 2.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size();
        for (Runnable print : Arrays.<Runnable>asList(
                () -> ZebraPrinter.printGraphic(label, context, 400.0, 600.0, 1),
                () -> ZebraPrinter.printTemplate(label, context, "etykieta"))) {
            Thread thread = new Thread(print);
            thread.start();
            // The loop waits until the print thread reaches WAITING, so the notifyAll below
            // arrives while it is blocked.
            CourierTestSupport.await(() -> thread.getState() == Thread.State.WAITING);
            // Another print call's result arrives while this one still waits for its own.
            synchronized (ZebraPrinter.lock) {
                ZebraPrinter.lock.notifyAll();
            }
            // The interrupt ends the waiting call and join waits up to 10 s, so the next print
            // starts only after this one has finished.
            thread.interrupt();
            thread.join(10000);
        }
        // A print that started its service again after being woken by notifyAll would push the
        // count past before + 2.
        assertEquals(before + 2, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
    }

    @Test
    public void upsReadsOneParcelAsAnObjectAndSeveralAsAnArray() {
        ZenbevexKonfiguracjaDbVO ups = CourierTestSupport.config(context, CourierType.UPS);
        ZenbevexWysylkaDbVO shipment = CourierTestSupport.shipment(context, document, ups, "Sklep Odbiorca");

        // The single parcel weighs 2; the second send has parcels of 4 and 6, both with the same
        // order reference ZAM/7.
        List<ZenbevexWysylkaPaczkaDbVO> one = Arrays.asList(CourierTestSupport.parcel(context, document.getId(), 2));
        assertNull(service.sendShipment(ups, shipment, one, "ZAM/7"));
        List<ZenbevexWysylkaPaczkaDbVO> several = Arrays.asList(CourierTestSupport.parcel(context, document.getId(), 4),
                CourierTestSupport.parcel(context, document.getId(), 6));
        assertNull(service.sendShipment(ups, shipment, several, "ZAM/7"));

        assertEquals(Arrays.asList(2), couriers.upsShipments.get(0).weights);
        assertEquals(Arrays.asList(4, 6), couriers.upsShipments.get(1).weights);
        // Each parcel is expected to get the courier's tracking number in order, and the single
        // parcel's number must differ from the first of the pair.
        assertEquals(couriers.upsShipments.get(1).trackingNumbers,
                Arrays.asList(several.get(0).getNumerListuPrzewozowego(), several.get(1).getNumerListuPrzewozowego()));
        assertNotEquals(one.get(0).getNumerListuPrzewozowego(), several.get(0).getNumerListuPrzewozowego());
        // Every stored package must have a .gif label named after its tracking number in the data
        // directory, and three labels are printed in all: one plus two.
        for (ZenbevexWysylkaPaczkaDbVO parcel : service.getPackages(document.getId()))
            assertTrue(new File(AppPaths.getDataDir() + parcel.getNumerListuPrzewozowego() + ".gif").isFile());
        assertEquals(3, printer.printed.size());

        // The password is changed only on the configuration object passed in, and the courier's
        // authentication error text is expected back as the result.
        ups.setHaslo("zle");
        assertEquals("250002 - Invalid Authentication Information.", service.sendShipment(ups, shipment, one, "ZAM/7"));
    }
}
