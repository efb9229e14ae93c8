/*
 * Turns the stored courier configuration, one shipment and its parcels into the JSON text of a UPS
 * shipment request, plus the HTTP headers that carry the API licence and login. buildRequest
 * assembles the nested objects from the inside out, with party and code as shared helpers. Its
 * text and the header map match the body and headers parameters of UpsClient.post.
 */
package ups;

import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;
import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the UPS Shipping API call: the configuration is the shipper and payer, the shipment the
 * recipient, one package per parcel (weight in kg, sizes in cm when all three are given), labels as
 * GIF.
 */
public class UpsRequestBuilder {

    public static String buildRequest(ZenbevexKonfiguracjaDbVO config, ZenbevexWysylkaDbVO shipment,
                                      List<ZenbevexWysylkaPaczkaDbVO> parcels, String reference) throws JSONException {
        // The configuration's company serves as both Shipper and ShipFrom; only this object
        // carries ShipperNumber and the tax number.
        JSONObject shipper = party(config.getNazwaFirmy(), config.getNumerTelefonu(), config.getAdres(),
                config.getMiasto(), config.getKodPocztowy(), config.getKraj())
                .put("ShipperNumber", config.getNumer())
                .put("TaxIdentificationNumber", config.getNip());
        JSONObject shipTo = party(shipment.getNazwaFirmy(), shipment.getNumerTelefonu(), shipment.getAdres(),
                shipment.getMiasto(), shipment.getKodPocztowy(), shipment.getKraj());

        JSONArray packages = new JSONArray();
        for (ZenbevexWysylkaPaczkaDbVO parcel : parcels) {
            // The packaging code and the KGS weight unit are the same for every parcel; the weight
            // is sent as its String.valueOf text.
            JSONObject item = new JSONObject()
                    .put("Description", parcel.getOpis())
                    .put("Packaging", code("02"))
                    .put("PackageWeight", new JSONObject()
                            .put("UnitOfMeasurement", code("KGS"))
                            .put("Weight", String.valueOf(parcel.getWaga())));
            // Dimensions are added only when all three sizes are non-null and positive. For
            // example, sizes 30, 20 and 0 leave the package with no Dimensions rather than sending
            // a zero.
            if (parcel.getRozmiarX() != null && parcel.getRozmiarY() != null && parcel.getRozmiarZ() != null
                    && parcel.getRozmiarX() > 0 && parcel.getRozmiarY() > 0 && parcel.getRozmiarZ() > 0) {
                item.put("Dimensions", new JSONObject()
                        .put("UnitOfMeasurement", code("CM"))
                        .put("Length", String.valueOf(parcel.getRozmiarX()))
                        .put("Width", String.valueOf(parcel.getRozmiarY()))
                        .put("Height", String.valueOf(parcel.getRozmiarZ())));
            }
            packages.put(item);
        }

        // Description takes the invoice number and ReferenceNumber takes the caller's reference.
        // Charges are billed to the configuration's own account number, and the service code comes
        // from the configuration.
        JSONObject body = new JSONObject()
                .put("Description", shipment.getInvoiceNo())
                .put("ReferenceNumber", new JSONObject().put("Value", reference))
                .put("Shipper", shipper)
                .put("ShipFrom", shipper)
                .put("ShipTo", shipTo)
                .put("PaymentInformation", new JSONObject().put("ShipmentCharge", new JSONObject()
                        .put("Type", "01")
                        .put("BillShipper", new JSONObject().put("AccountNumber", config.getNumer()))))
                .put("Service", code(config.getRodzajPaczki()))
                .put("Package", packages);
        // Wraps the shipment under ShipmentRequest together with a GIF label specification, which
        // LabelPrinter prints as a graphic.
        return new JSONObject().put("ShipmentRequest", new JSONObject()
                .put("Shipment", body)
                .put("LabelSpecification", new JSONObject().put("LabelImageFormat", code("GIF"))))
                .toString();
    }

    /**
     * Credentials travel as headers, not in the body. transId is the shipment's document id as
     * text, so each call is tagged with its document.
     */
    public static Map<String, String> buildHeaders(ZenbevexKonfiguracjaDbVO config, ZenbevexWysylkaDbVO shipment) {
        Map<String, String> headers = new HashMap<>();
        headers.put("AccessLicenseNumber", config.getNumerLicencjiApi());
        headers.put("Username", config.getNazwaUzytkownika());
        headers.put("Password", config.getHaslo());
        headers.put("transId", String.valueOf(shipment.getDokumentId()));
        headers.put("transactionSrc", "MobicMagazynier");
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * Builds one party object. A null country becomes "PL", while any other null value leaves its
     * key out, since org.json's put removes a key whose value is null.
     */
    private static JSONObject party(String name, String phone, String street, String city, String postalCode,
                                    String country) throws JSONException {
        return new JSONObject()
                .put("Name", name)
                .put("Phone", new JSONObject().put("Number", phone))
                .put("Address", new JSONObject()
                        .put("AddressLine", street)
                        .put("City", city)
                        .put("PostalCode", postalCode)
                        .put("CountryCode", country != null ? country : "PL"));
    }

    /**
     * Wraps a value as {"Code": value}, the shape used for every coded field in the request.
     */
    private static JSONObject code(String code) throws JSONException {
        return new JSONObject().put("Code", code);
    }
}
