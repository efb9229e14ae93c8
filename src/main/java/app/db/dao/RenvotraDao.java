/*
 * Reads RENVOTRA rows: each method takes the shared lock from SqliteDao, opens the database,
 * closes its cursor in finally and then calls closeIfIdle. findById fetches one row by key, and
 * findByName filters by name words and can return one page at a time.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import app.prefs.FormatUtils;
import app.prefs.StringUtils;

import com.dormezo.magazynier.model.orm.RenvotraDbVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rows of RENVOTRA.
 */
public class RenvotraDao extends SqliteDao<RenvotraDbVO> {

    public static final String[] columns = new String[]{
            "ID",
            "SYMBOL",
            "NAZWA",
            "NIP",
            "ADRES",
            "NAZWA_NORMALIZED",
            "ULICA_NUMER",
            "KOD_POCZTOWY",
            "MIEJSCOWOSC",
            "TELEFON",
            "EMAIL"
    };

    public RenvotraDao(Context context) {
        super(context);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }


    /**
     * Returns null when no row has this ID; if several matched, the loop would keep the last one.
     */
    public RenvotraDbVO findById(long id) {
        synchronized (lock) {
            Cursor cursor = null;
            RenvotraDbVO obj = null;
            try {
                open();
                // The ID is a long, so concatenating it adds only digits to the SQL.
                String query = "Select " + getColumnList() + " FROM RENVOTRA where " + "ID" + "=" + id;
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            obj = new RenvotraDbVO(cursor);
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeIfIdle();
            }
            return obj;
        }
    }

    public List<RenvotraDbVO> findByName(String name, Integer page) {
        List<RenvotraDbVO> list = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                open();
                StringBuilder whereClause = new StringBuilder();
                StringBuilder query = new StringBuilder("Select " + getColumnList() + " FROM RENVOTRA");
                StringBuilder searchClause = new StringBuilder();
                if (!StringUtils.isEmpty(name)) {
                    String filter;
                    // Apostrophes are doubled because each word goes inside a quoted LIKE literal;
                    // every word must appear in NAZWA_NORMALIZED.
                    filter = FormatUtils.normalize(name.replaceAll("'", "''"));
                    for (String f : filter.split(" ")) {
                        searchClause.append(" AND NAZWA_NORMALIZED like '%").append(f).append("%'");
                    }
                }

                if (searchClause.length() > 0) {
                    // The constant 1=1 lets every search clause start with AND.
                    whereClause.append(" WHERE 1=1 ");
                    whereClause.append(searchClause);
                }

                if (whereClause.length() > 0) {
                    query.append(whereClause);
                }

                query.append(" order by NAZWA");
                if (page != null) {
                    // Pages hold 20 rows: page 0 starts at row 0, page 2 at row 40; a null page
                    // returns every match.
                    query.append(" Limit 20 OFFSET " + (20 * page));
                }
                cursor = database.rawQuery(query.toString(), null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(new RenvotraDbVO(cursor));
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
}
