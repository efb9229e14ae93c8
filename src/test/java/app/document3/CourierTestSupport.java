/*
 * Test helpers for the courier tests. startCouriers runs a courier server on a free port and
 * stores its address under COURIER_SERVER. The other helpers save a courier configuration, a
 * finished document, a shipment and parcels through ShipmentService and DocumentDao. The
 * configuration's user name and password are the ones the server is started with. A shipment links
 * the document and the configuration by their ids, so document and config are called before
 * shipment. await drives the main looper for work that posts its results there.
 */
package app.document3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import java.io.IOException;
import java.util.Date;
import java.util.function.BooleanSupplier;

import app.db.dao.DocumentDao;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import courier.ui.CourierType;
import stubs.couriers.CourierServer;

/**
 * Courier stand-ins pointed at by the settings, and the stored records a shipment starts from.
 */
public class CourierTestSupport {

    public static CourierServer startCouriers(Context context) throws IOException {
        // Port 0 is passed and the address is built from getPort, so the settings hold whichever
        // port the server reports.
        CourierServer couriers = CourierServer.start(0, "kurier", "tajne");
        CollectorUtils.putPref(context, PrefKeys.COURIER_SERVER, "http://127.0.0.1:" + couriers.getPort());
        return couriers;
    }

    public static ZenbevexKonfiguracjaDbVO config(Context context, CourierType type) {
        ZenbevexKonfiguracjaDbVO config = new ZenbevexKonfiguracjaDbVO();
        // The configuration name is the type's name plus " magazyn", e.g. GLS gives "GLS magazyn".
        config.setNazwaKonfiguracji(type.name() + " magazyn");
        config.setTyp(type.getTyp());
        config.setNazwaUzytkownika("kurier");
        config.setHaslo("tajne");
        config.setNumer("A1B2C3");
        config.setNumerLicencjiApi("LIC-1");
        config.setNazwaFirmy("Hurtownia Nadawca");
        config.setAdres("Magazynowa 1");
        config.setKodPocztowy("00-950");
        config.setMiasto("Warszawa");
        config.setKraj("PL");
        config.setRodzajPaczki("11");
        new ShipmentService(context).saveConfig(config);
        return config;
    }

    public static DokumentVO document(Context context) {
        DokumentVO document = new DokumentVO();
        document.setRemoteId("101");
        document.setNazwa("FS 12/2026");
        document.setDataDokumentu(new Date());
        document.setStatus(DocumentService.DocumentStatus.ZREALIZOWANY.getCode());
        // The id returned by insert is put back on the document because shipment and parcel read
        // it through getId.
        document.setId(new DocumentDao(context).insert(document));
        return document;
    }

    public static ZenbevexWysylkaDbVO shipment(Context context, DokumentVO document, ZenbevexKonfiguracjaDbVO config, String recipient) {
        ZenbevexWysylkaDbVO shipment = new ZenbevexWysylkaDbVO();
        shipment.setDokumentId(document.getId());
        shipment.setKonfiguracjaId(config.getId());
        // With a null recipient the name and address fields stay unset; every caller in these
        // tests passes a name.
        if (recipient != null) {
            shipment.setNazwaFirmy(recipient);
            shipment.setAdres("Długa 5");
            shipment.setKodPocztowy("30-001");
            shipment.setMiasto("Kraków");
        }
        new ShipmentService(context).saveShipment(shipment);
        return shipment;
    }

    public static ZenbevexWysylkaPaczkaDbVO parcel(Context context, long documentId, int weight) {
        ZenbevexWysylkaPaczkaDbVO parcel = new ZenbevexWysylkaPaczkaDbVO();
        parcel.setDokumentId(documentId);
        // The description follows the weight: weight 3 gives "Karton 3".
        parcel.setOpis("Karton " + weight);
        parcel.setWaga(weight);
        new ShipmentService(context).savePackage(parcel);
        return parcel;
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 30 s. The condition is checked before each round, so one that already
        // holds returns at once without idling the looper.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // fail throws an AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end)
                fail("timed out");
            // Idling runs whatever has been posted to the main looper; the 10 ms sleep lets
            // background threads post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
