/*
 * Reads and writes rows of the DOKUMENT table through the connection shared by SqliteDao, turning
 * DokumentDbVO objects into ContentValues and cursor rows back into DokumentDbVO or DokumentVO
 * objects. Each query or write first calls open() and ends with closeIfIdle(), so a call made
 * while another caller already has the connection open leaves it open. insert, update, setSettled
 * and settle stamp DATA_EDYCJI with the current time, which search() sorts by, and all of them
 * except setSettled rebuild NORMALIZED, which search() filters on. Of this class's methods, only
 * setSettled, findById, search and deleteAll hold the shared lock.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.document3.DocumentKind;
import app.prefs.FormatUtils;

import com.dormezo.magazynier.model.DokumentVO;
import com.dormezo.magazynier.model.orm.DokumentDbVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocumentDao extends SqliteDao<DokumentDbVO> {

    public DocumentDao(Context context) {
        super(context);
    }

    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_NAZWA = "NAZWA";
    private static final String COLUMN_RENVOTRA = "RENVOTRA";
    private static final String COLUMN_DATA_DOKUMENTU = "DATA_DOKUMENTU";
    private static final String COLUMN_DATA_EDYCJI = "DATA_EDYCJI";
    private static final String COLUMN_UWAGI = "UWAGI";
    private static final String COLUMN_ODPISANY = "ODPISANY";
    private static final String COLUMN_TYP = "TYP";
    private static final String COLUMN_TERMIN = "TERMIN";
    private static final String COLUMN_STATUS = "STATUS";
    private static final String COLUMN_REMOTE_ID = "REMOTE_ID";
    private static final String COLUMN_NORMALIZED = "NORMALIZED";
    private static final String COLUMN_SPOSOB_WYSYLKI = "SPOSOB_WYSYLKI";
    private static final String COLUMN_RENVOTRA_ID = "RENVOTRA_ID";
    private static final String COLUMN_MAGAZYN_ID = "MAGAZYN_ID";
    private static final String COLUMN_ADRES_DOSTAWY = "ADRES_DOSTAWY";
    private static final String COLUMN_KOD_DOSTAWY = "KOD_DOSTAWY";
    private static final String COLUMN_MIEJSCOWOSC_DOSTAWY = "MIEJSCOWOSC_DOSTAWY";
    private static final String COLUMN_NUMER_DOKUMENTU_WYNIKOWEGO = "NUMER_DOKUMENTU_WYNIKOWEGO";
    private static final String COLUMN_NAZWA_DOSTAWY = "NAZWA_DOSTAWY";
    private static final String COLUMN_TELEFON_DOSTAWY = "TELEFON_DOSTAWY";

    /**
     * Gives the order of the SELECT list in findById and the SELECT and GROUP BY lists in search;
     * every name here is queried, so each must exist as a DOKUMENT column.
     */
    public static final String[] columns = {
            COLUMN_ID,
            COLUMN_NAZWA,
            COLUMN_RENVOTRA,
            COLUMN_DATA_DOKUMENTU,
            COLUMN_DATA_EDYCJI,
            COLUMN_UWAGI,
            COLUMN_ODPISANY,
            COLUMN_TYP,
            COLUMN_TERMIN,
            COLUMN_STATUS,
            COLUMN_REMOTE_ID,
            COLUMN_NORMALIZED,
            COLUMN_SPOSOB_WYSYLKI,
            COLUMN_RENVOTRA_ID,
            COLUMN_MAGAZYN_ID,
            COLUMN_ADRES_DOSTAWY,
            COLUMN_KOD_DOSTAWY,
            COLUMN_MIEJSCOWOSC_DOSTAWY,
            COLUMN_NUMER_DOKUMENTU_WYNIKOWEGO,
            COLUMN_NAZWA_DOSTAWY,
            COLUMN_TELEFON_DOSTAWY
    };



    @Override
    public String[] getColumns() {
        return columns;
    }


    /**
     * Stores the row under the document's own getId() value rather than letting the database
     * choose one, and returns what SQLiteDatabase.insert returns: the new row ID, or -1 on
     * failure. A new row always starts with ODPISANY 0.
     */
    public long insert(DokumentDbVO document) {
        open();
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_ID, document.getId());
        // Edit time is the moment of the write, not a value taken from the document; since
        // search() orders by it, a freshly inserted row appears first on page 0.
        cv.put(COLUMN_DATA_EDYCJI, FormatUtils.formatDate(new Date()));
        cv.put(COLUMN_UWAGI, document.getUwagi());
        cv.put(COLUMN_NAZWA, document.getNazwa());
        cv.put(COLUMN_RENVOTRA, document.getRenvotra());
        cv.put(COLUMN_ODPISANY, 0);
        // NORMALIZED is the column search() matches against. insert(), update() and settle() write
        // it from the current name and contractor.
        cv.put(COLUMN_NORMALIZED, FormatUtils.normalize(document.getNazwa() + " " + document.getRenvotra()));
        cv.put(COLUMN_DATA_DOKUMENTU, FormatUtils.formatDate(document.getDataDokumentu()));
        cv.put(COLUMN_TERMIN, document.getTermin());
        cv.put(COLUMN_STATUS, document.getStatus());
        cv.put(COLUMN_TYP, document.getTyp());
        cv.put(COLUMN_REMOTE_ID, document.getRemoteId());
        cv.put(COLUMN_RENVOTRA_ID, document.getRenvotraId());
        cv.put(COLUMN_SPOSOB_WYSYLKI, document.getSposobWysylki());
        cv.put(COLUMN_MAGAZYN_ID, document.getMagazynId());
        cv.put(COLUMN_ADRES_DOSTAWY, document.getAdresDostawy());
        cv.put(COLUMN_KOD_DOSTAWY, document.getKodDostawy());
        cv.put(COLUMN_MIEJSCOWOSC_DOSTAWY, document.getMiejscowoscDostawy());
        cv.put(COLUMN_NUMER_DOKUMENTU_WYNIKOWEGO, document.getNumerDokumentuWynikowego());
        cv.put(COLUMN_NAZWA_DOSTAWY, document.getNazwaDostawy());
        cv.put(COLUMN_TELEFON_DOSTAWY, document.getTelefonDostawy());

        long documentId = database.insert("DOKUMENT", null, cv);
        closeIfIdle();
        return documentId;

    }

    /**
     * Rewrites every column except ID on the row matching document.getId() and returns the number
     * of rows changed, which is 0 when no such row exists. ODPISANY is forced back to 0, so
     * updating a settled document unsettles it; settle() is the same write with 1.
     */
    public int update(DokumentDbVO document) {
        open();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_DATA_EDYCJI, FormatUtils.formatDate(new Date()));
        cv.put(COLUMN_UWAGI, document.getUwagi());
        cv.put(COLUMN_NAZWA, document.getNazwa());
        cv.put(COLUMN_RENVOTRA, document.getRenvotra());
        // Java string concatenation turns a null name or RENVOTRA into the text null before
        // normalize receives it.
        cv.put(COLUMN_NORMALIZED, FormatUtils.normalize(document.getNazwa() + " " + document.getRenvotra()));
        cv.put(COLUMN_ODPISANY, 0);
        cv.put(COLUMN_DATA_DOKUMENTU, FormatUtils.formatDate(document.getDataDokumentu()));
        cv.put(COLUMN_TERMIN, document.getTermin());
        cv.put(COLUMN_STATUS, document.getStatus());
        cv.put(COLUMN_TYP, document.getTyp());
        cv.put(COLUMN_REMOTE_ID, document.getRemoteId());
        cv.put(COLUMN_RENVOTRA_ID, document.getRenvotraId());
        cv.put(COLUMN_SPOSOB_WYSYLKI, document.getSposobWysylki());
        cv.put(COLUMN_MAGAZYN_ID, document.getMagazynId());
        cv.put(COLUMN_ADRES_DOSTAWY, document.getAdresDostawy());
        cv.put(COLUMN_KOD_DOSTAWY, document.getKodDostawy());
        cv.put(COLUMN_MIEJSCOWOSC_DOSTAWY, document.getMiejscowoscDostawy());
        cv.put(COLUMN_NUMER_DOKUMENTU_WYNIKOWEGO, document.getNumerDokumentuWynikowego());
        cv.put(COLUMN_NAZWA_DOSTAWY, document.getNazwaDostawy());
        cv.put(COLUMN_TELEFON_DOSTAWY, document.getTelefonDostawy());

        int updated = database.update("DOKUMENT", cv, COLUMN_ID + "=?", new String[]{String.valueOf(document.getId())});
        closeIfIdle();
        return updated;
    }

    /**
     * Changes only ODPISANY and DATA_EDYCJI and leaves NORMALIZED and all other fields as stored.
     * A null isSettled throws NullPointerException when it is unboxed, and the finally block still
     * runs closeIfIdle().
     */
    public int setSettled(Long documentId, Boolean isSettled) {
        synchronized (lock) {
            try {
                open();
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ODPISANY, isSettled ? 1 : 0);
                cv.put(COLUMN_DATA_EDYCJI, FormatUtils.formatDate(new Date()));
                // The lowercase id here matches the ID column because SQLite column names are
                // case-insensitive.
                return database.update("DOKUMENT", cv, "id = ?", new String[]{String.valueOf(documentId)});
            } finally {
                closeIfIdle();
            }
        }
    }

    /**
     * Makes the same full-row write as update() but sets ODPISANY to 1; because every field is
     * rewritten, the document passed in must carry its current values or the stored ones are
     * overwritten.
     */
    public int settle(DokumentDbVO document) {
        open();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_DATA_EDYCJI, FormatUtils.formatDate(new Date()));
        cv.put(COLUMN_UWAGI, document.getUwagi());
        cv.put(COLUMN_NAZWA, document.getNazwa());
        cv.put(COLUMN_RENVOTRA, document.getRenvotra());
        cv.put(COLUMN_NORMALIZED, FormatUtils.normalize(document.getNazwa() + " " + document.getRenvotra()));
        cv.put(COLUMN_ODPISANY, 1);
        cv.put(COLUMN_DATA_DOKUMENTU, FormatUtils.formatDate(document.getDataDokumentu()));
        cv.put(COLUMN_TERMIN, document.getTermin());
        cv.put(COLUMN_STATUS, document.getStatus());
        cv.put(COLUMN_TYP, document.getTyp());
        cv.put(COLUMN_REMOTE_ID, document.getRemoteId());
        cv.put(COLUMN_RENVOTRA_ID, document.getRenvotraId());
        cv.put(COLUMN_SPOSOB_WYSYLKI, document.getSposobWysylki());
        cv.put(COLUMN_MAGAZYN_ID, document.getMagazynId());
        cv.put(COLUMN_ADRES_DOSTAWY, document.getAdresDostawy());
        cv.put(COLUMN_KOD_DOSTAWY, document.getKodDostawy());
        cv.put(COLUMN_MIEJSCOWOSC_DOSTAWY, document.getMiejscowoscDostawy());
        cv.put(COLUMN_NUMER_DOKUMENTU_WYNIKOWEGO, document.getNumerDokumentuWynikowego());
        cv.put(COLUMN_NAZWA_DOSTAWY, document.getNazwaDostawy());
        cv.put(COLUMN_TELEFON_DOSTAWY, document.getTelefonDostawy());
        int updated = database.update("DOKUMENT", cv, COLUMN_ID + "=?", new String[]{String.valueOf(document.getId())});
        closeIfIdle();
        return updated;
    }

    /**
     * Clears only the flag and the edit time. update() also clears the flag, but it rewrites every
     * field as well.
     */
    public int unsettle(Long documentId) {
        return setSettled(documentId, false);
    }

    /**
     * Returns null when no row has this ID; a null id produces the text ID=null in the query,
     * which matches no row, so the result is also null.
     */
    public DokumentDbVO findById(final Long id) {
        synchronized (lock) {
            DokumentDbVO document = null;
            Cursor cursor = null;
            try {
                open();

                String query = "Select " + getColumnList() + " FROM DOKUMENT where " + COLUMN_ID + "=" + id;
                cursor = database.rawQuery(query, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // If more than one row matched, each pass overwrites document, so the last row
                    // read is the one returned.
                    do {
                        document = new DokumentDbVO(cursor);

                    } while (cursor.moveToNext());
                }

            } finally {
                // The finally block releases the cursor and the connection even when the query
                // throws.
                if (cursor != null) {
                    cursor.close();
                }

                closeIfIdle();
            }
            return document;
        }
    }

    /**
     * Returns pages of 20 documents, most recently edited first. An empty phrase becomes "%%",
     * which matches every non-null NORMALIZED. The document kinds form one AND TYP IN condition,
     * and an empty or null array adds none.
     */
    public List<DokumentVO> search(String phrase, int page, DocumentKind... documentKind) {
        Cursor cursor = null;
        List<DokumentVO> results = new ArrayList<DokumentVO>();

        synchronized (lock) {
            open();
            StringBuilder query = new StringBuilder();
            // The alias d separates DOKUMENT columns from DOKUMENT_POZYCJA ones; aliasColumns
            // turns ID into d.ID as dID, and the same prefix is passed to the DokumentDbVO
            // constructor below.
            final String aliasedPrefix = "d";
            query.append("Select " + aliasColumns(getColumns(), aliasedPrefix) + ", COUNT(p.id) as ilosc_pozycji FROM DOKUMENT " + aliasedPrefix);
            // LEFT JOIN keeps documents that have no positions; COUNT(p.id) skips null p.id
            // values, so those documents get 0 in ilosc_pozycji.
            query.append(" LEFT JOIN DOKUMENT_POZYCJA p ON p.DOKUMENT_ID = d.ID");
            query.append(" where " + aliasedPrefix + "." + COLUMN_NORMALIZED + " like (?)");
            if (documentKind != null) {
                for (int i = 0; i < documentKind.length; i++) {
                    // Kind codes are written into the SQL text rather than bound; with two kinds
                    // the clause reads AND TYP IN (c1, c2), where c1 and c2 are their getCode
                    // values.
                    query.append((i == 0 ? " AND TYP IN (" : ", ") + documentKind[i].getCode());
                }
                // Closes the parenthesis only when the loop has opened it.
                if (documentKind.length > 0) query.append(")");
            }
            List<String> params = new ArrayList<String>();
            // The phrase passes through the same normalize as the stored column, so both sides are
            // compared in one form; it is the only bound parameter and fills the single ? above.
            params.add("%" + FormatUtils.normalize(phrase) + "%");

            // Grouping by every d column gives one row per document for COUNT. page is zero-based,
            // so page 2 gives OFFSET 40 and returns rows 41 to 60.
            query.append(" group by " + prefixColumns(getColumns(), aliasedPrefix)).append(" order by " + aliasedPrefix + "." + COLUMN_DATA_EDYCJI + " desc").append(" Limit 20 OFFSET " + page * 20);
            cursor = database.rawQuery(query.toString(), params.toArray(new String[params.size()]));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DokumentVO vo = new DokumentVO(new DokumentDbVO(cursor, aliasedPrefix));
                        // The column is looked up by the ilosc_pozycji alias set in the SELECT.
                        vo.setIloscPozycji(cursor.getInt(cursor.getColumnIndex("ilosc_pozycji")));
                        results.add(vo);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            closeIfIdle();
            return results;
        }
    }

    /**
     * Counts the tables named DOKUMENT in sqlite_master and returns true when there is at least
     * one; if open() leaves database null or closed, it returns false without querying.
     */
    public boolean tableExists() {
        open();
        if (database != null && database.isOpen()) {
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", "DOKUMENT"});
            if (!cursor.moveToFirst()) {
                cursor.close();
                return false;
            }
            int count = cursor.getInt(0);
            cursor.close();
            closeIfIdle();
            return count > 0;
        }
        return false;
    }

    /**
     * Deletes only the DOKUMENT row; this method does not touch DOKUMENT_POZYCJA rows that point
     * to it.
     */
    public void deleteById(long id) {
        open();
        database.delete("DOKUMENT", COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        closeIfIdle();
    }

    /**
     * Removes every document with its positions (reset to defaults).
     */
    public void deleteAll() {
        synchronized (lock) {
            open();
            // Positions are cleared before documents, and both deletes run inside the lock, so no
            // other locked call runs between them.
            database.delete("DOKUMENT_POZYCJA", null, null);
            database.delete("DOKUMENT", null, null);
            closeIfIdle();
        }
    }

}
