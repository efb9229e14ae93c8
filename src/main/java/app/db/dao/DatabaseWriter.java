/*
 * Writes synchronised warehouse data (products, extra barcodes, contractors, ingredients and
 * product parameters) through the static database handle shared with SqliteDao. The methods
 * support a mark-and-sweep refresh: markAllStale sets AKUALNY to 0, each save method updates or
 * inserts its row with AKUALNY set to 1, and deleteStale removes rows still at 0.
 * markStaleForProduct and deleteStaleForProduct do the same for one product. The write methods use
 * SqliteDao.database with no null check, so open() must run first.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import com.dormezo.magazynier.model.orm.DodatkowyKodKreskowyDbVO;
import com.dormezo.magazynier.model.orm.RenvotraDbVO;
import com.dormezo.magazynier.model.orm.ParametryTowaruDbVO;
import com.dormezo.magazynier.model.orm.SkladnikDbVO;
import com.dormezo.magazynier.model.orm.TowarDbVO;

import app.db.WarehouseDatabaseHelper;
import app.prefs.FormatUtils;
import app.prefs.StringUtils;

public class DatabaseWriter {
	/**
	 * Set to true by open() when the shared database is already open; close() then leaves the
	 * helper open.
	 */
	public Boolean keepOpen = false;
	public final Context context;

	public DatabaseWriter(Context context) {
		this.context = context;
	}

	/**
	 * Does nothing when the shared database is missing or closed, so calling it before open()
	 * starts no transaction.
	 */
	public void beginTransaction() {
		if (SqliteDao.database != null && SqliteDao.database.isOpen()) {
			SqliteDao.database.beginTransaction();
		}
	}

    /**
     * Zamyka bazę
     */
    public synchronized void close() {
        try {
            // keepOpen is set only when open() found the database already open, so the helper is
            // closed only by the writer that opened it.
            if (SqliteDao.database != null && SqliteDao.database.isOpen() && keepOpen == false) {
                SqliteDao.helper.close();
            }
        }
        catch (IllegalStateException e) {
            e.printStackTrace();    
        }
	}

    public void markAllStale() {
        ContentValues cv = new ContentValues();
        cv.put("AKUALNY", 0);
        SqliteDao.database.update("DODATKOWY_KOD_KRESKOWY", cv, null, null);
        SqliteDao.database.update("TOWAR", cv, null, null);
        SqliteDao.database.update("RENVOTRA", cv, null, null);
        // Parameters are deleted outright rather than flagged, because saveParameter only inserts;
        // every parameter must be saved again after this call.
        SqliteDao.database.delete("PARAMETRY_TOWARU", null, null);
        SqliteDao.database.update("SKLADNIKI", cv, null, null);
    }

    /**
     * Touches only the product's parameters, extra barcodes and ingredients; the TOWAR row and
     * contractors keep their flag.
     */
    public void markStaleForProduct(long towarId) {
        ContentValues cv = new ContentValues();
        cv.put("AKUALNY", 0);
        SqliteDao.database.delete("PARAMETRY_TOWARU", "TOWAR_ID=?", new String[]{String.valueOf(towarId)});
        SqliteDao.database.update("DODATKOWY_KOD_KRESKOWY", cv, "TOWAR_ID=?", new String[]{String.valueOf(towarId)});
        SqliteDao.database.update("SKLADNIKI", cv, "TOWAR_ID=?", new String[]{String.valueOf(towarId)});
    }

	public void endTransaction() {
		// Android's endTransaction commits only if setTransactionSuccessful was called first and
		// otherwise rolls back; the inTransaction check makes a call without beginTransaction a
		// no-op.
		if (SqliteDao.database != null && SqliteDao.database.isOpen() && SqliteDao.database.inTransaction()) {
			SqliteDao.database.endTransaction();
		}
	}

	public synchronized DatabaseWriter open() {
		if (SqliteDao.database != null && SqliteDao.database.isOpen()) {
			keepOpen = true;
			return this;
		}

		WarehouseDatabaseHelper helper = SqliteDao.helper = SqliteDao.getHelper(context);
		try {
			SqliteDao.database = helper.getWritableDatabase();
		}
		catch (SQLException e) {
			e.printStackTrace();
			// The error is only printed, and the writer still returns itself with a readable
			// database in place.
			SqliteDao.database = SqliteDao.helper.getReadableDatabase();
		}

		return this;
	}

	public void setTransactionSuccessful() {
		if (SqliteDao.database != null && SqliteDao.database.isOpen() && SqliteDao.database.inTransaction()) {
			SqliteDao.database.setTransactionSuccessful();
		}
	}

	public void saveParameter(ParametryTowaruDbVO vo) {
        ContentValues cv = new ContentValues();
        cv.put("TOWAR_ID", vo.getTowarId());
        cv.put("NAZWA", vo.getNazwa());
        cv.put("WARTOSC", vo.getWartosc());
        // Plain insert with no lookup, so saving the same parameter twice gives two rows unless
        // markAllStale or markStaleForProduct deleted them in between.
        SqliteDao.database.insert("PARAMETRY_TOWARU", null, cv);
    }
    
    public void saveBarcode(DodatkowyKodKreskowyDbVO vo) {
        ContentValues cv = new ContentValues();
        cv.put("TOWAR_ID", vo.getTowarId());
        // Every '?' is removed from the stored barcode; for example, 59?01 is written as 5901.
        cv.put("KOD_KRESKOWY", vo.getKodKreskowy().replaceAll("\\?", ""));
        cv.put("ILOSC", FormatUtils.formatDecimal(vo.getIlosc()));
        cv.put("AKUALNY", 1);
        
        long ret = SqliteDao.database.update("DODATKOWY_KOD_KRESKOWY", cv, "KOD_KRESKOWY=?", new String[]{String.valueOf(vo.getKodKreskowy())});
        
        // A count of 0 means no row matched this barcode, so the same values are inserted as a new
        // row.
        if(ret==0) {
            SqliteDao.database.insert("DODATKOWY_KOD_KRESKOWY", null, cv);
        }
    }
	
    public void saveContractor(RenvotraDbVO vo) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("ID", vo.getId());
            cv.put("SYMBOL", vo.getSymbol());
            cv.put("NAZWA", vo.getNazwa());
            cv.put("NIP", vo.getNip());
            cv.put("ADRES", vo.getAdres());
            cv.put("ULICA_NUMER", vo.getUlicaNumer());
            cv.put("KOD_POCZTOWY", vo.getKodPocztowy());
            cv.put("MIEJSCOWOSC", vo.getMiejscowosc());
            cv.put("TELEFON", vo.getTelefon());
            cv.put("EMAIL", vo.getEmail());
            cv.put("NAZWA_NORMALIZED", FormatUtils.normalize(vo.toString()));
            cv.put("AKUALNY", 1);

            // Upsert keyed on ID: an existing contractor is overwritten and flagged current again,
            // and otherwise a new row is inserted.
            int rv = SqliteDao.database.update("RENVOTRA", cv, "ID=?", new String[]{String.valueOf(vo.getId())});
            if (rv == 0) {
                SqliteDao.database.insert("RENVOTRA", null, cv);
            }
        }
        finally {
        }
    }
    
	public void saveIngredient(SkladnikDbVO vo) {
        ContentValues cv = new ContentValues();
        cv.put("TOWAR_ID", vo.getTowarId());
        cv.put("SKLADNIK_ID", vo.getSkladnikId());
        cv.put("ILOSC", FormatUtils.formatDecimal(vo.getIlosc()));
        cv.put("AKUALNY", 1);
        
        // The row is identified by the product and ingredient ID pair.
        long ret = SqliteDao.database.update("SKLADNIKI", cv, "TOWAR_ID=? and SKLADNIK_ID=?", new String[]{String.valueOf(vo.getTowarId()),String.valueOf(vo.getSkladnikId())});
        
        if(ret==0) {
            SqliteDao.database.insert("SKLADNIKI", null, cv);
        }
    }

    public void saveProduct(TowarDbVO vo) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("ID", vo.getId());
            cv.put("SYMBOL", vo.getSymbol());
            cv.put("NAZWA", StringUtils.clean(vo.getNazwa()));
            cv.put("JEDNOSTKA_MIARY", vo.getJednostkaMiary());
            cv.put("ILOSC", FormatUtils.formatDecimal(vo.getIlosc()));
            cv.put("KOD_KRESKOWY", vo.getKodKreskowy().replaceAll("\\?", ""));
            cv.put("AKUALNY", 1);
            // Only symbol and name pass through normalize; the barcode is appended afterwards with
            // its '?' removed. For example, A1, Chair and 59?01 give normalize("A1 Chair")
            // followed by " 5901".
            cv.put("NAZWA_NORMALIZED", FormatUtils.normalize(vo.getSymbol() + " " + vo.getNazwa()) + " " + vo.getKodKreskowy().replaceAll("\\?", ""));

            int rv = SqliteDao.database.update("TOWAR", cv, "ID=?", new String[]{String.valueOf(vo.getId())});
            if (rv == 0) {
                SqliteDao.database.insert("TOWAR", null, cv);
            }
        }
        finally {
        }
    }
    
    /**
     * PARAMETRY_TOWARU is not listed because markAllStale already deleted its rows.
     */
    public void deleteStale() {
        SqliteDao.database.delete("DODATKOWY_KOD_KRESKOWY", "AKUALNY=?", new String[]{"0"});
        SqliteDao.database.delete("TOWAR", "AKUALNY=?", new String[]{"0"});
        SqliteDao.database.delete("RENVOTRA", "AKUALNY=?", new String[]{"0"});
        SqliteDao.database.delete("SKLADNIKI", "AKUALNY=?", new String[]{"0"});
    }

    /**
     * Removes only this product's barcodes and ingredients still flagged 0, matching what
     * markStaleForProduct flagged.
     */
    public void deleteStaleForProduct(long towarId) {
        SqliteDao.database.delete("DODATKOWY_KOD_KRESKOWY", "AKUALNY=? and TOWAR_ID=?", new String[]{"0",String.valueOf(towarId)});  
        SqliteDao.database.delete("SKLADNIKI", "AKUALNY=? and TOWAR_ID=?", new String[]{"0",String.valueOf(towarId)});
    }
}
