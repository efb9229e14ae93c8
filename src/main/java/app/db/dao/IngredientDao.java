/*
 * Reads SKLADNIKI rows, either all of them or only those with a given TOWAR_ID, and turns each
 * into a SkladnikDbVO. Both queries hold the shared lock, close the cursor in finally, and call
 * closeIfIdle only after that block finishes.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.dormezo.magazynier.model.orm.SkladnikDbVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Operacje na tabeli SKLADNIKI.
 */
public class IngredientDao extends SqliteDao<SkladnikDbVO> {

    /**
     * getColumns returns these names, and the select lists below are built from them through
     * getColumnList().
     */
    public static final String[] columns = {"ID", "TOWAR_ID", "SKLADNIK_ID", "ILOSC", "AKUALNY"};

    public IngredientDao(Context context) {
        super(context);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    /**
     * Find all ingredients.
     */
    public List<SkladnikDbVO> findAllIngredients() {
        synchronized (lock) {
            List<SkladnikDbVO> result = new ArrayList<SkladnikDbVO>();
            SkladnikDbVO vo = null;
            Cursor mCursor = null;
            try {
                open();
                String query = "Select " + getColumnList() + " FROM SKLADNIKI";
                // The query has no placeholders, so the argument array is empty. An empty table
                // gives an empty list.
                mCursor = database.rawQuery(query, new String[]{});
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        vo = new SkladnikDbVO(mCursor);
                        result.add(vo);
                    } while (mCursor.moveToNext());
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            // This sits outside finally, so it runs only when no exception escaped the try block.
            closeIfIdle();
            return result;
        }
    }

    /**
     * Find ingredients for a product.
     */
    public List<SkladnikDbVO> findIngredientsByProductId(long productId) {
        synchronized (lock) {
            List<SkladnikDbVO> result = new ArrayList<SkladnikDbVO>();
            SkladnikDbVO vo = null;
            Cursor mCursor = null;
            try {
                open();
                // productId is bound to TOWAR_ID. A product without ingredients gives an empty
                // list, not null.
                String query = "Select " + getColumnList() + " FROM SKLADNIKI where TOWAR_ID= ?";
                mCursor = database.rawQuery(query, new String[]{String.valueOf(productId)});
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        vo = new SkladnikDbVO(mCursor);
                        result.add(vo);
                    } while (mCursor.moveToNext());
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            closeIfIdle();
            return result;
        }
    }
}
