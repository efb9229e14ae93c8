/*
 * Reads and writes the DOKUMENT_POZYCJA rows of a document through the SqliteDao base, which
 * supplies the shared lock, the database handle and the open/closeIfIdle pair that brackets each
 * method except insertBasic. The find methods build a SELECT from the columns list, turn each
 * cursor row into a DokumentPozycjaDbVO and return a new list that is empty, not null, when
 * nothing matches. Writes copy the VO into ContentValues: ilosc goes to STAN_MAGAZYNU and
 * iloscRzeczywista to ZAMAWIANA_ILOSC, the same pair the shortage checks compare. The set methods
 * load items by ZESTAW_ID, change them in memory and write each back through update.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.prefs.FormatUtils;
import app.prefs.StringUtils;

import com.dormezo.magazynier.model.orm.DokumentPozycjaDbVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DokumentPozycjaDao extends SqliteDao<DokumentPozycjaDbVO> {

    /**
     * Select list handed to the base class by getColumns and to aliasColumns in
     * findByDocumentShortagesFirst; insert, insertBasic and update name their columns separately,
     * so a new column has to be added in those methods too.
     */
    public static final String[] columns = new String[]{
            "ID",
            "DOKUMENT_ID",
            "KOD_KRESKOWY",
            "NAZWA",
            "STAN_MAGAZYNU",
            "REMOTE_ID",
            "JEDNOSTKA_MIARY",
            "ZAMAWIANA_ILOSC",
            "USUNIETA",
            "EDYTOWANY",
            "STAN_MAGAZYNOWY",
            "TOWAR_ID",
            "TYP_ID",
            "ZESTAW_ID",
            "ZESTAW_REMOTE_ID",
            "DOKUMENT_REMOTE_ID",
            "SYMBOL",
            "NORMALIZED"
    };

    public DokumentPozycjaDao(Context context) {
        super(context);
    }

    /**
     * True when ilosc is greater than iloscRzeczywista: ilosc 5 with iloscRzeczywista 3 is a
     * shortage, 3 with 3 is not; both values must be non-null or compareTo throws.
     */
    private static boolean hasShortage(DokumentPozycjaDbVO p) {
        return p.getIlosc().compareTo(p.getIloscRzeczywista()) > 0;
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    public List<DokumentPozycjaDbVO> findByDocument(long dokumentId, Boolean deleted, String search) {
        List<DokumentPozycjaDbVO> list = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                open();

                String query = "Select " + getColumnList() + " FROM DOKUMENT_POZYCJA where DOKUMENT_ID=? ";
                // With deleted false only rows with USUNIETA = 0 are kept; with true every row of
                // the document is returned.
                if (!deleted)
                    query += " AND USUNIETA = 0 ";
                String filter;
                if (!StringUtils.isEmpty(search)) {
                    // Apostrophes are doubled because each word is pasted inside a quoted LIKE
                    // literal; every space-separated word adds its own AND clause, so "red box"
                    // needs both words somewhere in NORMALIZED, which insert and update fill from
                    // the VO's toString.
                    filter = FormatUtils.normalize(search.replaceAll("'", "''"));
                    for (String f : filter.split(" "))
                        query += " AND NORMALIZED LIKE '%" + f + "%' ";

                }

                // Groups a row with ZESTAW_ID 0 under its own ID and any other row under its
                // ZESTAW_ID, then orders by ID inside the group: a row with ID 10 and ZESTAW_ID 0
                // and rows with ZESTAW_ID 10 all sort under key 10.
                query = query + " ORDER BY CASE  WHEN ZESTAW_ID= 0  THEN ID  ELSE ZESTAW_ID END, ID";
                // Only DOKUMENT_ID is bound here; the search words are already part of the SQL
                // text.
                cursor = database.rawQuery(query, new String[]{String.valueOf(dokumentId)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(new DokumentPozycjaDbVO(cursor));
                        } while (cursor.moveToNext());
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Runs after the cursor is closed and also when the query throws.
                closeIfIdle();
            }
            return list;
        }
    }

    /**
     * Returns the document's rows with a shortage before the rest, optionally narrowed to one
     * barcode; any exception is printed and the rows read so far are returned instead of being
     * thrown.
     */
    public List<DokumentPozycjaDbVO> findByDocumentShortagesFirst(long dokumentId, String code, Boolean deleted) {
        List<String> params = new ArrayList<>();
        List<DokumentPozycjaDbVO> list = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                open();

                // Columns carry the "p" alias, and the same alias is passed to the VO constructor
                // below so both sides name the columns alike.
                String query = "Select " + aliasColumns(getColumns(), "p") + " FROM DOKUMENT_POZYCJA p where p.DOKUMENT_ID=?";
                // Here deleted TRUE is what adds USUNIETA = 0; false or null keeps every row.
                if (Boolean.TRUE.equals(deleted))
                    query += " and p.USUNIETA = 0";

                params.add(String.valueOf(dokumentId));
                if (code != null) {
                    // The code matches the row's own barcode by LIKE, or a TOWAR_ID found in
                    // DODATKOWY_KOD_KRESKOWY; as a scalar subquery SQLite uses only its first
                    // matching row.
                    query += " AND (p.KOD_KRESKOWY like ? or p.TOWAR_ID = (select d.TOWAR_ID from DODATKOWY_KOD_KRESKOWY d where d.KOD_KRESKOWY like ?))";
                    params.add(code);
                    params.add(code);
                }

                // First branch takes rows where STAN_MAGAZYNU exceeds ZAMAWIANA_ILOSC after both
                // are cast to Integer, which drops fractions: 2.5 against 2 compares as 2 against
                // 2 and falls to the second branch.
                query += " AND (cast(p.STAN_MAGAZYNU as Integer) > cast(p.ZAMAWIANA_ILOSC as Integer)) ";
                // UNION ALL joins the branches without removing duplicates; the two conditions are
                // complementary, so each row appears once.
                query += " union all\n";
                query += "Select " + aliasColumns(getColumns(), "p") + " FROM DOKUMENT_POZYCJA p where p.DOKUMENT_ID=?";

                if (Boolean.TRUE.equals(deleted))
                    query += " and p.USUNIETA = 0";

                params.add(String.valueOf(dokumentId));
                if (code != null) {
                    query += " AND (p.KOD_KRESKOWY like ? or p.TOWAR_ID = (select d.TOWAR_ID from DODATKOWY_KOD_KRESKOWY d where d.KOD_KRESKOWY like ?))";
                    params.add(code);
                    params.add(code);
                }

                // Complement of the first branch, so rows without a shortage also come back.
                query += " AND (cast(p.STAN_MAGAZYNU as Integer) <= cast(p.ZAMAWIANA_ILOSC as Integer)) ";

                // Parameters were appended in placeholder order, one dokumentId plus two codes per
                // branch: 2 values without a code, 6 with one.
                cursor = database.rawQuery(query, params.toArray(new String[params.size()]));
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(new DokumentPozycjaDbVO(cursor, "p"));
                        } while (cursor.moveToNext());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();

                closeIfIdle();
            }
        }
        return list;
    }

    /**
     * Unlike findByDocumentShortagesFirst, the barcode must equal KOD_KRESKOWY exactly and
     * DODATKOWY_KOD_KRESKOWY is not consulted; a null code returns every row of the document.
     */
    public List<DokumentPozycjaDbVO> findByDocumentAndBarcode(long dokumentId, String code, Boolean deleted) {
        List<String> params = new ArrayList<>();
        List<DokumentPozycjaDbVO> list = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                open();

                String query = "Select " + getColumnList() + " FROM DOKUMENT_POZYCJA where DOKUMENT_ID=?";
                // Deleted TRUE adds the USUNIETA filter, the same as in
                // findByDocumentShortagesFirst.
                if (Boolean.TRUE.equals(deleted))
                    query += " and USUNIETA == 0";

                params.add(String.valueOf(dokumentId));
                if (code != null) {
                    query += " AND KOD_KRESKOWY=?";
                    params.add(code);
                }

                cursor = database.rawQuery(query, params.toArray(new String[params.size()]));
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(new DokumentPozycjaDbVO(cursor));
                        } while (cursor.moveToNext());
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeIfIdle();
            }
            return list;
        }
    }

    /**
     * Returns the new row ID, or -1 when SQLiteDatabase.insert fails; USUNIETA is not written
     * here, so the column's own default applies.
     */
    public long insert(DokumentPozycjaDbVO pozycjaVO) {
        open();
        ContentValues values = new ContentValues();
        values.put("DOKUMENT_ID", pozycjaVO.getDokumentId());
        values.put("KOD_KRESKOWY", pozycjaVO.getKodKreskowy());
        values.put("NAZWA", StringUtils.clean(pozycjaVO.getNazwa()));
        values.put("REMOTE_ID", pozycjaVO.getRemoteId());
        // Ilosc is stored in STAN_MAGAZYNU and iloscRzeczywista in ZAMAWIANA_ILOSC; the shortage
        // queries compare these two columns.
        values.put("STAN_MAGAZYNU", FormatUtils.formatDecimal(pozycjaVO.getIlosc()));
        values.put("JEDNOSTKA_MIARY", pozycjaVO.getJednostkaMiary());
        values.put("ZAMAWIANA_ILOSC", FormatUtils.formatDecimal(pozycjaVO.getIloscRzeczywista()));
        values.put("EDYTOWANY", FormatUtils.toInt(pozycjaVO.getEdytowany()));
        values.put("STAN_MAGAZYNOWY", FormatUtils.formatDecimal(pozycjaVO.getStanMagazynowy()));
        values.put("TOWAR_ID", pozycjaVO.getTowarId());
        values.put("TYP_ID", pozycjaVO.getTypId());
        values.put("ZESTAW_ID", pozycjaVO.getZestawId());
        values.put("DOKUMENT_REMOTE_ID", pozycjaVO.getDokumentRemoteId());
        values.put("ZESTAW_REMOTE_ID", pozycjaVO.getZestawRemoteId());
        values.put("SYMBOL", pozycjaVO.getSymbol());
        // Search text for findByDocument, rebuilt from the VO's toString on every insert and
        // update.
        values.put("NORMALIZED", FormatUtils.normalize(pozycjaVO.toString()));
        long id = database.insert("DOKUMENT_POZYCJA", null, values);
        closeIfIdle();
        return id;
    }

    /**
     * Calls neither open nor closeIfIdle, so the caller must already have the database open;
     * DOKUMENT_REMOTE_ID, ZESTAW_REMOTE_ID, SYMBOL and NORMALIZED are not written.
     */
    public long insertBasic(DokumentPozycjaDbVO pozycjaVO) {
        ContentValues values = new ContentValues();
        values.put("DOKUMENT_ID", pozycjaVO.getDokumentId());
        values.put("KOD_KRESKOWY", pozycjaVO.getKodKreskowy());
        values.put("NAZWA", StringUtils.clean(pozycjaVO.getNazwa()));
        values.put("REMOTE_ID", pozycjaVO.getRemoteId());
        values.put("STAN_MAGAZYNU", FormatUtils.formatDecimal(pozycjaVO.getIlosc()));
        values.put("JEDNOSTKA_MIARY", pozycjaVO.getJednostkaMiary());
        values.put("ZAMAWIANA_ILOSC", FormatUtils.formatDecimal(pozycjaVO.getIloscRzeczywista()));
        values.put("EDYTOWANY", FormatUtils.toInt(pozycjaVO.getEdytowany()));
        values.put("STAN_MAGAZYNOWY", FormatUtils.formatDecimal(pozycjaVO.getStanMagazynowy()));
        values.put("TOWAR_ID", pozycjaVO.getTowarId());
        values.put("TYP_ID", pozycjaVO.getTypId());
        values.put("REMOTE_ID", pozycjaVO.getRemoteId());
        values.put("ZESTAW_ID", pozycjaVO.getZestawId());
        return  database.insert("DOKUMENT_POZYCJA", null, values);
    }

    /**
     * Writes every field, including USUNIETA, to the row whose ID matches the VO; returns the
     * number of rows changed, 0 when no row has that ID.
     */
    public int update(DokumentPozycjaDbVO pozycjaVO) {
        open();
        ContentValues values = new ContentValues();
        values.put("DOKUMENT_ID", pozycjaVO.getDokumentId());
        values.put("KOD_KRESKOWY", pozycjaVO.getKodKreskowy());
        values.put("NAZWA", StringUtils.clean(pozycjaVO.getNazwa()));
        values.put("STAN_MAGAZYNU", FormatUtils.formatDecimal(pozycjaVO.getIlosc()));
        values.put("EDYTOWANY", FormatUtils.toInt(pozycjaVO.getEdytowany()));
        values.put("REMOTE_ID", pozycjaVO.getRemoteId());
        values.put("JEDNOSTKA_MIARY", pozycjaVO.getJednostkaMiary());
        values.put("ZAMAWIANA_ILOSC", FormatUtils.formatDecimal(pozycjaVO.getIloscRzeczywista()));
        values.put("USUNIETA", FormatUtils.toInt(pozycjaVO.getUsunieta()));
        values.put("STAN_MAGAZYNOWY", FormatUtils.formatDecimal(pozycjaVO.getStanMagazynowy()));
        values.put("TOWAR_ID", pozycjaVO.getTowarId());
        values.put("TYP_ID", pozycjaVO.getTypId());
        values.put("ZESTAW_ID", pozycjaVO.getZestawId());
        values.put("DOKUMENT_REMOTE_ID", pozycjaVO.getDokumentRemoteId());
        values.put("ZESTAW_REMOTE_ID", pozycjaVO.getZestawRemoteId());
        values.put("SYMBOL", pozycjaVO.getSymbol());
        values.put("NORMALIZED", FormatUtils.normalize(pozycjaVO.toString()));
        int result = database.update("DOKUMENT_POZYCJA", values, "ID=?", new String[]{String.valueOf(pozycjaVO.getId())});
        closeIfIdle();
        return result;
    }

    public void deleteById(long id) {
        open();
        database.delete("DOKUMENT_POZYCJA", "ID=?", new String[]{String.valueOf(id)});
        closeIfIdle();
    }

    /**
     * Removes every item of the document in one statement, whatever their USUNIETA value.
     */
    public void deleteByDocument(long documentId) {
        open();
        database.delete("DOKUMENT_POZYCJA", "DOKUMENT_ID=?", new String[]{String.valueOf(documentId)});
        closeIfIdle();
    }

    /**
     * Sets each item of the set pozycjaId to ilosc times scale, marks it edited and sets its
     * deleted flag; for example ilosc 3 and scale 2 give iloscRzeczywista 6, and scale 0 gives 0
     * yet still marks it edited.
     */
    public void scaleSetItems(long pozycjaId, BigDecimal scale, Boolean deleted) {
        List<DokumentPozycjaDbVO> list = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                open();
                // Items are the rows whose ZESTAW_ID is the set row's ID.
                String query = "Select " + getColumnList() + " FROM DOKUMENT_POZYCJA where ZESTAW_ID=? ";
                cursor = database.rawQuery(query, new String[]{String.valueOf(pozycjaId)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(new DokumentPozycjaDbVO(cursor));
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeIfIdle();
            }
            // Updates run after the cursor is closed; update opens the database itself, and the
            // lock, being reentrant, is already held.
            for (DokumentPozycjaDbVO p : list) {
                p.setIloscRzeczywista(p.getIlosc().multiply(scale));
                p.setEdytowany(Boolean.TRUE);
                p.setUsunieta(deleted);
                update(p);
            }
        }
    }

    /**
     * Recomputes the set row with ID pozycjaId from its items: complete gets the full ilosc and is
     * marked edited, incomplete is reset to zero and unedited.
     */
    public void recalculateSetItems(long pozycjaId) {
        List<DokumentPozycjaDbVO> list = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                open();
                String query = "Select " + getColumnList() + " FROM DOKUMENT_POZYCJA where ZESTAW_ID=? ";
                cursor = database.rawQuery(query, new String[]{String.valueOf(pozycjaId)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(new DokumentPozycjaDbVO(cursor));
                        } while (cursor.moveToNext());
                    }
                    // Closed here because the variable is reused for the second query, and finally
                    // closes only the cursor it holds last.
                    cursor.close();
                }
                String setRowQuery = "Select " + getColumnList() + " FROM DOKUMENT_POZYCJA where ID=? ";
                cursor = database.rawQuery(setRowQuery, new String[]{String.valueOf(pozycjaId)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        DokumentPozycjaDbVO p = new DokumentPozycjaDbVO(cursor);
                        // the set is complete only when none of its items lacks quantity
                        if (!list.stream().anyMatch(item -> hasShortage(item))) {
                            p.setIloscRzeczywista(p.getIlosc());
                            p.setEdytowany(Boolean.TRUE);
                        } else {
                            // Example: items 4 of 4 and 1 of 2 give a shortage (2 > 1), so the set
                            // row drops to 0.
                            p.setIloscRzeczywista(BigDecimal.ZERO);
                            p.setEdytowany(Boolean.FALSE);
                        }
                        update(p);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeIfIdle();
            }
        }
    }
}
