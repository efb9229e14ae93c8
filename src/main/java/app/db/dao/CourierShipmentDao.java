/*
 * Keeps one shipment record per document in ZENBEVEX_WYSYLKA: company name, NIP, phone, address,
 * city, postal code, country and invoice number, linked through KONFIGURACJA_ID and DOKUMENT_ID.
 * Writes copy the shipment object's getters into ContentValues, and each one is wrapped in open()
 * and closeIfIdle(). The lookup holds the shared lock, builds a single ZenbevexWysylkaDbVO from
 * the cursor, and closes both the cursor and the connection in finally.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormezo.magazynier.model.orm.ZenbevexWysylkaDbVO;

/**
 * Operacje na tabeli ZENBEVEX_WYSYLKA.
 */
public class CourierShipmentDao extends SqliteDao<ZenbevexWysylkaDbVO> {

    /**
     * Column names as stored in ZENBEVEX_WYSYLKA. ID is left to the database on insert and is used
     * only as the match key on update.
     */
    public static final String[] columns = {"ID", "KONFIGURACJA_ID", "DOKUMENT_ID", "NAZWA_FIRMY", "NIP", "NUMER_TELEFONU", "ADRES", "MIASTO", "KOD_POCZTOWY", "KRAJ", "INVOICE_NO"};

    public CourierShipmentDao(Context context) {
        super(context);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    /**
     * Insert new shipment record.
     * @return new record id
     */
    public long insertShipment(ZenbevexWysylkaDbVO wysylka) {
        open();
        // ID is not put, so the database assigns it; the value from database.insert is passed back
        // unchanged.
        ContentValues values = new ContentValues();
        values.put("KONFIGURACJA_ID", wysylka.getKonfiguracjaId());
        values.put("DOKUMENT_ID", wysylka.getDokumentId());
        values.put("NAZWA_FIRMY", wysylka.getNazwaFirmy());
        values.put("NIP", wysylka.getNip());
        values.put("NUMER_TELEFONU", wysylka.getNumerTelefonu());
        values.put("ADRES", wysylka.getAdres());
        values.put("MIASTO", wysylka.getMiasto());
        values.put("KOD_POCZTOWY", wysylka.getKodPocztowy());
        values.put("KRAJ", wysylka.getKraj());
        values.put("INVOICE_NO", wysylka.getInvoiceNo());
        long result = database.insert("ZENBEVEX_WYSYLKA", null, values);
        closeIfIdle();
        return result;
    }

    /**
     * Update existing shipment record.
     * @return number of affected rows
     */
    public int updateShipment(ZenbevexWysylkaDbVO wysylka) {
        open();
        ContentValues values = new ContentValues();
        values.put("KONFIGURACJA_ID", wysylka.getKonfiguracjaId());
        values.put("DOKUMENT_ID", wysylka.getDokumentId());
        values.put("NAZWA_FIRMY", wysylka.getNazwaFirmy());
        values.put("NIP", wysylka.getNip());
        values.put("NUMER_TELEFONU", wysylka.getNumerTelefonu());
        values.put("ADRES", wysylka.getAdres());
        values.put("MIASTO", wysylka.getMiasto());
        values.put("KOD_POCZTOWY", wysylka.getKodPocztowy());
        values.put("KRAJ", wysylka.getKraj());
        values.put("INVOICE_NO", wysylka.getInvoiceNo());
        // Matches on wysylka.getId() and overwrites all ten other columns. If no row has that ID,
        // the result is 0.
        int result = database.update("ZENBEVEX_WYSYLKA", values, "ID=?", new String[]{String.valueOf(wysylka.getId())});
        closeIfIdle();
        return result;
    }

    /**
     * Find shipment by document ID.
     */
    public ZenbevexWysylkaDbVO findShipmentByDocumentId(long documentId) {
        synchronized (lock) {
            ZenbevexWysylkaDbVO rv = null;
            Cursor mCursor = null;
            try {
                open();
                // documentId is concatenated into the SQL text rather than bound. As a long, it
                // can add only digits and an optional minus sign.
                String query = "Select " + getColumnList() + " FROM ZENBEVEX_WYSYLKA" +
                        " where DOKUMENT_ID = " + documentId;
                mCursor = database.rawQuery(query, null);
                // The loop overwrites rv on each row, so when several shipments share a
                // DOKUMENT_ID the last row the cursor yields is returned; no row gives null.
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        rv = new ZenbevexWysylkaDbVO(mCursor);
                    } while (mCursor.moveToNext());
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                // Runs in finally, so the connection is released after the cursor even if reading
                // a row throws.
                closeIfIdle();
            }
            return rv;
        }
    }

    /**
     * Delete shipment by ID.
     */
    public void deleteShipmentById(long id) {
        open();
        database.delete("ZENBEVEX_WYSYLKA", "ID=?", new String[]{String.valueOf(id)});
        closeIfIdle();
    }

    /**
     * Delete shipments by document ID.
     */
    public void deleteShipmentsByDocumentId(long documentId) {
        open();
        // Clears every shipment of the document, where deleteShipmentById removes a single one by
        // its key.
        database.delete("ZENBEVEX_WYSYLKA", "DOKUMENT_ID=?", new String[]{String.valueOf(documentId)});
        closeIfIdle();
    }
}
