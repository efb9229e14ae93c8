/*
 * Reads and updates TOWAR product rows: lookup by ID, lookup by barcode (including extra barcodes
 * in DODATKOWY_KOD_KRESKOWY), and a paged name search over NAZWA_NORMALIZED. Every method except
 * findProductByIdQuiet calls open() itself and calls closeIfIdle() when done. The quiet variant
 * expects the connection to be open already. Reads run under the shared lock and wrap rows in
 * TowarDbVO; the barcode lookup wraps its row in a TowarVO.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dormezo.magazynier.model.TowarVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import app.prefs.FormatUtils;
import app.prefs.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDao extends SqliteDao<TowarDbVO> {

    private static final String[] columns = {"ID", "SYMBOL", "NAZWA", "KOD_KRESKOWY", "JEDNOSTKA_MIARY", "ILOSC", "AKUALNY", "NAZWA_NORMALIZED"};

    public ProductDao(Context context) {
        super(context);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    /**
     * Update product record.
     * @param towarVO product VO with updated values
     * @return number of affected rows
     */
    public int updateProduct(TowarDbVO towarVO) {
        open();
        ContentValues values = new ContentValues();
        // ID and AKUALNY are not put, so update leaves those stored values as they are.
        values.put("SYMBOL", towarVO.getSymbol());
        // NAZWA is stored cleaned, but NAZWA_NORMALIZED on the next lines is derived from the
        // raw name, not the cleaned one.
        values.put("NAZWA", StringUtils.clean(towarVO.getNazwa()));
        values.put("JEDNOSTKA_MIARY", towarVO.getJednostkaMiary());
        // ILOSC is written as the text produced by FormatUtils.formatDecimal.
        values.put("ILOSC", FormatUtils.formatDecimal(towarVO.getIlosc()));
        // Every '?' is stripped from the barcode, so "59?01?" is stored as "5901". A null barcode
        // makes replaceAll throw a NullPointerException before anything is written.
        values.put("KOD_KRESKOWY", towarVO.getKodKreskowy().replaceAll("\\?", ""));
        values.put("NAZWA_NORMALIZED", FormatUtils.normalize(towarVO.getNazwa()));
        // Matches on towarVO.getId(); if no row has that ID, the result is 0.
        int result = database.update("TOWAR", values, "ID=?", new String[]{String.valueOf(towarVO.getId())});
        closeIfIdle();
        return result;
    }

    /**
     * Find product by ID (with database open).
     */
    public TowarDbVO findProductById(Long productId) {
        synchronized (lock) {
            TowarDbVO rv = null;
            Cursor mCursor = null;
            try {
                open();
                String query = "Select " + getColumnList() + " FROM TOWAR where ID= ?";
                mCursor = database.rawQuery(query, new String[]{String.valueOf(productId)});
                if (mCursor != null && mCursor.moveToFirst()) {
                    // Only the first matching row is read; with no match the method returns null.
                    rv = new TowarDbVO(mCursor);
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            closeIfIdle();
            return rv;
        }
    }

    /**
     * Find product by ID without auto open/close.
     */
    public TowarDbVO findProductByIdQuiet(Long productId) {
        synchronized (lock) {
            TowarDbVO rv = null;
            Cursor mCursor = null;
            try {
                // No open() is called here, so the caller must have opened database beforehand.
                // Nothing here closes it, which lets the call sit inside the caller's own
                // open/close span.
                String query = "Select " + getColumnList() + " FROM TOWAR where ID= ?";
                mCursor = database.rawQuery(query, new String[]{String.valueOf(productId)});
                if (mCursor != null && mCursor.moveToFirst()) {
                    rv = new TowarDbVO(mCursor);
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return rv;
        }
    }

    /**
     * Find product by barcode (also checks DODATKOWY_KOD_KRESKOWY).
     */
    public TowarVO findProductByBarcode(String barcode) {
        synchronized (lock) {
            TowarVO towarVO = null;
            Cursor mCursor = null;
            try {
                open();
                // '?' characters are stripped the same way updateProduct does before storing, so a
                // scanned "59?01" matches a stored "5901". A null barcode throws here.
                barcode = barcode.replaceAll("\\?", "");
                // The extra-barcode columns are renamed dKOD_KRESKOWY and dILOSC so they don't
                // clash with TOWAR's own KOD_KRESKOWY and ILOSC. The TOWAR columns go through
                // aliasColumns with prefix t, and TowarDbVO(mCursor, "t") below reads them back
                // with that prefix.
                String query = "Select " + aliasColumns(getColumns(), "t") + " ,d.KOD_KRESKOWY as dKOD_KRESKOWY ,d.ILOSC as dILOSC FROM TOWAR t " +
                        " LEFT JOIN DODATKOWY_KOD_KRESKOWY d on d.TOWAR_ID = t.ID" +
                        " where t.KOD_KRESKOWY= ? OR d.KOD_KRESKOWY= ?";
                mCursor = database.rawQuery(query, new String[]{barcode, barcode});
                // The LEFT JOIN yields one row for each extra barcode of a matching product, but
                // only the first row is read.
                if (mCursor != null && mCursor.moveToFirst()) {
                    towarVO = new TowarVO(new TowarDbVO(mCursor, "t"));
                    // If the match came through the main barcode, the first row's dKOD_KRESKOWY is
                    // another code or null, so the extra-barcode fields below stay unset.
                    String dKOD_KRESKOWY = mCursor.getString(mCursor.getColumnIndex("dKOD_KRESKOWY"));
                    // matched through an additional barcode
                    if (barcode.equals(dKOD_KRESKOWY)) {
                        towarVO.setDodatkowyKod(dKOD_KRESKOWY);
                        towarVO.setIloscWOpakowaniu(FormatUtils.parseDecimal(mCursor.getString(mCursor.getColumnIndex("dILOSC"))));
                    }
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                closeIfIdle();
            }
            return towarVO;
        }
    }

    /**
     * Search products by name with pagination (25 per page).
     * Uses GROUP BY on NAZWA, SYMBOL.
     */
    public List<TowarDbVO> searchProductsByName(String productName, int page) {
        synchronized (lock) {
            List<TowarDbVO> result = new ArrayList<TowarDbVO>();
            Cursor mCursor = null;
            try {
                open();
                // MAX is taken for each column separately, so within one NAZWA/SYMBOL group the
                // returned ID and KOD_KRESKOWY may come from different rows.
                StringBuilder groupByQuery = new StringBuilder("Select MAX(ID) as ID,SYMBOL as SYMBOL,NAZWA as NAZWA,MAX(KOD_KRESKOWY) as KOD_KRESKOWY,MAX(ILOSC) as ILOSC,MAX(JEDNOSTKA_MIARY) as JEDNOSTKA_MIARY," +
                        "MAX(AKUALNY) as AKUALNY,MAX(NAZWA_NORMALIZED) FROM TOWAR");
                StringBuilder whereQuery = new StringBuilder();
                // For an empty name no filter is added, and the page runs over all grouped
                // products.
                if (!StringUtils.isEmpty(productName)) {
                    // Single quotes are doubled before the words go into the SQL as literals. The
                    // normalized name is split on single spaces, and each piece becomes its own
                    // ANDed LIKE term, so two words must both appear in NAZWA_NORMALIZED.
                    String[] arr = FormatUtils.normalize(productName.replaceAll("'", "''")).split(" ");
                    for (String s : arr) {
                        whereQuery.append(" AND ").append("NAZWA_NORMALIZED").append(" LIKE '%" + s + "%' ");
                    }
                }
                if (whereQuery.length() > 0) {
                    // "1=1" lets every collected term begin with AND.
                    groupByQuery.append(" WHERE 1=1 ").append(whereQuery);
                }
                groupByQuery.append(" GROUP BY ").append("NAZWA").append(", ").append("SYMBOL");
                // Each page holds 25 rows starting at page*25. For example, page 0 covers rows
                // 1–25 and page 2 starts at offset 50.
                groupByQuery.append(" ORDER BY ").append("NAZWA").append(" Limit 25 OFFSET " + page * 25);

                TowarDbVO vo = null;
                mCursor = database.rawQuery(groupByQuery.toString(), null);
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        vo = new TowarDbVO(mCursor);
                        result.add(vo);
                    } while (mCursor.moveToNext());
                }
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
                // Runs in finally, so the connection is released after the cursor even if a row
                // fails to convert.
                closeIfIdle();
            }
            return result;
        }
    }
}
