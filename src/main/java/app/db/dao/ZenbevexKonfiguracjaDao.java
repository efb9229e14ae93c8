/*
 * Stores rows of ZENBEVEX_KONFIGURACJA: insert and update copy every field of a
 * ZenbevexKonfiguracjaDbVO except ID into ContentValues, and the read methods map cursor rows back
 * into VOs. Every method holds the shared lock from SqliteDao for its whole run and brackets its
 * database work with open and closeIfIdle.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.prefs.FormatUtils;

import com.dormezo.magazynier.model.orm.ZenbevexKonfiguracjaDbVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores courier configurations in ZENBEVEX_KONFIGURACJA.
 */
public class ZenbevexKonfiguracjaDao extends SqliteDao<ZenbevexKonfiguracjaDbVO> {

    /**
     * Column list for SELECTs; insert and update name their columns separately, so adding a column
     * here does not write it.
     */
    public static final String[] columns = new String[]{
            "ID",
            "NAZWA_KONFIGURACJI",
            "TYP",
            "NAZWA_UZYTKOWNIKA",
            "HASLO",
            "NUMER",
            "NAZWA_FIRMY",
            "NIP",
            "NUMER_TELEFONU",
            "ADRES",
            "MIASTO",
            "KOD_POCZTOWY",
            "KRAJ",
            "RODZAJ_PACZKI",
            "SZEROKOSC_DRUKU",
            "DLUGOSC_DRUKU",
            "DPI",
            "NUMER_LICENCJI_API",
            "CZY_TEST",
    };

    public ZenbevexKonfiguracjaDao(Context context) {
        super(context);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    /**
     * ID is left out so SQLite assigns it; the return value is that ID, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public long insert(ZenbevexKonfiguracjaDbVO obj) {
        synchronized (lock) {
            open();
            ContentValues values = new ContentValues();

            values.put("NAZWA_KONFIGURACJI", obj.getNazwaKonfiguracji());
            values.put("TYP", obj.getTyp());
            values.put("NAZWA_UZYTKOWNIKA", obj.getNazwaUzytkownika());
            values.put("HASLO", obj.getHaslo());
            values.put("NUMER", obj.getNumer());
            values.put("NAZWA_FIRMY", obj.getNazwaFirmy());
            values.put("NIP", obj.getNip());
            values.put("NUMER_TELEFONU", obj.getNumerTelefonu());
            values.put("ADRES", obj.getAdres());
            values.put("KRAJ", obj.getKraj());
            values.put("MIASTO", obj.getMiasto());
            values.put("KOD_POCZTOWY", obj.getKodPocztowy());
            values.put("RODZAJ_PACZKI", obj.getRodzajPaczki());
            values.put("SZEROKOSC_DRUKU", obj.getSzerokoscDruku());
            values.put("DLUGOSC_DRUKU", obj.getDlugoscDruku());
            values.put("DPI", obj.getDpi());
            values.put("NUMER_LICENCJI_API", obj.getNumerLicencjiApi());
            // CZY_TEST is converted through FormatUtils.toInt before storing; update does the same
            // so both paths write the same form.
            values.put("CZY_TEST", FormatUtils.toInt(obj.getCzyTest()));

            long id = database.insert("ZENBEVEX_KONFIGURACJA", null, values);
            closeIfIdle();
            return id;
        }
    }

    /**
     * Rewrites every column but ID of the row whose ID matches the VO and returns the number of
     * rows changed, 0 when none matches.
     */
    public int update(ZenbevexKonfiguracjaDbVO obj) {
        synchronized (lock) {
            open();
            ContentValues values = new ContentValues();
            values.put("NAZWA_KONFIGURACJI", obj.getNazwaKonfiguracji());
            values.put("TYP", obj.getTyp());
            values.put("NAZWA_UZYTKOWNIKA", obj.getNazwaUzytkownika());
            values.put("HASLO", obj.getHaslo());
            values.put("NUMER", obj.getNumer());
            values.put("NAZWA_FIRMY", obj.getNazwaFirmy());
            values.put("NIP", obj.getNip());
            values.put("NUMER_TELEFONU", obj.getNumerTelefonu());
            values.put("ADRES", obj.getAdres());
            values.put("MIASTO", obj.getMiasto());
            values.put("KRAJ", obj.getKraj());
            values.put("KOD_POCZTOWY", obj.getKodPocztowy());
            values.put("RODZAJ_PACZKI", obj.getRodzajPaczki());
            values.put("SZEROKOSC_DRUKU", obj.getSzerokoscDruku());
            values.put("DLUGOSC_DRUKU", obj.getDlugoscDruku());
            values.put("DPI", obj.getDpi());
            values.put("NUMER_LICENCJI_API", obj.getNumerLicencjiApi());
            values.put("CZY_TEST", FormatUtils.toInt(obj.getCzyTest()));

            int result = database.update("ZENBEVEX_KONFIGURACJA", values, "ID=?", new String[]{String.valueOf(obj.getId())});
            closeIfIdle();
            return result;
        }
    }


    /**
     * Returns null when nothing matches; a null id makes the SQL read ID = null, which SQLite
     * treats as unknown, so no row is returned.
     */
    public ZenbevexKonfiguracjaDbVO findById(Long id) {
        synchronized (lock) {
            Cursor cursor = null;
            ZenbevexKonfiguracjaDbVO obj = null;
            try {
                open();
                String query = "Select " + getColumnList() + " FROM ZENBEVEX_KONFIGURACJA where ID = " + id;
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            obj = new ZenbevexKonfiguracjaDbVO(cursor);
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

    /**
     * Returns every configuration in whatever order SQLite yields, since no ORDER BY is given; the
     * list is empty, not null, when the table has no rows.
     */
    public List<ZenbevexKonfiguracjaDbVO> findAll() {
        List<ZenbevexKonfiguracjaDbVO> list = new ArrayList<>();
        synchronized (lock) {
            Cursor cursor = null;
            try {
                open();
                String query = "Select " + getColumnList() + " FROM ZENBEVEX_KONFIGURACJA";
                cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(new ZenbevexKonfiguracjaDbVO(cursor));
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
     * Deleting an ID that does not exist changes nothing and raises no error.
     */
    public void deleteById(long id) {
        synchronized (lock) {
            open();
            database.delete("ZENBEVEX_KONFIGURACJA", "ID=?", new String[]{String.valueOf(id)});
            closeIfIdle();
        }
    }
}
