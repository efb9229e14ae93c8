/*
 * Stores and reads barcode configuration rows in the BARCODE_CONFIG table, each holding an ID, a
 * configuration value and a precision. Writes and deletes build their arguments from a value
 * object and use the inherited database handle between open() and closeIfIdle(). getAll alone runs
 * under the inherited lock and turns every result row into a value object.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormezo.magazynier.model.orm.UstawieniaBarcodeDbVO;

import app.prefs.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the BARCODE_CONFIG table. Each method brackets its database work with open() and
 * closeIfIdle().
 */
public class BarcodeConfigDao extends SqliteDao<UstawieniaBarcodeDbVO> {

	public static final String[] columns = { "ID", "KONFIGURACJA", "PRECYZJA" };

	public BarcodeConfigDao(Context context) {
		super(context);
	}

	@Override
	public String[] getColumns() {
		return columns;
	}

    public long insert(UstawieniaBarcodeDbVO vo) {
        open();

        ContentValues cv = new ContentValues();
        cv.put("ID", vo.getId());
        cv.put("KONFIGURACJA", vo.getKonfiguracja());
        // Precision is written through FormatUtils.formatDecimal rather than as the value the
        // getter returns.
        cv.put("PRECYZJA", FormatUtils.formatDecimal(vo.getPrecyzja()));

        long ret = database.insert("BARCODE_CONFIG", null, cv);

        closeIfIdle();

        return ret;
    }

    public int update(UstawieniaBarcodeDbVO vo) {
        open();

        ContentValues cv = new ContentValues();
        cv.put("KONFIGURACJA", vo.getKonfiguracja());
        cv.put("PRECYZJA", FormatUtils.formatDecimal(vo.getPrecyzja()));

        // ID appears only in the WHERE clause, so a row's key never changes. The method returns
        // the number of rows matched, which is 0 when no row has that ID, and nothing is inserted
        // in that case.
        int ret = database.update("BARCODE_CONFIG", cv, "ID=?", new String[]{String.valueOf(vo.getId())});

        closeIfIdle();

        return ret;
    }

    public List<UstawieniaBarcodeDbVO> getAll() {
        List<UstawieniaBarcodeDbVO> ustawienia = new ArrayList<UstawieniaBarcodeDbVO>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                open();
                String query = "Select " + getColumnList() + " FROM BARCODE_CONFIG";
        		cursor = database.rawQuery(query, null);

                // moveToFirst is false on an empty table, so the loop is skipped and an empty list
                // is returned rather than null.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        UstawieniaBarcodeDbVO ustawienie = new UstawieniaBarcodeDbVO(cursor);
                        ustawienia.add(ustawienie);
                    } while (cursor.moveToNext());
                }
            } finally {
                // The cursor is closed in finally, so a failing query or row conversion still
                // releases it before closeIfIdle runs.
                if (cursor != null) {
                    cursor.close();
                }

                closeIfIdle();
            }

            return ustawienia;
        }
    }

	public void deleteById(long id) {
		open();
		database.delete("BARCODE_CONFIG", "ID=?", new String[] { String.valueOf(id) });
		closeIfIdle();
	}
}
