/*
 * Gives SqliteDao the four column names of its rows (ID, KOD_KRESKOWY, TOWAR_ID, ILOSC) and adds
 * no queries of its own, so it uses only the inherited column-list helpers and connection
 * handling.
 */
package app.db.dao;

import android.content.Context;

import com.dormezo.magazynier.model.orm.DodatkowyKodKreskowyDbVO;

public class ExtraBarcodeDao extends SqliteDao<DodatkowyKodKreskowyDbVO> {

    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_KOD_KRESKOWY = "KOD_KRESKOWY";
    private static final String COLUMN_TOWAR_ID = "TOWAR_ID";
    private static final String COLUMN_ILOSC = "ILOSC";

    public static final String[] columns = {
            COLUMN_ID,
            COLUMN_KOD_KRESKOWY,
            COLUMN_TOWAR_ID,
            COLUMN_ILOSC
    };


    public ExtraBarcodeDao(Context context) {
        super(context);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }
}
