/*
 * Stores, changes, reads and deletes parcel rows of ZENBEVEX_WYSYLKA_PACZKA, each tied to a
 * document through DOKUMENT_ID. Every method calls open() before it touches database and
 * closeIfIdle() after it, so callers never open the connection themselves. Writes copy the parcel
 * object's getters into ContentValues under the same names as in columns. The lookup runs inside
 * synchronized (lock), passes each cursor row to the ZenbevexWysylkaPaczkaDbVO cursor constructor,
 * and releases the cursor in a finally block.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormezo.magazynier.model.orm.ZenbevexWysylkaPaczkaDbVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Operacje na tabeli ZENBEVEX_WYSYLKA_PACZKA (parcels).
 */
public class CourierParcelDao extends SqliteDao<ZenbevexWysylkaPaczkaDbVO> {

    /**
     * Column names as stored in ZENBEVEX_WYSYLKA_PACZKA. ID is left to the database on insert and is
     * used only as the match key on update.
     */
    public static final String[] columns = {"ID", "DOKUMENT_ID", "WAGA", "OPIS", "ROZMIAR_X", "ROZMIAR_Y", "ROZMIAR_Z", "COLUMN_NUMER_LISTU_PRZEWOZOWEGO"};

    public CourierParcelDao(Context context) {
        super(context);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    /**
     * Insert new parcel record.
     * @return new record id
     */
    public long insertParcel(ZenbevexWysylkaPaczkaDbVO paczka) {
        open();
        // These are the same seven columns that updateParcel writes. ID is not put, so the
        // database assigns it, and the value from database.insert is returned unchanged.
        ContentValues values = new ContentValues();
        values.put("DOKUMENT_ID", paczka.getDokumentId());
        values.put("WAGA", paczka.getWaga());
        values.put("OPIS", paczka.getOpis());
        values.put("ROZMIAR_X", paczka.getRozmiarX());
        values.put("ROZMIAR_Y", paczka.getRozmiarY());
        values.put("ROZMIAR_Z", paczka.getRozmiarZ());
        values.put("COLUMN_NUMER_LISTU_PRZEWOZOWEGO", paczka.getNumerListuPrzewozowego());
        long result = database.insert("ZENBEVEX_WYSYLKA_PACZKA", null, values);
        closeIfIdle();
        return result;
    }

    /**
     * Update existing parcel record.
     * @return number of affected rows
     */
    public int updateParcel(ZenbevexWysylkaPaczkaDbVO paczka) {
        open();
        ContentValues values = new ContentValues();
        values.put("DOKUMENT_ID", paczka.getDokumentId());
        values.put("WAGA", paczka.getWaga());
        values.put("OPIS", paczka.getOpis());
        values.put("ROZMIAR_X", paczka.getRozmiarX());
        values.put("ROZMIAR_Y", paczka.getRozmiarY());
        values.put("ROZMIAR_Z", paczka.getRozmiarZ());
        values.put("COLUMN_NUMER_LISTU_PRZEWOZOWEGO", paczka.getNumerListuPrzewozowego());
        // The row is matched on paczka.getId() and all seven other columns are overwritten. A
        // parcel whose ID has no row changes nothing and returns 0.
        int result = database.update("ZENBEVEX_WYSYLKA_PACZKA", values, "ID=?", new String[]{String.valueOf(paczka.getId())});
        closeIfIdle();
        return result;
    }

    /**
     * Find all parcels for a document.
     */
    public List<ZenbevexWysylkaPaczkaDbVO> findParcelsByDocumentId(long documentId) {
        synchronized (lock) {
            List<ZenbevexWysylkaPaczkaDbVO> rv = new ArrayList<>();
            Cursor mCursor = null;
            try {
                open();
                // The document id is bound as a ? argument. Rows come back in the database's
                // order, and a document with no parcels gives an empty list, never null.
                String query = "Select " + getColumnList() + " FROM ZENBEVEX_WYSYLKA_PACZKA where DOKUMENT_ID= ?";
                mCursor = database.rawQuery(query, new String[]{String.valueOf(documentId)});
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        ZenbevexWysylkaPaczkaDbVO paczka = new ZenbevexWysylkaPaczkaDbVO(mCursor);
                        rv.add(paczka);
                    } while (mCursor.moveToNext());
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                // Because this is in finally, closeIfIdle still runs after the cursor is closed,
                // even when the query or a row conversion throws.
                closeIfIdle();
            }
            return rv;
        }
    }

    /**
     * Delete parcel by ID.
     */
    public void deleteParcelById(long id) {
        open();
        database.delete("ZENBEVEX_WYSYLKA_PACZKA", "ID=?", new String[]{String.valueOf(id)});
        closeIfIdle();
    }

    /**
     * Delete parcels by document ID.
     */
    public void deleteParcelsByDocumentId(long documentId) {
        open();
        // Removes every parcel of the document; a document without parcels is left as it was.
        database.delete("ZENBEVEX_WYSYLKA_PACZKA", "DOKUMENT_ID=?", new String[]{String.valueOf(documentId)});
        closeIfIdle();
    }
}
