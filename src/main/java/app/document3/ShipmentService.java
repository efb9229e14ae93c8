/*
 * Creates courier shipments and keeps their configuration, shipment and parcel records in the
 * local database. sendShipment picks the UPS or GLS flow from the configuration's type. Both flows
 * fill each parcel with a tracking number and label from the courier's answer, store the parcel
 * through the parcel DAO and print its label, returning null on success or an error text. Backend
 * calls for shipment info go through a ServerApi made in the constructor, and the three DAOs are
 * created lazily on first use.
 */
package app.document3;

import android.content.Context;
import android.util.Pair;

import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.dao.CourierParcelDao;
import app.db.dao.CourierShipmentDao;
import app.db.dao.ZenbevexKonfiguracjaDao;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;
import gls.CourierLogin;
import gls.GlsRequest;
import gls.LabelFetch;
import gls.LogoutRequest;
import gls.ShipmentConfirm;
import gls.ShipmentCreate;
import gls.StorageDelete;
import app.prefs.StringUtils;

import courier.ui.CourierType;

import printing.LabelPrinter;
import base.ContextService;

import ups.UpsClient;
import ups.UpsRequestBuilder;

import shipping.Credentials;
import shipping.ShipmentParty;
import shipping.ShipmentRequest;

import remote.JsonNode;

public class ShipmentService extends ContextService {

    /**
     * Created once per service and used by getAdditionalShipmentInfo and getShipmentInfo.
     */
    private final ServerApi serverApi;
    CourierParcelDao packageDao;
    CourierShipmentDao shipmentDao;
    ZenbevexKonfiguracjaDao configDao;
    public ShipmentService(Context c) {
        super(c);
        serverApi = new ServerApi(c);
        // GlsRequest.server is static, so this value is shared by every GLS request, whichever
        // instance set it last.
        GlsRequest.server = CollectorUtils.getPref(c, PrefKeys.COURIER_SERVER, String.class);
    }
    /**
     * Maps the recipient from the shipment record and the sender from the courier configuration
     * into a ShipmentRequest. Company names are split with splitText at a width of 40, and only
     * the first three lines are used. A missing country falls back to "PL".
     */
    private ShipmentRequest buildShipmentRequest(final ZenbevexWysylkaDbVO shipment,
                                                 final ZenbevexKonfiguracjaDbVO courier,
                                                 final List<ZenbevexWysylkaPaczkaDbVO> parcels, final String  surcharge)
    {
        final ShipmentRequest result = new ShipmentRequest();
        final List<String> companyLines = StringUtils.splitText(shipment.getNazwaFirmy(), 40);

        if (!companyLines.isEmpty())
            result.setNameLine1(companyLines.get(0));
        if (companyLines.size() > 1)
            result.setNameLine2(companyLines.get(1));
        if (companyLines.size() > 2)
            result.setNameLine3(companyLines.get(2));

        result.setCountry(shipment.getKraj() != null ? shipment.getKraj() : "PL");
        result.setPostalCode(shipment.getKodPocztowy());
        result.setCity(shipment.getMiasto());
        result.setAddress(shipment.getAdres());
        result.setInvoiceNo(shipment.getInvoiceNo());

        // Holds one weight per parcel, in the order of the parcels list, so the request has as
        // many packages as there are parcels. sendGlsShipment later compares that count with the
        // number of labels.
        result.setPackages(parcels.stream()
            .map(ShipmentService::getPackageWeight)
            .collect(Collectors.toCollection(Vector::new)));

        final ShipmentParty sender = new ShipmentParty();
        final List<String> senderLines = StringUtils.splitText(courier.getNazwaFirmy(), 40);

        if (!senderLines.isEmpty())
            sender.setNameLine1(senderLines.get(0));
        if (senderLines.size() > 1)
            sender.setNameLine2(senderLines.get(1));
        if (senderLines.size() > 2)
            sender.setNameLine3(senderLines.get(2));

        sender.setCity(courier.getMiasto());
        sender.setAddress(courier.getAdres());
        sender.setPostalCode(courier.getKodPocztowy());
        sender.setCountry(courier.getKraj() != null ? courier.getKraj() : "PL");
        result.setSender(sender);

        return result;
    }

    private static Integer getPackageWeight(ZenbevexWysylkaPaczkaDbVO x) {
        return x.getWaga();
    }

    /**
     * Each DAO getter creates its DAO on the first call and keeps it in the field for later calls.
     */
    public ZenbevexKonfiguracjaDao getConfigDao() {
        if (configDao == null)
            configDao = new ZenbevexKonfiguracjaDao(context);
        return configDao;
    }

    public CourierShipmentDao getShipmentDao() {
        if (shipmentDao == null)
            shipmentDao = new CourierShipmentDao(context);
        return shipmentDao;
    }

    public CourierParcelDao getPackageDao() {
        if (packageDao == null)
            packageDao = new CourierParcelDao(context);
        return packageDao;
    }

    /**
     * Both info methods pass the call to the backend through serverApi and return its raw answer.
     */
    public String getAdditionalShipmentInfo(final String dokumentId) {
        return serverApi.getAdditionalShipmentInfo(dokumentId);
    }

    public ZenbevexKonfiguracjaDbVO getConfig(final Long id) {
        return getConfigDao().findById(id);
    }

    public List<ZenbevexKonfiguracjaDbVO> getAllConfigs() {
        return getConfigDao().findAll();
    }

    /**
     * The argument is passed to findParcelsByDocumentId, so it is a document id, the same key that
     * getShipment and deleteShipment use.
     */
    public List<ZenbevexWysylkaPaczkaDbVO> getPackages(final long shipmentId) {
        return getPackageDao().findParcelsByDocumentId(shipmentId);
    }

    public ZenbevexWysylkaDbVO getShipment(final long id) {
        return getShipmentDao().findShipmentByDocumentId(id);
    }

    /**
     * deleteConfig and deletePackage remove a single row by its own id, unlike deleteShipment,
     * which works by document id.
     */
    public void deleteConfig(final long id) {
        getConfigDao().deleteById(id);
    }

    public void deletePackage(final long id) {
        getPackageDao().deleteParcelById(id);
    }

    /**
     * Deletes the shipment of the document with this id. Parcels are removed before their
     * shipment, so no parcel rows are left pointing at a deleted shipment.
     */
    public void deleteShipment(final long id) {
        getPackageDao().deleteParcelsByDocumentId(id);
        getShipmentDao().deleteShipmentsByDocumentId(id);
    }

    public String getShipmentInfo(final String dokumentId, String shipmentInfo, String carrier) {
        return serverApi.getShipmentInfo(dokumentId, shipmentInfo, carrier);
    }

    public String sendShipment(final ZenbevexKonfiguracjaDbVO zenbevex,
                               final ZenbevexWysylkaDbVO shipmentTo,
                               final List<ZenbevexWysylkaPaczkaDbVO> parcels,
                               final String surchargeNumber)
    {
        // Only GLS takes the GLS flow; UPS and every other courier type go to the UPS flow.
        CourierType courierType = CourierType.fromCode(zenbevex.getTyp());
        switch (courierType) {
            case UPS:
                return sendUpsShipment(zenbevex, shipmentTo, parcels, surchargeNumber);
            case GLS:
                return sendGlsShipment(zenbevex, shipmentTo, parcels, surchargeNumber);
            default:
                return sendUpsShipment(zenbevex, shipmentTo, parcels, surchargeNumber);
        }
    }

    /**
     * GLS flow in fixed order: log in, create the shipment, fetch labels, check the counts,
     * confirm, print. Returns null on success, otherwise an error text. Between the create and the
     * confirm, any exception makes the catch below try to delete the shipment again; after the
     * confirm the shipment stays and each parcel is stored before its label is printed.
     */
    public String sendGlsShipment(final ZenbevexKonfiguracjaDbVO zenbevex,
                                  final ZenbevexWysylkaDbVO shipmentTo,
                                  final List<ZenbevexWysylkaPaczkaDbVO> parcels,
                                  final String surchargeNumber) {
        Integer shipmentId = null;
        String apiSession = null;
        try {
            final Credentials credentials = new Credentials(zenbevex.getNazwaUzytkownika(), zenbevex.getHaslo());
            // The configuration's test flag is passed to every GLS request. The session id from
            // this login is needed by every later call, including the logout in finally.
            apiSession = new CourierLogin(zenbevex.getCzyTest())
                .execute(credentials)
                .get("session").toString();

            final ShipmentRequest shipment = buildShipmentRequest(shipmentTo, zenbevex, parcels, surchargeNumber);
            // From this point until the confirm shipmentId is non-null, which is what makes the
            // catch attempt the StorageDelete.
            shipmentId = Integer.parseInt(new ShipmentCreate(zenbevex.getCzyTest(), apiSession)
                .execute(shipment)
                .get("id").toString());

            // Returns one entry per created parcel. Entry i carries the label under "file" and the
            // tracking number under "number", and both are written to parcels.get(i).
            final JsonNode packages = new LabelFetch(zenbevex.getCzyTest(), apiSession, shipmentId)
                .execute(null);

            // This is thrown inside the try while shipmentId is set, so a count mismatch also
            // makes the catch delete the created shipment.
            if (packages.size() != parcels.size())
                throw new IllegalArgumentException("Ilość paczek nie zgadza się z ilością etykiet.");
            for (int i = 0; i < packages.size(); i++) {
                final String label = ((JsonNode) packages.get(i)).get("file").toString();
                final String trackingId = ((JsonNode) packages.get(i)).get("number").toString();
                parcels.get(i).setEtykieta(label);
                parcels.get(i).setNumerListuPrzewozowego(trackingId);
            }

            new ShipmentConfirm(zenbevex.getCzyTest(), apiSession, shipmentId)
                .execute(null);
            // A confirmed shipment is not deleted again, whatever the printing below throws.
            shipmentId = null;

            for (int i = 0; i < parcels.size(); i++) {
                // Stored before the label is printed, as for UPS, so a tracking number already
                // received survives a later print failure.
                getPackageDao().updateParcel(parcels.get(i));
                LabelPrinter.print(
                        parcels.get(i).getEtykieta(),
                        parcels.get(i).getNumerListuPrzewozowego(),
                        getContext(),
                        "zpl");
            }

            return null;
        } catch (Exception e) {
            // The returned text starts with the original error message. A failed delete appends a
            // note that the shipment has to be removed another way.
            String finalMessage = e.getMessage();
            // A shipment already created on the courier side has to be removed again
            if (shipmentId != null) {
                try {
                    new StorageDelete(zenbevex.getCzyTest(), apiSession, shipmentId).execute(null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    finalMessage += " Nie udało się usunąć paczki z Przechowalni. Należy zrobić to w inny sposób.";
                }
            }
            e.printStackTrace();
            return finalMessage;
        } finally {
            // The courier session is always closed, whatever the outcome
            try {
                // If the login failed, apiSession is still null when this runs. Any exception from
                // the logout is only printed and does not change the returned value.
                new LogoutRequest(zenbevex.getCzyTest(), apiSession).execute(null);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Builds the UPS request body and headers with UpsRequestBuilder and posts them. On success it
     * stores and prints each parcel's label in GIF format. Only IOException and JSONException are
     * turned into a returned message; other exceptions propagate to the caller.
     */
    public String sendUpsShipment(final ZenbevexKonfiguracjaDbVO zenbevex,
                                  final ZenbevexWysylkaDbVO shipmentTo,
                                  final List<ZenbevexWysylkaPaczkaDbVO> parcels,
                                  final String surchargeNumber)
    {
        try {
            final String bodyString = UpsRequestBuilder
                    .buildRequest(zenbevex, shipmentTo, parcels, surchargeNumber);

            // The body is parsed into a JSONObject and written out again before the post is made,
            // so a body that is not valid JSON fails here with a JSONException and nothing is
            // sent.
            final Pair<Boolean, String> response = UpsClient.post(
                    "https://onlinetools.ups.com/ship/v1/shipments?additionaladdressvalidation=city",
                    getContext(),
                    new JSONObject(bodyString).toString(),
                    UpsRequestBuilder.buildHeaders(zenbevex, shipmentTo));

            // When response.first is false, response.second holds the UPS error document, and its
            // errors are joined one per line as code - message. For example, errors E1 and E2 give
            // "E1 - m1\nE2 - m2" once the last line break is dropped.
            if (!response.first) {
                final StringBuilder error = new StringBuilder();
                final JSONArray errorArray = new JSONObject(response.second)
                    .getJSONObject("response")
                    .getJSONArray("errors");
                for (int i = 0; i < errorArray.length(); i++) {
                    final JSONObject obj = errorArray.getJSONObject(i);
                    error.append(obj.getString("code") + " - " + obj.getString("message"));
                    error.append("\n");
                }
                // drop the trailing line break
                error.replace(error.length() - 1, error.length(), "");
                return error.toString();
            } else {
                // With more than one parcel, PackageResults is read as an array and entry i is
                // matched to parcel i. With one parcel it is read as a single object.
                if (parcels.size() > 1) {
                    JSONArray resultArray = new JSONObject(response.second)
                            .getJSONObject("ShipmentResponse")
                            .getJSONObject("ShipmentResults")
                            .getJSONArray("PackageResults");

                    for (int i = 0; i < parcels.size(); i++) {
                        final ZenbevexWysylkaPaczkaDbVO parcel = parcels.get(i);
                        parcel.setNumerListuPrzewozowego(
                                resultArray.getJSONObject(i)
                                    .getString("TrackingNumber"));
                        parcel.setEtykieta(
                                resultArray.getJSONObject(i)
                                    .getJSONObject("ShippingLabel")
                                    .getString("GraphicImage"));
                        getPackageDao().updateParcel(parcel);

                        // UPS labels are printed as GIF, while the GLS flow prints ZPL.
                        LabelPrinter.print(
                                parcel.getEtykieta(),
                                parcel.getNumerListuPrzewozowego(),
                                getContext(),
                                "gif");
                    }
                } else {
                    JSONObject resultObj = new JSONObject(response.second)
                            .getJSONObject("ShipmentResponse")
                            .getJSONObject("ShipmentResults")
                            .getJSONObject("PackageResults");

                    parcels.get(0).setNumerListuPrzewozowego(
                            resultObj.getString("TrackingNumber"));
                    parcels.get(0).setEtykieta(
                            resultObj.getJSONObject("ShippingLabel")
                                .getString("GraphicImage"));
                    getPackageDao().updateParcel(parcels.get(0));

                    LabelPrinter.print(
                            parcels.get(0).getEtykieta(),
                            parcels.get(0).getNumerListuPrzewozowego(),
                            getContext(),
                            "gif");
                }
                return null;
            }
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
    }

    /**
     * An id of 0 marks a record not yet stored, so it is inserted; any other id is updated.
     * saveShipment and savePackage follow the same rule; an inserted record gets its new id.
     */
    public void saveConfig(final ZenbevexKonfiguracjaDbVO zenbevex) {
        if (zenbevex.getId() == 0L)
            zenbevex.setId(getConfigDao().insert(zenbevex));
        else
            getConfigDao().update(zenbevex);
    }

    public void saveShipment(final ZenbevexWysylkaDbVO wysylka) {
        if (wysylka.getId() == 0L)
            wysylka.setId(getShipmentDao().insertShipment(wysylka));
        else
            getShipmentDao().updateShipment(wysylka);
    }

    public void savePackage(final ZenbevexWysylkaPaczkaDbVO paczka) {
        if (paczka.getId() == 0L)
            paczka.setId(getPackageDao().insertParcel(paczka));
        else
            getPackageDao().updateParcel(paczka);
    }
}
