/*
 * Tests DocumentService against a fresh database that holds one cheese product with barcode
 * 2112345 and a barcode setting for variable-weight codes. The tests cover parsing a scanned code
 * into a position with its weight, merging weighed positions while adding other positions as new
 * lines, and the upload error when no server address is set. setUp stores both rows before each
 * test, so parseBarcode has a product and a pattern to match.
 */
package app.document3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Pair;

import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;
import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import app.db.dao.BarcodeConfigDao;
import app.db.dao.DatabaseWriter;
import app.db.dao.SqliteDao;

@RunWith(RobolectricTestRunner.class)
public class DocumentServiceTest {
    private Context context;
    private DocumentService service;

    @Before
    public void setUp() {
        SqliteDao.helper = null;
        SqliteDao.database = null;
        context = RuntimeEnvironment.getApplication();
        service = new DocumentService(context);
        TowarDbVO cheese = new TowarDbVO();
        cheese.setId(3);
        cheese.setSymbol("SER-GOUDA");
        cheese.setNazwa("Ser gouda");
        cheese.setKodKreskowy("2112345");
        cheese.setJednostkaMiary("kg");
        cheese.setIlosc(BigDecimal.TEN);
        DatabaseWriter writer = new DatabaseWriter(context).open();
        writer.saveProduct(cheese);
        writer.close();
        UstawieniaBarcodeDbVO config = new UstawieniaBarcodeDbVO();
        // With precision 0.001 the weight digits of a code are read as thousandths, as the parsing
        // test expects.
        config.setKonfiguracja("21SSSSS?????");
        config.setPrecyzja(new BigDecimal("0.001"));
        new BarcodeConfigDao(context).insert(config);
    }

    /**
     * Only the barcode is set: parseBarcode takes a product that serves as the search filter.
     */
    private static TowarDbVO scanned(String code) {
        TowarDbVO filter = new TowarDbVO();
        filter.setKodKreskowy(code);
        return filter;
    }

    @Test
    public void variableWeightBarcodeGivesTheItemAndItsWeight() {
        // The first seven digits, 2112345, are the cheese's barcode, and the last five, 00250,
        // times 0.001 give 0.250, the counted quantity the test expects.
        Pair<DokumentPozycjaDbVO, com.dormezo.magazynier.model.TowarVO> parsed = service.parseBarcode(scanned("211234500250"));
        assertEquals("SER-GOUDA", parsed.first.getSymbol());
        assertEquals(0, new BigDecimal("0.250").compareTo(parsed.first.getIloscRzeczywista()));
        // Both codes are expected to give null: the first's leading digits 2199999 name no stored
        // product, and the second does not begin with 21 as the pattern does.
        assertNull(service.parseBarcode(scanned("219999900250")));
        assertNull(service.parseBarcode(scanned("591234500250")));
    }

    @Test
    public void variableWeightPositionsMergeAndOthersAreAdded() {
        DokumentVO document = new DokumentVO();
        document.setNazwa("1/MOB_WYD/Anna");
        document.setTyp(DocumentKind.WYDANIE_TOWARU.getCode());
        document.setDataDokumentu(new Date());
        document.setPozycje(new ArrayList<DokumentPozycjaDbVO>());
        // startRealization is expected to return null; the positions below take document.getId()
        // after this call.
        assertNull(service.startRealization(document));

        for (String code : new String[]{"211234500250", "211234501000"}) {
            DokumentPozycjaDbVO weighed = service.parseBarcode(scanned(code)).first;
            // The weighed flag is set by hand on each parsed position, and the two weighings are
            // expected to end up merged into one line.
            weighed.setZmiennowagowa(true);
            weighed.setDokumentId(document.getId());
            service.savePosition(weighed, document, "");
        }
        DokumentPozycjaDbVO plain = new DokumentPozycjaDbVO();
        plain.setNazwa("Chleb");
        plain.setSymbol("CHLEB");
        plain.setKodKreskowy("5901234123457");
        plain.setZmiennowagowa(false);
        plain.setDokumentId(document.getId());
        plain.setIloscRzeczywista(BigDecimal.ONE);
        // The bread is not variable-weight and has its own barcode, so it is expected to be stored
        // as a line of its own.
        service.savePosition(plain, document, "");

        DokumentVO stored = service.loadDocument(document.getId());
        // Two lines are expected, the merged cheese and the bread, and the cheese's counted
        // quantity is 0.250 plus 1.000, that is 1.250.
        assertEquals(2, stored.getPozycje().size());
        DokumentPozycjaDbVO cheese = service.findFirstPosition(document.getId(), "2112345");
        assertEquals(0, new BigDecimal("1.250").compareTo(cheese.getIloscRzeczywista()));
    }

    @Test
    public void uploadWithNoServerAddressSaysSo() throws Exception {
        DokumentVO document = new DokumentVO();
        document.setNazwa("1/MOB_WYD/Anna");
        document.setTyp(DocumentKind.WYDANIE_TOWARU.getCode());
        document.setDataDokumentu(new Date());
        document.setPozycje(new ArrayList<DokumentPozycjaDbVO>());
        // setUp stores no server address, so uploadDocument is expected to return the
        // err_no_server text instead of null.
        assertEquals(context.getString(com.dormezo.magazynier.R.string.err_no_server), service.uploadDocument(document));
    }
}
