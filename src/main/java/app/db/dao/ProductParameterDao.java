/*
 * Lists the PARAMETRY_TOWARU rows of one product as ParametryTowaruDbVO objects. The query holds
 * the shared lock, and a finally block closes the cursor and then calls closeIfIdle.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.dormezo.magazynier.model.orm.ParametryTowaruDbVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Operacje na tabeli PARAMETRY_TOWARU.
 */
public class ProductParameterDao extends SqliteDao<ParametryTowaruDbVO> {

    public static final String[] columns = {"ID", "NAZWA", "TOWAR_ID", "WARTOSC"};

    public ProductParameterDao(Context context) {
        super(context);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    /**
     * Find all parameters for a product.
     */
    public List<ParametryTowaruDbVO> findParametersByProductId(long productId) {
        synchronized (lock) {
            List<ParametryTowaruDbVO> rv = new ArrayList<ParametryTowaruDbVO>();
            ParametryTowaruDbVO vo;
            Cursor mCursor = null;
            try {
                open();
                // productId is concatenated into the SQL rather than bound; as a long it adds only
                // digits and an optional minus sign. A product with no parameters leaves rv empty,
                // never null.
                String query = "Select " + getColumnList() + " FROM PARAMETRY_TOWARU where TOWAR_ID=" + productId;
                mCursor = database.rawQuery(query, null);
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        vo = new ParametryTowaruDbVO(mCursor);
                        rv.add(vo);
                    } while (mCursor.moveToNext());
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                closeIfIdle();
            }
            return rv;
        }
    }
}
