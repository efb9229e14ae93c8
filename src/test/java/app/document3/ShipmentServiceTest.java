package app.document3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import java.util.Arrays;
import java.util.List;

import app.parcel.errors.ErrorMessages;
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

        assertEquals(ErrorMessages.messages.get("err_cons_parcel_label_problem"), error);
        assertTrue(couriers.glsPreparingBox.isEmpty());
        assertTrue(couriers.glsPickedUp.isEmpty());
        assertTrue("logged out", couriers.glsSessions.isEmpty());
        assertTrue(printer.printed.isEmpty());
    }

    @Test
    public void upsReadsOneParcelAsAnObjectAndSeveralAsAnArray() {
        ZenbevexKonfiguracjaDbVO ups = CourierTestSupport.config(context, CourierType.UPS);
        ZenbevexWysylkaDbVO shipment = CourierTestSupport.shipment(context, document, ups, "Sklep Odbiorca");

        List<ZenbevexWysylkaPaczkaDbVO> one = Arrays.asList(CourierTestSupport.parcel(context, document.getId(), 2));
        assertNull(service.sendShipment(ups, shipment, one, "ZAM/7"));
        List<ZenbevexWysylkaPaczkaDbVO> several = Arrays.asList(CourierTestSupport.parcel(context, document.getId(), 4),
                CourierTestSupport.parcel(context, document.getId(), 6));
        assertNull(service.sendShipment(ups, shipment, several, "ZAM/7"));

        assertEquals(Arrays.asList(2), couriers.upsShipments.get(0).weights);
        assertEquals(Arrays.asList(4, 6), couriers.upsShipments.get(1).weights);
        assertEquals(couriers.upsShipments.get(1).trackingNumbers,
                Arrays.asList(several.get(0).getNumerListuPrzewozowego(), several.get(1).getNumerListuPrzewozowego()));
        assertNotEquals(one.get(0).getNumerListuPrzewozowego(), several.get(0).getNumerListuPrzewozowego());
        for (ZenbevexWysylkaPaczkaDbVO parcel : service.getPackages(document.getId()))
            assertTrue(new File(AppPaths.getDataDir() + parcel.getNumerListuPrzewozowego() + ".gif").isFile());
        assertEquals(3, printer.printed.size());

        ups.setHaslo("zle");
        assertEquals("250002 - Invalid Authentication Information.", service.sendShipment(ups, shipment, one, "ZAM/7"));
    }
}
