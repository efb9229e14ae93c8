/*
 * Keeps products in the local database in step with the server. pushGoods sends a product's edited
 * fields through ServerApi and writes the product locally only when the server returns no error
 * text. pullGoods fetches the product for the warehouse set in preferences, copies its fields and
 * rewrites its barcodes, ingredients and parameters through a DatabaseWriter. The remaining
 * methods read products and parameters through DAOs that are created lazily and kept in fields
 * after first use.
 */
package app.document3;

import android.content.Context;

import com.dormezo.magazynier.R;
import com.dormezo.magazynier.model.AppSettings;
import com.dormezo.magazynier.model.TowarOnlineVO;
import com.dormezo.magazynier.model.TowarVO;
import com.dormezo.magazynier.model.orm.DodatkowyKodKreskowyDbVO;
import com.dormezo.magazynier.model.orm.ParametryTowaruDbVO;
import com.dormezo.magazynier.model.orm.SkladnikDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import java.util.List;

import app.db.dao.DatabaseWriter;
import app.db.dao.ProductDao;
import app.db.dao.ProductParameterDao;
import app.prefs.CollectorUtils;
import app.prefs.StringUtils;

import base.ContextService;

public class GoodsService extends ContextService {
    private ProductDao goodsDao;
    private ProductParameterDao paramDao;
    private DatabaseWriter detailsDao;
    public GoodsService(final Context context) {
        super(context);
    }

    /**
     * Returns null on success, otherwise the server's non-empty answer as the error text. On error
     * the local row is left unchanged, because the server call comes first.
     */
    public String pushGoods(final TowarDbVO towar) {
        String error = new ServerApi(getContext()).updateGoods(towar);
        if (!StringUtils.isEmpty(error))
            return error;
        getGoodsDao().updateProduct(towar);
        return null;
    }

    /**
     * Each DAO getter builds its DAO on the first call and returns the same object on every later
     * call.
     */
    public ProductParameterDao getParamDao() {
        if (paramDao == null)
            paramDao = new ProductParameterDao(context);
        return paramDao;
    }

    public ProductDao getGoodsDao() {
        if (goodsDao == null)
            goodsDao = new ProductDao(context);
        return goodsDao;
    }

    public DatabaseWriter getDetailsDao() {
        if (detailsDao == null)
            detailsDao = new DatabaseWriter(context);
        return detailsDao;
    }

    /**
     * Any failure of the request surfaces as an IllegalStateException with the connection error
     * text. This includes a null result, which getGoodsById gives when the server does not return
     * exactly one product. After the try, onlineVo is therefore non-null.
     */
    public TowarDbVO pullGoods(final TowarDbVO towar) {
        TowarOnlineVO onlineVo = null;
        ServerApi api = new ServerApi(getContext());
        try {
            final Integer locationMagId = CollectorUtils.getPref(context, AppSettings.magazynId, Integer.class);
            if ((onlineVo = api.getGoodsById(towar.getId(), locationMagId)) == null)
                throw new IllegalStateException(getContext().getString(R.string.err_blad_polaczenia_z_serwerem));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(getContext().getString(R.string.err_blad_polaczenia_z_serwerem));
        }
        towar.setNazwa(onlineVo.getNazwa());
        towar.setIlosc(onlineVo.getIlosc());
        towar.setJednostkaMiary(onlineVo.getJednostkaMiary());
        towar.setKodKreskowy(onlineVo.getKodKreskowy());
        towar.setSymbol(onlineVo.getSymbol());
        // The writer is opened before the first save and closed after the last delete.
        // markStaleForProduct runs before the three save loops and deleteStaleForProduct after
        // them, so the loops must stay between those two calls.
        getDetailsDao().open();
        getDetailsDao().saveProduct(towar);
        getDetailsDao().markStaleForProduct(towar.getId());

        // Each detail record from the server is tied to this product's id before it is saved.
        for (final DodatkowyKodKreskowyDbVO barcode : onlineVo.fillDodatkoweKodyList()) {
            barcode.setTowarId(towar.getId());
            getDetailsDao().saveBarcode(barcode);
        }
        for (final SkladnikDbVO ingredient : onlineVo.fillSkladniki()) {
            ingredient.setTowarId(towar.getId());
            getDetailsDao().saveIngredient(ingredient);
        }
        for (final ParametryTowaruDbVO param : onlineVo.fillParametryTowaru()) {
            param.setTowarId(towar.getId());
            getDetailsDao().saveParameter(param);
        }
        getDetailsDao().deleteStaleForProduct(towar.getId());
        getDetailsDao().close();
        return towar;
    }

    public List<ParametryTowaruDbVO> getParams(long id) {
        return getParamDao().findParametersByProductId(id);
    }

    public List<TowarDbVO> searchGoods(final String query, int page) {
        return getGoodsDao().searchProductsByName(query, page);
    }

    public TowarVO findGoodsByCode(final String barcode) {
        return getGoodsDao().findProductByBarcode(barcode);
    }

    public TowarDbVO getGoods(final long id) {
        return getGoodsDao().findProductById(id);
    }
}
