/*
 * Wraps a BarcodeConfigDao to add, update, list and delete UstawieniaBarcodeDbVO records. Every
 * method goes through getBarcodeDao, which builds the DAO on its first call and reuses that
 * instance for the life of this service.
 */
package app.document3;

import android.content.Context;

import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;

import java.util.List;

import app.db.dao.BarcodeConfigDao;

import base.ContextService;

public class BarcodeSettingsService extends ContextService {
    BarcodeConfigDao barcodeDao;

    public BarcodeSettingsService(Context context) {
        super(context);
    }

    public void addBarcodeSettings(final UstawieniaBarcodeDbVO settings) {
        getBarcodeDao().insert(settings);
    }

    public void updateBarcodeSettings(final UstawieniaBarcodeDbVO settings) {
        getBarcodeDao().update(settings);
    }

    /**
     * The DAO is built only when first needed and is then kept in the field for all later calls.
     */
    public BarcodeConfigDao getBarcodeDao() {
        if (barcodeDao == null)
            barcodeDao = new BarcodeConfigDao(context);
        return barcodeDao;
    }

    public List<UstawieniaBarcodeDbVO> getAllBarcodeSettings() {
        return getBarcodeDao().getAll();
    }

    public void deleteBarcodeSettings(Long id) {
        getBarcodeDao().deleteById(id);
    }
}
