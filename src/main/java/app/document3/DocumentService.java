/*
 * Runs a warehouse document through its local lifecycle: startRealization marks it in progress on
 * the server and locally, inserts it and writes its positions via expandComponents. Positions are
 * then added or edited through parseBarcode, addItemToDocument and savePosition, and
 * uploadDocument serializes, encrypts and posts the document, settling it on a reply that starts
 * with true. startRealization, discardDocument and uploadDocument return null on success and a
 * message otherwise. DAOs are created lazily by their getters, and the barcode settings are read
 * once and cached.
 */
package app.document3;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.BasicAuthConnection;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.TowarVO;
import com.dormezo.magazynier.model.orm.DokumentDbVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.dormezo.magazynier.model.orm.SkladnikDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;
import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;

import app.prefs.PrefKeys;
import app.db.dao.BarcodeConfigDao;
import app.db.dao.CourierParcelDao;
import app.db.dao.CourierShipmentDao;
import app.db.dao.DocumentDao;
import app.db.dao.DokumentPozycjaDao;
import app.db.dao.IngredientDao;
import app.db.dao.ProductDao;
import app.net.HttpRequest;
import app.prefs.CollectorUtils;
import app.prefs.CryptoUtils;
import app.prefs.FormatUtils;
import app.prefs.StringUtils;
import base.ContextService;

public class DocumentService extends ContextService {

    public static final Logger logger = Logger.getLogger(DocumentService.class.getName());

    /**
     * Server client built once in the constructor; it handles status changes and reads positions
     * of documents not stored locally.
     */
    private final ServerApi remoteService;

    /**
     * This and the other DAO fields stay null until their getter first builds them with the
     * service context, so code must use the getters, not the fields.
     */
    private DocumentDao documentRepository;

    private DokumentPozycjaDao positionRepository;

    private CourierShipmentDao shipmentRepository;

    private CourierParcelDao parcelRepository;

    private IngredientDao componentRepository;

    private ProductDao itemRepository;

    private BarcodeConfigDao barcodeSettingsRepository;

    /**
     * Barcode layouts read on the first getBarcodeSettings call and kept for the life of this
     * service, so later edits to the settings table are not seen.
     */
    List<UstawieniaBarcodeDbVO> barcodeSettings;

    public DocumentService(Context context) {
        super(context);
        remoteService = new ServerApi(context);
    }

    /**
     * Inserts first so the position carries its generated id before it joins the in-memory list,
     * keeping that list in step with the database without a reload.
     */
    private void addPosition(DokumentPozycjaDbVO newPosition, DokumentVO document) {
        newPosition.setId(getPositionRepository().insert(newPosition));
        document.getPozycje().add(newPosition);
    }

    private DocumentDao getDocumentRepository() {
        if (documentRepository == null) {
            documentRepository = new DocumentDao(context);
        }
        return documentRepository;
    }

    private static boolean sameSymbol(DokumentPozycjaDbVO newPozycja, DokumentPozycjaDbVO positionDb) {
        return positionDb.getSymbol().equals(newPozycja.getSymbol());
    }

    public List<DokumentPozycjaDbVO> findPositions(DokumentVO document, String barcode) {
        return getPositionRepository().findByDocumentShortagesFirst(document.getId(), barcode, Boolean.FALSE);
    }

    public DokumentPozycjaDbVO findFirstPosition(Long documentId, String barcode) {
        return getPositionRepository().findByDocumentAndBarcode(documentId, barcode, true).stream().findFirst().orElse(null);
    }

    /**
     * Tries each barcode layout in turn; the first whose fixed prefix matches and whose product
     * code is found decides the result, and null means no layout fits.
     */
    public Pair<DokumentPozycjaDbVO, TowarVO> parseBarcode(TowarDbVO filter) {
        for (UstawieniaBarcodeDbVO setting : getBarcodeSettings()) {
            String setup = setting.getKonfiguracja();
            // Within a layout, the first to last S mark the product code and the first to last ?
            // mark the quantity; the code is cut from position 0, so it includes the prefix.
            // Layout 2SSSS??? gives code chars 0 to 4 and quantity chars 5 to 7.
            int itemLength = setup.lastIndexOf("S") + 1;
            int itemStart = setup.indexOf("S");
            String barcode = filter.getKodKreskowy();
            // Characters before the first S must match literally; a layout with no S makes
            // substring(0, -1) throw StringIndexOutOfBoundsException.
            if (barcode.startsWith(setup.substring(0, itemStart))) {
                int weightLength = setup.lastIndexOf("?") + 1;
                int weightStart = setup.indexOf("?");
                String itemBarcode = barcode.substring(0, itemLength);
                TowarVO fetchedItem = getItemRepository().findProductByBarcode(itemBarcode);
                if (fetchedItem != null) {
                    resolveItem(fetchedItem);
                    DokumentPozycjaDbVO item = new DokumentPozycjaDbVO();
                    // Barcode 21234050 under layout 2SSSS??? looks up product 21234, passes 050 to
                    // FormatUtils.parseDecimal and multiplies the result by the layout's precision
                    // to get the realized quantity.
                    BigDecimal qty = FormatUtils.parseDecimal(barcode.substring(weightStart, weightLength));
                    item.setIloscRzeczywista(qty.multiply(setting.getPrecyzja()));
                    item.setJednostkaMiary(fetchedItem.getJednostkaMiary());
                    item.setSymbol(fetchedItem.getSymbol());
                    item.setNazwa(fetchedItem.getNazwa());
                    item.setKodKreskowy(fetchedItem.getKodKreskowy());
                    return new Pair<>(item, fetchedItem);
                }
            }
        }
        return null;
    }

    /**
     * Returns null on success or the server's reply text when it refused the status change.
     */
    public String startRealization(DokumentVO document) {
        String reply = null;
        /* jeśli dokument jest zdalny to zmiana jego statusu w zdalnej bazie */
        if (document.getRemoteId() != null) {
            reply = remoteService.changeDocumentStatus(document.getRemoteId(), DocumentStatus.W_REALIZACJI.getCode(), document.getTyp());
        }
        // Local steps run only when the reply is empty per StringUtils.isEmpty or parses as true;
        // any other reply is returned as the error message.
        if (!StringUtils.isEmpty(reply) && !Boolean.parseBoolean(reply)) return reply;

        document.setStatus(DocumentStatus.W_REALIZACJI.getCode());
        // The document must be inserted before expandComponents, which stamps every position with
        // this new id.
        document.setId(getDocumentRepository().insert(document));

        if (DocumentKind.PRZYJECIE_TOWARU.getCode() == document.getTyp()) {
            // Receipts and issues take their shipping method from the matching app setting; other
            // kinds keep whatever value they had.
            document.setSposobWysylki(CollectorUtils.getPref(getContext(), AppSettings.przyjecieAkcja, Integer.class));
        } else if (DocumentKind.WYDANIE_TOWARU.getCode() == document.getTyp()) {
            document.setSposobWysylki(CollectorUtils.getPref(getContext(), AppSettings.wydanieAkcja, Integer.class));
        }
        expandComponents(document);
        return null;
    }

    public void deleteDocument(Long id) {
        // Removes parcels, shipments and positions before the document row so none is left
        // referring to a deleted document id.
        getParcelRepository().deleteParcelsByDocumentId(id);
        getShipmentRepository().deleteShipmentsByDocumentId(id);
        getPositionRepository().deleteByDocument(id);
        getDocumentRepository().deleteById(id);
    }

    public void deletePosition(Long positionId) {
        getPositionRepository().deleteById(positionId);
    }

    public void deletePositions(Long documentId) {
        getPositionRepository().deleteByDocument(documentId);
    }

    public TowarVO resolveItem(TowarDbVO filter) {
        filter.getId();
        return null;
    }

    public String discardDocument(DokumentVO document) {
        // Puts the remote document back to NOWY first; the local copy is removed only when that
        // reply is empty or true.
        String reply = remoteService.changeDocumentStatus(document.getRemoteId(), DocumentStatus.NOWY.getCode(), document.getTyp());
        if (!StringUtils.isEmpty(reply) && !Boolean.parseBoolean(reply)) return reply;

        for (DokumentPozycjaDbVO pozycja : document.getPozycje()) {
            getPositionRepository().deleteById(pozycja.getId());
        }
        getDocumentRepository().deleteById(document.getId());
        return null;
    }

    /**
     * Returns null once the server confirms and the document is settled, a localized message on
     * connection problems or no configured server, or the server's response text otherwise.
     */
    public String uploadDocument(DokumentVO document) throws Exception {

        /* Dopisanie do uwag osoby realizującej */
        if (document.getTyp() == DocumentKind.INWENTARYZACJA.getCode()) {
            // Inventory documents get the worker name from settings appended to their remarks
            // before serializing.
            document.setUwagi(document.getUwagi() + "; Zrealizował: " + CollectorUtils.getPref(getContext(), AppSettings.nazwaMagazyniera, String.class));
        }
        // Document id followed by the current time in milliseconds, so repeated uploads of one
        // document use different file names.
        String fileName = document.getId() + String.valueOf(Calendar.getInstance().getTime().getTime()) + "_crypted.xml";

        //Serializacja dokumentu do pliku XML
        Serializer serializer = new Persister();
        // The plain XML goes to a fixed tmp.xml and is deleted right after encryption, so only the
        // encrypted copy is sent.
        File xmlFile = new File(AppPaths.getDataDir(), "tmp.xml");
        serializer.write(document, xmlFile);

        // The key is derived from the same user key setting that createRequest sends as the
        // username field.
        CryptoUtils.encryptFile(AppPaths.getDataDir() + fileName, xmlFile.getAbsolutePath(), CryptoUtils.deriveKey(CollectorUtils.getPref(context, PrefKeys.userKey, String.class)));
        xmlFile.delete();


        HttpRequest request;
        File dokument = new File(AppPaths.getDataDir() + fileName);

        try {
            // Connection failures while building the request become a localized message; other
            // IOExceptions propagate to the caller.
            request = createRequest("/upload-result-file");
        } catch (NoRouteToHostException | ConnectException connectException) {
            return getContext().getString(R.string.err_blad_polaczenia_z_serwerem);
        }
        if (request == null) return getContext().getString(R.string.err_no_server);

        request.addField("magId", String.valueOf(CollectorUtils.getPref(getContext(), AppSettings.magazynId, Integer.class)));
        request.addFile("docFile", dokument);
        request.addField("docType", String.valueOf(document.getTyp()));
        // A positive shipping method on the document wins; otherwise non-inventory kinds fall back
        // to their setting and MM sends 0, while inventory documents always send their own value.
        if (document.getSposobWysylki() <= 0 && document.getTyp() != DocumentKind.INWENTARYZACJA.getCode()) {
            switch (DocumentKind.fromCode(document.getTyp())) {
                case WYDANIE_TOWARU:
                    request.addField("acceptedType", String.valueOf(CollectorUtils.getPref(context, AppSettings.wydanieAkcja, Integer.class)));
                    break;
                case PRZYJECIE_TOWARU:
                    request.addField("acceptedType", String.valueOf(CollectorUtils.getPref(context, AppSettings.przyjecieAkcja, Integer.class)));
                    break;
                case PRZESUNIECIE_MM:
                    request.addField("acceptedType", "0");
                    break;
            }
        } else {
            request.addField("acceptedType", String.valueOf(document.getSposobWysylki()));
        }
        // Only issues and receipts add the zamRoznicowe field, each from its own setting.
        switch (DocumentKind.fromCode(document.getTyp())) {
            case WYDANIE_TOWARU:
                request.addField("zamRoznicowe", String.valueOf(CollectorUtils.getPref(context, AppSettings.wydanieZamowieniaRoznicowe, Boolean.class)));
                break;
            case PRZYJECIE_TOWARU:
                request.addField("zamRoznicowe", String.valueOf(CollectorUtils.getPref(context, AppSettings.przyjecieZamowieniaRoznicowe, Boolean.class)));
                break;
        }
        logger.info("Próba wysłania pliku: " + dokument.getName() + "\n");
        String send = request.send();
        // The encrypted file is deleted as soon as send returns, whatever the answer; if send
        // throws it stays on disk.
        dokument.delete();
        logger.info("Response: " + send + "\n");
        // A reply starting with true means success and the rest is the remote result number:
        // true123 stores 123, while a bare true leaves the number unchanged.
        if (send.startsWith(Boolean.TRUE.toString())) {
            String remoteDocId = send.replace(Boolean.TRUE.toString(), "");
            if (remoteDocId.length() > 0) {
                document.setNumerDokumentuWynikowego(remoteDocId);
            }
            document.setStatus(DocumentStatus.ZREALIZOWANY.getCode());

            getDocumentRepository().settle(document);
            return null;
        }

        return send;
    }

    /**
     * Zapisuje pozycje dokumentu. Dla przesunięć MM, gdy włączone jest rozpakowywanie zestawów,
     * każda sztuka zestawu zapisywana jest osobno wraz ze swoimi składnikami.
     */
    public void expandComponents(DokumentVO document) {
        List<DokumentPozycjaDbVO> pozycje = new ArrayList<>();

        for (DokumentPozycjaDbVO parentPosition : document.getPozycje()) {
            parentPosition.setDokumentId(document.getId());
            List<SkladnikDbVO> components = getComponentRepository().findIngredientsByProductId(parentPosition.getTowarId());
            Boolean expand = CollectorUtils.getPref(getContext(), AppSettings.rozpakowujZestawy, Boolean.class);
            // Expansion needs all three: the rozpakowujZestawy setting on, the product having
            // components, and an MM document.
            if (expand && !components.isEmpty() && DocumentKind.PRZESUNIECIE_MM.getCode() == document.getTyp()) {
                // open and closeIfIdle bracket the batch of insertBasic calls for one set.
                getPositionRepository().open();
                // Local documents expand by realized quantity, others by ordered quantity,
                // truncated to a whole number: 2.7 gives two copies, and a quantity below one
                // writes nothing for this position.
                int size = document.isLocal() ? parentPosition.getIloscRzeczywista().intValue() : parentPosition.getIlosc().intValue();
                for (int i = 0; i < size; i++) {
                    DokumentPozycjaDbVO clonedParentPosition = new DokumentPozycjaDbVO(parentPosition);
                    // Copies with no remote id or a 0 remote id are marked -1, and each component
                    // row below inherits the copy's remote id.
                    if (StringUtils.isEmpty(clonedParentPosition.getRemoteId()) || "0".equals(clonedParentPosition.getRemoteId()))
                        clonedParentPosition.setRemoteId("-1");
                    clonedParentPosition.setTypId(ItemRole.ZESTAW.getValue());
                    clonedParentPosition.setIlosc(BigDecimal.ONE);
                    clonedParentPosition.setIloscRzeczywista(BigDecimal.ZERO);
                    clonedParentPosition.setNazwa(StringUtils.clean(clonedParentPosition.getNazwa()));
                    long parentPositionId = getPositionRepository().insertBasic(clonedParentPosition);
                    clonedParentPosition.setId(parentPositionId);
                    pozycje.add(clonedParentPosition);

                    // Example: a set with quantity 3 and two components writes 3 set rows and 6
                    // component rows, each component row pointing at its copy's id, and the
                    // position count becomes 9.
                    for (SkladnikDbVO component : components) {
                        TowarDbVO productDb = getItemRepository().findProductByIdQuiet(component.getSkladnikId());
                        DokumentPozycjaDbVO position = new DokumentPozycjaDbVO(productDb, document.getId(), component, ItemRole.SKLADNIK.getValue(), parentPositionId);
                        position.setRemoteId(clonedParentPosition.getRemoteId());
                        position.setId(getPositionRepository().insertBasic(position));
                        pozycje.add(position);
                    }
                }
                getPositionRepository().closeIfIdle();
            } else {
                parentPosition.setId(getPositionRepository().insert(parentPosition));
                pozycje.add(parentPosition);
            }
        }
        document.setPozycje(pozycje);
        document.setIloscPozycji(pozycje.size());
    }

    /**
     * Builds a position counted once, with ordered quantity 0 and current stock taken from the
     * product, marked edited, then stores it via addPosition.
     */
    public void addItemToDocument(TowarVO item, DokumentVO document) {
        DokumentPozycjaDbVO newPosition = new DokumentPozycjaDbVO();
        newPosition.setIloscRzeczywista(BigDecimal.ONE);
        newPosition.setJednostkaMiary(item.getJednostkaMiary());
        newPosition.setSymbol(item.getSymbol());
        newPosition.setNazwa(item.getNazwa());
        newPosition.setKodKreskowy(item.getKodKreskowy());
        newPosition.setDokumentId(document.getId());
        newPosition.setDokumentRemoteId(document.getRemoteId());
        newPosition.setStanMagazynowy(item.getIlosc());
        newPosition.setIlosc(BigDecimal.ZERO);
        newPosition.setTowarId(item.getId());
        newPosition.setEdytowany(true);
        addPosition(newPosition, document);
    }

    public void saveDocument(DokumentDbVO doc) {
        this.getDocumentRepository().update(doc);

    }

    public void settleDocument(DokumentDbVO document) {
        getDocumentRepository().settle(document);

    }

    public void saveItemPosition(DokumentPozycjaDbVO updatedPosition, DokumentVO document) {
        savePosition(updatedPosition, document, "");
    }

    public void savePosition(DokumentPozycjaDbVO updatedPosition, DokumentVO document, String symbol) {
        // A zero from unsettle aborts with a RuntimeException before any position is touched, so
        // the document must already be stored, as startRealization does.
        if (getDocumentRepository().unsettle(document.getId()) == 0) {
            throw new RuntimeException("Dokument w tym miejscu powinien być już dodany");
        }

        /*
         * Pozycja jest już zapisana w bazie - aktualizacja jej oraz powiązanych pozycji zestawu.
         * */
        if (updatedPosition.getId() > 0) {
            // A positive id means the row exists: components pass their getZestawId to
            // recalculateSetItems, and sets pass their own id, realized quantity and deleted flag
            // to scaleSetItems.
            getPositionRepository().update(updatedPosition);
            if (ItemRole.SKLADNIK.getValue() == updatedPosition.getTypId()) {
                getPositionRepository().recalculateSetItems(updatedPosition.getZestawId());
            } else if (ItemRole.ZESTAW.getValue() == updatedPosition.getTypId()) {
                getPositionRepository().scaleSetItems(updatedPosition.getId(), updatedPosition.getIloscRzeczywista(), updatedPosition.getUsunieta());
            }
            // The list is reloaded from the database, filtered by symbol, because the DAO calls
            // above may have changed other rows.
            document.setPozycje(fetchPositions(document, Boolean.FALSE, symbol));
        } else {
            /*
             * szukamy czy mamy taki towar jest już na liście.
             * Jeśli tak, to aktualizujemy ilość jeśli nie to go po prostu dodajemy.
             * Zadziała to tylko dla towarów zmiennowagowych.
             * */
            if (updatedPosition.getZmiennowagowa()) {
                // Only when getZmiennowagowa is true does a new position merge into the first one
                // with the same symbol: 1.2 already plus a scan of 0.5 gives 1.7, and no new row
                // is written.
                DokumentPozycjaDbVO foundPozycja = document.getPozycje().stream().filter(positionDb -> sameSymbol(updatedPosition, positionDb)).findFirst().orElse(null);

                if (foundPozycja != null) {
                    foundPozycja.setEdytowany(true);
                    foundPozycja.setIloscRzeczywista(foundPozycja.getIloscRzeczywista().add(updatedPosition.getIloscRzeczywista()));
                    getPositionRepository().update(foundPozycja);
                    return;
                }
            }
            addPosition(updatedPosition, document);
        }
    }

    public DokumentPozycjaDao getPositionRepository() {
        if (positionRepository == null) {
            positionRepository = new DokumentPozycjaDao(context);
        }
        return positionRepository;
    }

    protected HttpRequest createRequest(String url) throws IOException {
        String ipAdress = CollectorUtils.getPref(context, AppSettings.serverOnline, String.class);
        if (StringUtils.isEmpty(ipAdress)) return null;
        if (!(ipAdress.startsWith("http://") || ipAdress.startsWith("https://"))) {
            ipAdress = "http://" + ipAdress;
        }
        HttpRequest request = new BasicAuthConnection(getContext(), ipAdress + url, "UTF-8");
        // Every request carries the user key setting, the device id and the app code alongside the
        // caller's fields.
        request.addField("username", CollectorUtils.getPref(context, PrefKeys.userKey, String.class));
        request.addField("imei", CollectorUtils.getDeviceId(context));
        request.addField("appname", getContext().getString(R.string.app_code));
        return request;
    }

    public CourierShipmentDao getShipmentRepository() {
        if (shipmentRepository == null) {
            shipmentRepository = new CourierShipmentDao(context);
        }
        return shipmentRepository;
    }

    public CourierParcelDao getParcelRepository() {
        if (parcelRepository == null) {
            parcelRepository = new CourierParcelDao(context);
        }
        return parcelRepository;
    }

    public IngredientDao getComponentRepository() {
        if (componentRepository == null) {
            componentRepository = new IngredientDao(context);
        }
        return componentRepository;
    }

    public ProductDao getItemRepository() {
        if (itemRepository == null) {
            itemRepository = new ProductDao(context);
        }
        return itemRepository;
    }

    public BarcodeConfigDao getBarcodeSettingsRepository() {
        if (barcodeSettingsRepository == null) {
            barcodeSettingsRepository = new BarcodeConfigDao(context);
        }
        return barcodeSettingsRepository;
    }

    public List<UstawieniaBarcodeDbVO> getBarcodeSettings() {
        if (barcodeSettings == null) {
            barcodeSettings = getBarcodeSettingsRepository().getAll();
        }
        return barcodeSettings;
    }

    public DokumentVO loadDocument(Long id) {
        return loadDocumentWithFlag(id, false);
    }

    public DokumentVO loadDocumentWithFlag(Long id, Boolean deleted) {
        // A null id skips the lookup; an id with no stored row still yields an empty document
        // carrying that id.
        DokumentDbVO dokumentDB = id != null ? getDocumentRepository().findById(id) : null;
        DokumentVO dok = dokumentDB != null ? new DokumentVO(dokumentDB) : new DokumentVO();
        dok.setId(id);
        dok.setPozycje(getPositions(dok, deleted));
        return dok;
    }

    public List<DokumentVO> findDocuments(String term, int page, DocumentKind... kind) {
        return getDocumentRepository().search(term, page, kind);
    }

    public List<DokumentPozycjaDbVO> getPositions(DokumentVO document, Boolean deleted) {
        return fetchPositions(document, deleted, "");
    }

    public List<DokumentPozycjaDbVO> fetchPositions(DokumentVO document, Boolean deleted, String symbol) {
        // A local id takes precedence; a document known only by remote id gets its positions from
        // the server, and one with neither gets an empty list.
        if (document.getId() != null) {
            return getPositionRepository().findByDocument(document.getId(), deleted, symbol);
        } else if (document.getRemoteId() != null) {
            return remoteService.getDocumentPositions(document.getRemoteId(), "");
        }
        return new ArrayList<>();
    }

    /**
     * Document status codes with label resource names; fromCode returns null for an unknown code.
     */
    public enum DocumentStatus {

        /**
         * Nowy, kod 1
         */
        NOWY(1, "tv_status_dokumentu_nowy"),

        /**
         * W realizacji, kod 10
         */
        W_REALIZACJI(10, "tv_status_dokumentu_w_realizacji"),

        /**
         * Zrealizowany, kod 20
         */
        ZREALIZOWANY(20, "tv_status_dokumentu_zrealizowany"),

        /**
         * Paczka wysłana, kod 30
         */
        PACZKA_WYSLANA(30, "tv_status_zenbevex_zamowiony"),

        /**
         * Paczka wysłana z etykietą, kod 40
         */
        PACZKA_WYSLANA_ETYKIETA(40, "tv_status_dokumentu_paczka_wyslana");

        Integer code;

        String labelKey;

        private DocumentStatus(int code, String labelKey) {
            this.labelKey = labelKey;
            this.code = code;
        }

        public static DocumentStatus fromCode(final Integer code) {
            return Arrays.stream(values()).filter(k -> matchesCode(code, k)).findAny().orElse(null);
        }

        private static boolean matchesCode(Integer code, DocumentStatus k) {
            return k.getCode() == code;
        }

        public Integer getCode() {
            return code;
        }

        public String getLabel(Context context) {
            Resources resources = context.getResources();
            // The label is looked up by resource name in the app package; an unknown name gives id
            // 0 and getString throws Resources.NotFoundException.
            return context.getString(resources.getIdentifier(getLabelKey(), "string", context.getPackageName()));
        }

        public String getLabelKey() {
            return labelKey;
        }


    }
}
