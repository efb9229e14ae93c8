/*
 * Round-trip tests of the app's SQLite layer under Robolectric. Helpers write goods, a contractor
 * and an issue document with two lines through DatabaseWriter and the DAOs, and each test reads
 * them back through other DAOs. SqliteDao's static helper and database are cleared before every
 * test. makeVersion65 clears them again after rewriting the file directly, and the upgrade tests
 * then expect the next DAO call to see the older version number.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.DodatkowyKodKreskowyDbVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.dormezo.magazynier.model.orm.ParametryTowaruDbVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;
import com.dormezo.magazynier.model.orm.SkladnikDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;
import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import app.db.dao.BarcodeConfigDao;
import app.db.dao.CourierParcelDao;
import app.db.dao.CourierShipmentDao;
import app.db.dao.DatabaseWriter;
import app.db.dao.DocumentDao;
import app.db.dao.DokumentPozycjaDao;
import app.db.dao.IngredientDao;
import app.db.dao.ProductDao;
import app.db.dao.ProductParameterDao;
import app.db.dao.RenvotraDao;
import app.db.dao.SqliteDao;
import app.db.dao.ZenbevexKonfiguracjaDao;
import app.document3.DocumentKind;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;

@RunWith(RobolectricTestRunner.class)
public class WarehouseDatabaseTest {
    private Context context;

    @Before
    public void setUp() {
        // The helper and database are static, so they outlive a single test; clearing them here
        // keeps a handle from an earlier test from being used.
        SqliteDao.helper = null;
        SqliteDao.database = null;
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a product with symbol "S" plus the id (id 2 gives "S2"), a stock of 12.5 and unit
     * szt; callers pass ids 1 and 2.
     */
    private static TowarDbVO product(long id, String code, String name) {
        TowarDbVO towar = new TowarDbVO();
        towar.setId(id);
        towar.setSymbol("S" + id);
        towar.setNazwa(name);
        towar.setKodKreskowy(code);
        towar.setIlosc(new BigDecimal("12.5"));
        towar.setJednostkaMiary("szt");
        return towar;
    }

    /**
     * Writes two products, an extra barcode for product 1 with quantity 6, product 1 as an
     * ingredient of product 2 with quantity 2, a colour parameter and contractor 7, all inside one
     * transaction whose success is marked before it ends.
     */
    private void writeGoods() {
        DatabaseWriter writer = new DatabaseWriter(context).open();
        writer.beginTransaction();
        writer.saveProduct(product(1, "5900000000011", "Mleko łaciate"));
        writer.saveProduct(product(2, "5900000000028", "Chleb"));
        DodatkowyKodKreskowyDbVO extra = new DodatkowyKodKreskowyDbVO();
        extra.setTowarId(1);
        extra.setKodKreskowy("5900000000998");
        extra.setIlosc(new BigDecimal("6"));
        writer.saveBarcode(extra);
        SkladnikDbVO ingredient = new SkladnikDbVO();
        ingredient.setTowarId(2);
        ingredient.setSkladnikId(1);
        ingredient.setIlosc(new BigDecimal("2"));
        writer.saveIngredient(ingredient);
        ParametryTowaruDbVO parameter = new ParametryTowaruDbVO();
        parameter.setTowarId(1);
        parameter.setNazwa("kolor");
        parameter.setWartosc("biały");
        writer.saveParameter(parameter);
        RenvotraDbVO contractor = new RenvotraDbVO();
        contractor.setId(7);
        contractor.setNazwa("Hurtownia Żuraw");
        contractor.setSymbol("ZURAW");
        writer.saveContractor(contractor);
        writer.setTransactionSuccessful();
        writer.endTransaction();
        writer.close();
    }

    /**
     * Inserts an issue document with two lines, each ordered 1 and counted 0, and returns the id
     * from insert. Each line's barcode is "590" plus its name's length, so "Chleb" and "Mleko"
     * both get "5905"; the tests tell the lines apart by name, not by code.
     */
    private long writeDocument() {
        DokumentVO document = new DokumentVO();
        document.setNazwa("1/MOB_WYD/Anna");
        document.setTyp(DocumentKind.WYDANIE_TOWARU.getCode());
        document.setDataDokumentu(new Date());
        document.setStatus(10);
        long id = new DocumentDao(context).insert(document);
        DokumentPozycjaDao positions = new DokumentPozycjaDao(context);
        for (String name : new String[]{"Chleb", "Mleko"}) {
            DokumentPozycjaDbVO position = new DokumentPozycjaDbVO();
            position.setDokumentId(id);
            position.setNazwa(name);
            position.setKodKreskowy("590" + name.length());
            position.setIlosc(BigDecimal.ONE);
            position.setIloscRzeczywista(BigDecimal.ZERO);
            positions.insert(position);
        }
        return id;
    }

    @Test
    public void everyTableIsWrittenAndReadBackThroughItsDao() {
        writeGoods();
        long documentId = writeDocument();

        // The lookup uses product 1's extra barcode, not its own, and is still expected to return
        // product 1.
        assertEquals("Mleko łaciate", new ProductDao(context).findProductByBarcode("5900000000998").getNazwa());
        // Product 2's ingredient list is expected to hold product 1, as writeGoods stored it.
        assertEquals(1, new IngredientDao(context).findIngredientsByProductId(2).get(0).getSkladnikId());
        assertEquals("biały", new ProductParameterDao(context).findParametersByProductId(1).get(0).getWartosc());
        assertEquals("Hurtownia Żuraw", new RenvotraDao(context).findById(7).getNazwa());
        assertEquals("1/MOB_WYD/Anna", new DocumentDao(context).findById(documentId).getNazwa());
        // The lines are expected back in insertion order, Chleb first, then Mleko.
        List<DokumentPozycjaDbVO> lines = new DokumentPozycjaDao(context).findByDocument(documentId, false, "");
        assertEquals("Chleb", lines.get(0).getNazwa());
        assertEquals("Mleko", lines.get(1).getNazwa());

        // The barcode setting is stored with a pattern and a precision of 0.001; only the pattern
        // is checked on the way back.
        UstawieniaBarcodeDbVO config = new UstawieniaBarcodeDbVO();
        config.setKonfiguracja("21SSSSS?????");
        config.setPrecyzja(new BigDecimal("0.001"));
        new BarcodeConfigDao(context).insert(config);
        assertEquals("21SSSSS?????", new BarcodeConfigDao(context).getAll().get(0).getKonfiguracja());
        // reading the barcode settings leaves the other tables alone
        assertNotNull(new DocumentDao(context).findById(documentId));

        // The test flag is written as true and must come back as Boolean.TRUE from a fresh DAO.
        ZenbevexKonfiguracjaDbVO courier = new ZenbevexKonfiguracjaDbVO();
        courier.setNazwaKonfiguracji("GLS test");
        courier.setNazwaUzytkownika("user");
        courier.setHaslo("pass");
        courier.setCzyTest(true);
        long courierId = new ZenbevexKonfiguracjaDao(context).insert(courier);
        assertEquals(Boolean.TRUE, new ZenbevexKonfiguracjaDao(context).findById(courierId).getCzyTest());

        // The shipment and the parcel below are tied to the document by its id and found again by
        // that id; the shipment also carries the courier configuration's id.
        ZenbevexWysylkaDbVO shipment = new ZenbevexWysylkaDbVO();
        shipment.setDokumentId(documentId);
        shipment.setKonfiguracjaId(courierId);
        shipment.setNazwaFirmy("Hurtownia Żuraw");
        new CourierShipmentDao(context).insertShipment(shipment);
        assertEquals("Hurtownia Żuraw", new CourierShipmentDao(context).findShipmentByDocumentId(documentId).getNazwaFirmy());

        ZenbevexWysylkaPaczkaDbVO parcel = new ZenbevexWysylkaPaczkaDbVO();
        parcel.setDokumentId(documentId);
        parcel.setWaga(3);
        parcel.setOpis("karton");
        new CourierParcelDao(context).insertParcel(parcel);
        assertEquals(Integer.valueOf(3), new CourierParcelDao(context).findParcelsByDocumentId(documentId).get(0).getWaga());
    }

    /** Closes the database and leaves it, after the given statements, as an installed version 65. */
    private void makeVersion65(String... statements) {
        // Closing the app's helper first leaves the direct open below as the only open handle
        // while the file is edited.
        SqliteDao.helper.close();
        // Flags 0 open the file read-write (SQLiteDatabase.OPEN_READWRITE is 0), with no cursor
        // factory.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath("MobicMagazynier.db").getPath(), null, 0);
        for (String statement : statements) old.execSQL(statement);
        // setVersion writes SQLite's user_version, the schema number stored in the file itself.
        old.setVersion(65);
        old.close();
        // The preference copy of the version is set to match the file, because the upgrade tests
        // read the result back from DB_VERSION.
        CollectorUtils.putPref(context, PrefKeys.DB_VERSION, 65);
        // Cleared after the close, so the next DAO call works from the rewritten file and not from
        // the handle that was open before.
        SqliteDao.helper = null;
        SqliteDao.database = null;
    }

    @Test
    public void upgradeFromAnOlderVersionKeepsTheRows() {
        writeGoods();
        long documentId = writeDocument();
        // After the file is turned into version 65, the next DAO calls are expected to keep every
        // row and to leave 66 in DB_VERSION.
        makeVersion65();

        assertEquals("1/MOB_WYD/Anna", new DocumentDao(context).findById(documentId).getNazwa());
        assertEquals("Chleb", new ProductDao(context).findProductById(2L).getNazwa());
        assertEquals(Integer.valueOf(66), CollectorUtils.getPref(context, PrefKeys.DB_VERSION, Integer.class));
    }

    @Test
    public void staleGoodsGoAfterADownloadThatDroppedThem() {
        writeGoods();
        DatabaseWriter writer = new DatabaseWriter(context).open();
        // The test expects markAllStale, a re-save of product 1 and then deleteStale to keep
        // product 1, remove product 2 and take product 2's ingredient rows with it.
        writer.markAllStale();
        writer.saveProduct(product(1, "5900000000011", "Mleko łaciate"));
        writer.deleteStale();
        writer.close();
        assertNotNull(new ProductDao(context).findProductById(1L));
        assertNull(new ProductDao(context).findProductById(2L));
        assertTrue(new IngredientDao(context).findIngredientsByProductId(2).isEmpty());
    }

    @Test
    public void aShipmentKeepsItsCountryThroughInsertAndUpdate() {
        ZenbevexWysylkaDbVO shipment = new ZenbevexWysylkaDbVO();
        shipment.setDokumentId(5);
        shipment.setKraj("PL");
        CourierShipmentDao shipments = new CourierShipmentDao(context);
        // The id from insertShipment is put on the object so that updateShipment has the stored
        // row's id; the country must read back as PL, then as DE.
        shipment.setId(shipments.insertShipment(shipment));
        assertEquals("PL", shipments.findShipmentByDocumentId(5).getKraj());
        shipment.setKraj("DE");
        shipments.updateShipment(shipment);
        assertEquals("DE", shipments.findShipmentByDocumentId(5).getKraj());
    }

    @Test
    public void searchWithSeveralKindsFindsEachOfThem() {
        writeDocument();
        DokumentVO receipt = new DokumentVO();
        receipt.setNazwa("1/MOB_PRZ/Anna");
        receipt.setTyp(DocumentKind.PRZYJECIE_TOWARU.getCode());
        receipt.setDataDokumentu(new Date());
        new DocumentDao(context).insert(receipt);
        // search takes any number of kinds: with both kinds the issue and the receipt are found,
        // with one only the receipt; the empty text and the 0 are the same in both calls.
        assertEquals(2, new DocumentDao(context).search("", 0, DocumentKind.WYDANIE_TOWARU, DocumentKind.PRZYJECIE_TOWARU).size());
        assertEquals(1, new DocumentDao(context).search("", 0, DocumentKind.PRZYJECIE_TOWARU).size());
    }

    @Test
    public void anUpgradeThatFailsRunsAgainAtTheNextOpen() {
        long documentId = writeDocument();
        // The column added beforehand is expected to make the upgrade fail; the document must stay
        // readable and DB_VERSION must stay at 65 rather than become 66.
        makeVersion65("ALTER TABLE BARCODE_CONFIG ADD COLUMN OPIS VARCHAR");

        assertEquals("1/MOB_WYD/Anna", new DocumentDao(context).findById(documentId).getNazwa());
        assertEquals(Integer.valueOf(65), CollectorUtils.getPref(context, PrefKeys.DB_VERSION, Integer.class));
    }

    @Test
    public void resetLeavesTheTablesEmptyAndInPlace() {
        long documentId = writeDocument();
        // After resetDatabase the inserted document is expected to be gone, while findById still
        // runs against the tables.
        new DocumentDao(context).resetDatabase();
        assertNull(new DocumentDao(context).findById(documentId));
    }
}
