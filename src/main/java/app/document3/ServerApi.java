/*
 * Builds GET URLs for the backend and turns its JSON answers into model objects. Every request
 * starts from buildApiUrl, which joins the server address from preferences with the endpoint and
 * the username, device id and app code parameters. Each method then appends its own parameters and
 * sends the URL through the model package's ServerApi.getWithAuth. List bodies are parsed with
 * DocumentSerializer, using a TypeToken to name the element type. Methods that report a result
 * rather than data return the raw body unchanged.
 */
package app.document3;

import android.content.Context;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.TowarOnlineVO;
import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;
import com.dormezo.magazynier.model.orm.MagazynDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import base.ContextService;


import serialization.DocumentSerializer;

import com.google.gson.reflect.TypeToken;

import app.prefs.PrefKeys;

public class ServerApi extends ContextService {
    public ServerApi(Context c) {
        super(c);
    }

    /**
     * The base address is used as stored, with no separator added, so the stored value and the
     * endpoint together form the path. Only the username is URL-encoded here. For example, base X
     * and endpoint /get-magazyny give X/get-magazyny?username=...&imei=...&appname=....
     */
    private String buildApiUrl(String endpoint) {
        return new StringBuilder(CollectorUtils.getPref(context, AppSettings.serverOnline, String.class))
            .append(endpoint)
            .append("?username=")
            .append(encode(CollectorUtils.getPref(context, PrefKeys.username, String.class)))
            .append("&imei=")
            .append(CollectorUtils.getDeviceId(context))
            .append("&appname=")
            .append(context.getString(R.string.app_code))
            .toString();
    }

    /**
     * Null becomes an empty parameter rather than the text "null". UTF-8 is always available, so
     * the catch only satisfies the checked exception. For example, "a b&c" encodes to "a+b%26c".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The search text is encoded, while the document type and warehouse ids are appended as plain
     * numbers.
     */
    public List<DokumentVO> getDocuments(
        final String search,
        final int documentType,
        final int warehouseId) {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/get-inne-param-data");
        url += "&search=" + encode(search);
        url += "&dokTypeId=" + documentType;
        url += "&magId=" + warehouseId;
        final String body = api.getWithAuth(url);
        // The raw List cast is needed because the element type comes only from the TypeToken
        // at runtime.
        return (List) new DocumentSerializer().fromJson(body, new TypeToken<List<DokumentVO>>(){}.getType());
    }

    public List<DokumentVO> getWarehouseTransfers(final String searchString) {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/get-przesunieciamm");
        url += "&search=" + encode(searchString);
        final String body = api.getWithAuth(url);
        return (List) new DocumentSerializer().fromJson(body, new TypeToken<List<DokumentVO>>(){}.getType());
    }

    public List<MagazynDbVO> getWarehouses() {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/get-magazyny");
        String body = api.getWithAuth(url);
        return (List) new DocumentSerializer().fromJson(body, new TypeToken<List<MagazynDbVO>>(){}.getType());
    }

    public List<DokumentPozycjaDbVO> getDocumentPositions(final String documentId, final String searchString) {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/get-pozycje-dokumentu");
        url += "&search=" + encode(searchString);
        url += "&dokumentId=" + encode(documentId);
        String body = api.getWithAuth(url);

        return (List) new DocumentSerializer().fromJson(body, new TypeToken<List<DokumentPozycjaDbVO>>(){}.getType());
    }

    public List<RenvotraDbVO> getCustomers() {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/get-simple-kontrahenci");
        String body = api.getWithAuth(url);
        return (List) new DocumentSerializer().fromJson(body, new TypeToken<List<RenvotraDbVO>>(){}.getType());
    }

    /**
     * The magId parameter is left out entirely when locationMagId is null. The page number is sent
     * under the name pageCount.
     */
    public List<TowarOnlineVO> getGoodsPage(final Integer locationMagId, final int page, final int pageSize) {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/get-simple-towary");
        if (locationMagId != null)
            url += "&magId=" + locationMagId;
        url += "&pageCount=" + page;
        url += "&pageSize=" + pageSize;
        String body = api.getWithAuth(url);
        return (List) new DocumentSerializer().fromJson(body, new TypeToken<List<TowarOnlineVO>>(){}.getType());
    }

    /**
     * An empty body counts as zero goods. A body of 42 wrapped in quotes is stripped down to 42
     * before parsing.
     */
    public Integer getGoodsCount() {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/get-simple-towary-count");
        String body = api.getWithAuth(url);
        // keep only the digits of the server's answer
        return StringUtils.isEmpty(body) ? 0 : Integer.parseInt(body.replaceAll("[^\\d.]", ""));
    }

    /**
     * Returns the product only when the parsed list holds exactly one entry. An empty or longer
     * list gives null, which GoodsService.pullGoods reports as a connection error.
     */
    public TowarOnlineVO getGoodsById(final Long towarId, final Integer locationId) {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/get-simple-towar");
        url += "&towarId=" + towarId;
        url += "&magId=" + locationId;
        String body = api.getWithAuth(url);
        List<TowarOnlineVO> result = (List) new DocumentSerializer().fromJson(body, new TypeToken<List<TowarOnlineVO>>() {}.getType());
        return result.size() == 1 ? result.get(0) : null;
    }

    /**
     * The dokumentId parameter is sent only when the id is non-empty. The response body is
     * returned without parsing.
     */
    public String getAdditionalShipmentInfo(String dokumentId) {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/aditional-shipment-info");
        if (!StringUtils.isEmpty(dokumentId))
            url += "&dokumentId=" + encode(dokumentId);
        return api.getWithAuth(url);
    }

    /**
     * Sends the product's id, name, barcode and symbol as query parameters. The body is returned
     * as is, and GoodsService.pushGoods treats any non-empty body as an error text.
     */
    public String updateGoods(final TowarDbVO towar) {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/set-simple-towar");
        url = url + "&towarId=" + towar.getId();
        url = url + "&nazwa=" + encode(towar.getNazwa());
        url = url + "&kodKreskowy=" + encode(towar.getKodKreskowy());
        url = url + "&symbol=" + encode(towar.getSymbol());
        return api.getWithAuth(url);
    }

    /**
     * The document id and the shipment text are encoded; the carrier value is appended as given.
     */
    public String getShipmentInfo(String dokumentId, String shipmentInfo, String carrier) {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/shipment-info");
        url = url + "&dokumentId=" + encode(dokumentId);
        url = url + "&shipmentInfo=" + encode(shipmentInfo);
        url = url + "&carrier=" + carrier;
        return api.getWithAuth(url);
    }

    /**
     * The responsible person is not a parameter; it is read from the nazwaMagazyniera preference
     * at call time. The raw body is returned.
     */
    public String changeDocumentStatus(String dokumentId, Integer statusId, Integer typIdDokumentu) {
        final com.dormezo.magazynier.model.ServerApi api = new com.dormezo.magazynier.model.ServerApi(getContext());
        String url = buildApiUrl("/change-dokument-status");
        url += "&dokumentId=" + encode(dokumentId);
        url += "&statusId=" + statusId;
        url += "&typDokumentuId=" + typIdDokumentu;
        url += "&odpowiedzialny=" + encode(CollectorUtils.getPref(context, AppSettings.nazwaMagazyniera, String.class));

        return api.getWithAuth(url);
    }
}
