/*
 * Creates and rebuilds the app's local SQLite schema of eleven tables, and gates every schema
 * change on a version number kept in app preferences. onCreate runs each CREATE TABLE through
 * createTable, which acts only while the stored preference is below DB_VERSION, and then records
 * DB_VERSION. onUpgrade works inside one transaction: it renames each existing table to a backup
 * with an "_old" suffix, creates the tables afresh, copies the backed-up rows back by their column
 * names, drops the backups and then records DB_VERSION. resetDatabase drops every table, sets the
 * stored version to 0 and reruns onCreate. Each path writes the preference last because every
 * helper rereads it.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

import app.db.dao.BarcodeConfigDao;
import app.db.dao.CourierParcelDao;
import app.db.dao.CourierShipmentDao;
import app.db.dao.DocumentDao;
import app.db.dao.DokumentPozycjaDao;
import app.db.dao.ExtraBarcodeDao;
import app.db.dao.IngredientDao;
import app.db.dao.RenvotraDao;
import app.db.dao.ZenbevexKonfiguracjaDao;
import app.db.dao.ProductDao;
import app.db.dao.ProductParameterDao;
import app.db.dao.SqliteDao;
import app.prefs.CollectorUtils;
import app.prefs.PrefKeys;

/**
 * Subclass of SQLiteOpenHelper. The platform calls onCreate when it opens a database with no
 * schema version yet, and onUpgrade when the version given to the constructor is above the one
 * stored in the file. Both callbacks then defer to needsUpgrade(), so the version in preferences
 * decides whether any table is actually touched.
 */
public class WarehouseDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used for preference reads and writes through CollectorUtils and to construct the DAOs passed
     * to restoreTableData. It is the context given to the constructor.
     */
    Context context;


    /**
     * Passes name, factory and version straight to SQLiteOpenHelper, and that version decides
     * between onCreate and onUpgrade. DB_VERSION below decides what those callbacks do. The name
     * is used as given and is separate from DB_NAME, which only databaseExists reads.
     */
    public WarehouseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * First of the per-table upgrade steps. Afterwards the live table's name is free and its rows
     * sit in a table with the "_old" suffix, ready for restoreTableData. Does nothing once the
     * stored version has reached DB_VERSION.
     */
    private void backupAndDropTable(SQLiteDatabase db, String oldTableName) {
        if (needsUpgrade()) {
            // Clears any existing backup first, since SQLite refuses to rename a table onto a name
            // that is already taken.
            db.execSQL("DROP TABLE IF EXISTS " + oldTableName +"_old;");
            // The rename is skipped when the table does not exist yet. In that case no backup is
            // made, and restoreTableData later returns early for it.
            if (tableExists(db, oldTableName))
                db.execSQL("ALTER TABLE "+oldTableName+" RENAME TO "+oldTableName+"_old;");
            // Guarantees that the original name is free for the CREATE TABLE that createTable runs
            // next, which has no IF NOT EXISTS.
            db.execSQL("DROP TABLE IF EXISTS " + oldTableName);
        }
    }

    /**
     * Reports whether sqlite_master has any row whose tbl_name equals the given name. A table and
     * its indexes and triggers all carry the table's name, so one table can yield several rows.
     * DISTINCT collapses them, and any count above zero means true.
     */
    private Boolean tableExists(SQLiteDatabase db, String tableName) {
        // The try-with-resources block closes the cursor on both return paths.
        try (Cursor c = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null)) {
            if (c != null) return c.getCount() > 0;
            return false;
        }
    }

    // Copies the rows kept in the "_old" backup table into the freshly created table, then drops the backup.
    private void restoreTableData(SQLiteDatabase db, SqliteDao dao, String newTableName) {
        // Uses the same gate as the other helpers. Within onUpgrade it stays true throughout,
        // because the stored version is written only after every restore.
        if (needsUpgrade())  {
            // A missing backup means the table was not present before the upgrade, so the newly
            // created table stays empty.
            if (!tableExists(db, newTableName + "_old"))
                return;
            // Only the backup's column names are read from this cursor; its rows are never
            // iterated.
            Cursor c = db.query(newTableName+"_old;",null,null,null,null,null,null);
            // The column list comes from the backup, not the new schema, and is used as both the
            // target and the source list, so each value lands in the same-named column. Every
            // backup column must therefore exist in the new table. Columns new to the schema get
            // their DEFAULT or NULL; for example, a missing INTEGER DEFAULT 1 column reads 1 in
            // each copied row.
            String columns = dao.joinColumns(c.getColumnNames());
            // Copying the ID values unchanged keeps primary keys, and with them the references
            // between tables. For AUTOINCREMENT tables SQLite raises the stored sequence to the
            // largest inserted ID, so later rows still get higher IDs. Any constraint failure
            // throws and ends the whole upgrade.
            db.execSQL("INSERT INTO "+newTableName +"("+columns+") SELECT "+columns+" FROM "+ newTableName + "_old;");
            // Runs only after the copy succeeds, and it belongs to the same transaction as the
            // copy.
            db.execSQL("DROP TABLE IF EXISTS "+ newTableName +"_old;");
            Log.d(TAG, "Table " + newTableName +" updated sucessfully");
        }

    }

    /**
     * Runs one CREATE TABLE only while needsUpgrade() is true, so onCreate creates nothing when
     * the stored version already equals DB_VERSION. The statement has no IF NOT EXISTS, so the
     * name must be free beforehand, or execSQL throws.
     */
    private void createTable(SQLiteDatabase db, String sql, String tableName) {
        if (needsUpgrade()) {
            db.execSQL(sql);
            Log.d(TAG, "Table " + tableName + " ver." + DB_VERSION + " created");
        }

    }

    private static final String TAG = "SqLiteTodoManager";
    /**
     * Compared with the version stored in preferences. Raising it, for example from 66 to 67,
     * makes needsUpgrade() true again, and that lets the next onUpgrade or onCreate rebuild the
     * tables. It is independent of the version passed to the constructor.
     */
    private static final int DB_VERSION = 66;

    /**
     * Checks only whether a file exists at the platform's database path for DB_NAME. It opens
     * nothing and reveals nothing about the tables or version inside. Being static, it can be
     * called before any helper exists.
     */
    public static boolean databaseExists(Context context) {
        File database = context.getDatabasePath(DB_NAME);
        return database.exists();
    }

    /**
     * Works by subtraction. A stored 65 gives 66 - 65 = 1, which is true. A stored 66 gives 0,
     * which is false. After resetDatabase stores 0, the difference is 66, which is true. A stored
     * value above DB_VERSION gives a negative difference and false, so lowering DB_VERSION never
     * triggers a rebuild. The preference is read on each call and not cached here.
     */
    private boolean needsUpgrade() {
        Integer storedVer = CollectorUtils.getPref(context, PrefKeys.DB_VERSION, Integer.class);
        int deltaVer = DB_VERSION - storedVer;
        return deltaVer > 0;
    }

    /**
     * Destroys all stored rows and rebuilds an empty schema. IF EXISTS makes each drop harmless
     * when a table is missing.
     */
    public void resetDatabase(SQLiteDatabase db) {
        Log.d(TAG, "Database deleting...");

        // These eleven names match the eleven CREATE statements in onCreate. A table added to the
        // schema must also be added here; otherwise it survives the reset, and onCreate's CREATE
        // TABLE for it throws.
        db.execSQL("DROP TABLE IF EXISTS ZENBEVEX_KONFIGURACJA");
        db.execSQL("DROP TABLE IF EXISTS ZENBEVEX_WYSYLKA");
        db.execSQL("DROP TABLE IF EXISTS ZENBEVEX_WYSYLKA_PACZKA");
        db.execSQL("DROP TABLE IF EXISTS RENVOTRA");
        db.execSQL("DROP TABLE IF EXISTS SKLADNIKI");
        db.execSQL("DROP TABLE IF EXISTS DODATKOWY_KOD_KRESKOWY");
        db.execSQL("DROP TABLE IF EXISTS TOWAR");
        db.execSQL("DROP TABLE IF EXISTS PARAMETRY_TOWARU");
        db.execSQL("DROP TABLE IF EXISTS DOKUMENT_POZYCJA");
        db.execSQL("DROP TABLE IF EXISTS DOKUMENT");
        db.execSQL("DROP TABLE IF EXISTS BARCODE_CONFIG");

        Log.d(TAG, "All data is lost.");
        // onCreate goes through needsUpgrade(), so the stored version is cleared first and every
        // table comes back.
        CollectorUtils.putPref(context, PrefKeys.DB_VERSION, 0);
        onCreate(db);
    }

    /**
     * Creates every table through createTable and then stores DB_VERSION, so needsUpgrade() stays
     * false until DB_VERSION is raised. It is reached from the platform for a database without a
     * version and from resetDatabase after the stored version is set to 0.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.d(TAG, "Database creating...");

        // SQLite does not enforce the length in VARCHAR(n) or the precision in DECIMAL(p,s).
        // VARCHAR columns get text affinity and DECIMAL columns get numeric affinity, so longer
        // strings or extra decimals are stored unchanged.
        String CREATE_ZENBEVEX_KONFIGURACJA_TABLE = "CREATE TABLE ZENBEVEX_KONFIGURACJA (\n" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "NAZWA_KONFIGURACJI VARCHAR(200) NOT NULL,\n" +
                "TYP INTEGER,\n" +
                "NAZWA_UZYTKOWNIKA VARCHAR(200) NOT NULL,\n" +
                "HASLO VARCHAR(200) NOT NULL,\n" +
                "NUMER VARCHAR(20),\n" +
                "NAZWA_FIRMY VARCHAR(200),\n" +
                "NIP VARCHAR(20),\n" +
                "NUMER_TELEFONU VARCHAR(20),\n" +
                "ADRES VARCHAR(200),\n" +
                "MIASTO VARCHAR(50),\n" +
                "KOD_POCZTOWY VARCHAR(10),\n" +
                "KRAJ VARCHAR(50),\n" +
                "RODZAJ_PACZKI VARCHAR(50),\n" +
                "SZEROKOSC_DRUKU DECIMAL,\n" +
                "DLUGOSC_DRUKU DECIMAL,\n" +
                "DPI INTEGER,\n" +
                "NUMER_LICENCJI_API VARCHAR(200),\n" +
                "CZY_TEST INTEGER\n" +
                ");";
        createTable(db, CREATE_ZENBEVEX_KONFIGURACJA_TABLE, ZENBEVEX_KONFIGURACJA_TABLE);

        // These foreign keys name a table that is created later in this method. SQLite accepts
        // that because the referenced table is looked up only when the constraint is enforced, not
        // when CREATE TABLE runs.
        String CREATE_ZENBEVEX_WYSYLKA_TABLE = "CREATE TABLE ZENBEVEX_WYSYLKA (\n" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "KONFIGURACJA_ID INTEGER ,\n" +
                "DOKUMENT_ID INTEGER ,\n" +
                "NAZWA_FIRMY VARCHAR(200),\n" +
                "NIP VARCHAR(20),\n" +
                "NUMER_TELEFONU VARCHAR(20),\n" +
                "ADRES VARCHAR(200),\n" +
                "MIASTO VARCHAR(50),\n" +
                "KOD_POCZTOWY VARCHAR(10),\n" +
                "KRAJ VARCHAR(50),\n" +
                "INVOICE_NO VARCHAR(100),\n" +
                "FOREIGN KEY (KONFIGURACJA_ID)\n" +
                "REFERENCES ZENBEVEX_KONFIGURACJA (ID)\n" +
                "ON DELETE NO ACTION\n" +
                "ON UPDATE NO ACTION,\n" +
                "FOREIGN KEY (DOKUMENT_ID)\n" +
                "REFERENCES DOKUMENT (ID)\n" +
                "ON DELETE NO ACTION\n" +
                "ON UPDATE NO ACTION\n" +
                ");";
        createTable(db, CREATE_ZENBEVEX_WYSYLKA_TABLE, ZENBEVEX_WYSYLKA_TABLE);

        String CREATE_ZENBEVEX_WYSYLKA_PACZKA_TABLE = "CREATE TABLE ZENBEVEX_WYSYLKA_PACZKA (\n" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "DOKUMENT_ID INTEGER ,\n" +
                "WAGA INTEGER NOT NULL,\n" +
                "OPIS VARCHAR(200) NOT NULL,\n" +
                "ROZMIAR_X INTEGER,\n" +
                "ROZMIAR_Y INTEGER,\n" +
                "ROZMIAR_Z INTEGER,\n" +
                "COLUMN_NUMER_LISTU_PRZEWOZOWEGO VARCHAR(200),\n" +
                "FOREIGN KEY (DOKUMENT_ID)\n" +
                "REFERENCES DOKUMENT (ID)\n" +
                "ON DELETE NO ACTION\n" +
                "ON UPDATE NO ACTION);";
        createTable(db, CREATE_ZENBEVEX_WYSYLKA_PACZKA_TABLE, ZENBEVEX_WYSYLKA_PACZKA_TABLE);

        String CREATE_RENVOTRA_TABLE = "CREATE TABLE RENVOTRA (\n" +
                "ID INTEGER PRIMARY KEY,\n" +
                "SYMBOL VARCHAR(200),\n" +
                "NAZWA VARCHAR(2000),\n" +
                "NIP VARCHAR(20),\n" +
                "ADRES VARCHAR(2000),\n" +
                "AKUALNY INTEGER DEFAULT 1" +
                ",NAZWA_NORMALIZED VARCHAR(5000),\n" +
                "ULICA_NUMER VARCHAR(500),\n" +
                "KOD_POCZTOWY VARCHAR(10),\n" +
                "MIEJSCOWOSC VARCHAR(500),\n" +
                "TELEFON VARCHAR(100),\n" +
                "EMAIL VARCHAR(200)\n" +
                ");";
        createTable(db, CREATE_RENVOTRA_TABLE, CONTRACTOR_TABLE);

        // UNIQUE on the barcode column makes an insert fail when another row already holds the
        // same code.
        String CREATE_DODATKOWY_KOD_KRESKOWY_TABLE = "CREATE TABLE DODATKOWY_KOD_KRESKOWY (\n" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "TOWAR_ID INTEGER NOT NULL,\n" +
                "KOD_KRESKOWY VARCHAR(50) NOT NULL UNIQUE,\n" +
                "ILOSC DECIMAL(10,5),\n" +
                "AKUALNY INTEGER DEFAULT 1," +
                "FOREIGN KEY (TOWAR_ID)\n" +
                "REFERENCES TOWAR (ID)\n" +
                "ON DELETE NO ACTION\n" +
                "ON UPDATE NO ACTION\n" +
                ");";
        createTable(db, CREATE_DODATKOWY_KOD_KRESKOWY_TABLE, EXTRA_BAR_CODE_TABLE);

        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and keeps any
        // ID supplied on insert. An insert without an ID gets one above the current largest.
        String CREATE_TOWAR_TABLE = "CREATE TABLE TOWAR (\n" +
                "ID INTEGER PRIMARY KEY ,\n" +
                "SYMBOL VARCHAR(200),\n" +
                "KOD_KRESKOWY VARCHAR(20),\n" +
                "NAZWA VARCHAR(2000),\n" +
                "JEDNOSTKA_MIARY VARCHAR(200),\n" +
                "AKUALNY INTEGER DEFAULT 1, \n" +
                "NAZWA_NORMALIZED VARCHAR(2000), \n" +
                "ILOSC DECIMAL(10,5)\n" +
                ");";
        createTable(db, CREATE_TOWAR_TABLE, PRODUCT_TABLE);

        String CREATE_PARAMETRY_TOWARU_TABLE = "CREATE TABLE PARAMETRY_TOWARU (\n" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "TOWAR_ID INTEGER NOT NULL,\n" +
                "NAZWA VARCHAR(50) NOT NULL,\n" +
                "WARTOSC VARCHAR(50),\n" +
                "FOREIGN KEY (TOWAR_ID)\n" +
                "REFERENCES TOWAR (ID)\n" +
                "ON DELETE NO ACTION\n" +
                "ON UPDATE NO ACTION\n" +
                ");";
        createTable(db, CREATE_PARAMETRY_TOWARU_TABLE, PRODUCT_PARAMETR_TABLE);

        // TOWAR_ID is declared DECIMAL(10,2), which gives numeric affinity. A whole number such as
        // 42 is still stored as the integer 42 and compares equal to the integer IDs it refers to.
        String CREATE_DOKUMENT_POZYCJA_TABLE = "CREATE TABLE DOKUMENT_POZYCJA (\n" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "DOKUMENT_ID INTEGER NOT NULL,\n" +
                "KOD_KRESKOWY VARCHAR(20) NOT NULL,\n" +
                "NAZWA VARCHAR(200),\n" +
                "STAN_MAGAZYNU DECIMAL(10,3),\n" +
                "EDYTOWANY INTEGER DEFAULT 1, \n" +
                "REMOTE_ID VARCHAR,\n" +
                "JEDNOSTKA_MIARY INTEGER,\n" +
                "ZAMAWIANA_ILOSC DECIMAL(10,3),\n" +
                "USUNIETA INTEGER DEFAULT 0,\n" +
                "STAN_MAGAZYNOWY DECIMAL(10,3),\n" +
                "TOWAR_ID DECIMAL(10,2),\n" +
                "TYP_ID INTEGER,\n" +
                "ZESTAW_ID INTEGER,\n" +
                "DOKUMENT_REMOTE_ID VARCHAR,\n" +
                "ZESTAW_REMOTE_ID INTEGER,\n" +
                "SYMBOL VARCHAR,\n" +
                "NORMALIZED VARCHAR,\n" +
                "FOREIGN KEY (DOKUMENT_ID)\n" +
                "REFERENCES DOKUMENT (ID)\n" +
                "ON DELETE NO ACTION\n" +
                "ON UPDATE NO ACTION,\n" +
                "FOREIGN KEY (TOWAR_ID)\n" +
                "REFERENCES TOWAR (ID)\n" +
                "ON DELETE NO ACTION\n" +
                "ON UPDATE NO ACTION);";
        createTable(db, CREATE_DOKUMENT_POZYCJA_TABLE, DOCUMENT_ITEM_TABLE);

        // STRING is not among SQLite's type keywords, so the two STRING columns fall back to
        // numeric affinity. Text that looks like a number is converted, and any other text is kept
        // as text.
        String CREATE_DOKUMENT_TABLE = "CREATE TABLE DOKUMENT (\n" +
                "ID INTEGER PRIMARY KEY,\n" +
                "DATA_EDYCJI STRING NOT NULL,\n" +
                "NAZWA VARCHAR(2000),\n" +
                "RENVOTRA VARCHAR(2000),\n" +
                "UWAGI VARCHAR(2000),\n" +
                "ODPISANY INTEGER DEFAULT 0,\n" +
                "NORMALIZED VARCHAR(2000)," +
                "TYP INTEGER," +
                "REMOTE_ID VARCHAR," +
                "STATUS INTEGER," +
                "TERMIN VARCHAR(100)," +
                "DATA_DOKUMENTU STRING NOT NULL, \n" +
                "RENVOTRA_ID INTEGER, \n" +
                "SPOSOB_WYSYLKI INTEGER, \n" +
                "MAGAZYN_ID INTEGER," +
                "ADRES_DOSTAWY VARCHAR(2000)," +
                "KOD_DOSTAWY VARCHAR(2000)," +
                "MIEJSCOWOSC_DOSTAWY VARCHAR(2000)," +
                "NUMER_DOKUMENTU_WYNIKOWEGO VARCHAR(2000)," +
                "NAZWA_DOSTAWY VARCHAR(2000)," +
                "TELEFON_DOSTAWY VARCHAR(2000)" +
                ");";
        createTable(db, CREATE_DOKUMENT_TABLE, DOCUMENT_TABLE);

        // NUMBER likewise falls back to numeric affinity.
        String CREATE_BARCODE_TABLE = "CREATE TABLE BARCODE_CONFIG (\n" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "KONFIGURACJA VARCHAR(20), \n" +
                "PRECYZJA NUMBER);";
        createTable(db, CREATE_BARCODE_TABLE, BARCODE_CONFIG_TABLE);

        String CREATE_SKLADNIKI_TABLE = "CREATE TABLE SKLADNIKI (\n" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "TOWAR_ID INTEGER NOT NULL,\n" +
                "SKLADNIK_ID INTEGER NOT NULL,\n" +
                "ILOSC DECIMAL(10,5),\n" +
                "AKUALNY INTEGER DEFAULT 1, \n" +
                "FOREIGN KEY (TOWAR_ID)\n" +
                "REFERENCES TOWAR (ID)\n" +
                "ON DELETE NO ACTION\n" +
                "ON UPDATE NO ACTION,\n" +
                "FOREIGN KEY (SKLADNIK_ID)\n" +
                "REFERENCES TOWAR (ID)\n" +
                "ON DELETE NO ACTION\n" +
                "ON UPDATE NO ACTION\n" +
                ");";
        createTable(db, CREATE_SKLADNIKI_TABLE, INGREDIENTS_TABLE);

        // Written after the last createTable. Writing it earlier would make needsUpgrade() false
        // and turn the remaining createTable calls into no-ops.
        CollectorUtils.putPref(context, PrefKeys.DB_VERSION, DB_VERSION);
    }

    /**
     * Rebuilds all tables while keeping their rows: back up every table, create the current
     * schema, copy the rows back, then record DB_VERSION. Every step is gated by needsUpgrade(),
     * so the call changes nothing when the stored version already equals DB_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        Log.d(TAG, "Database updating...");
        try {
            // SQLite treats DDL as transactional, so the renames, drops and creates are undone
            // together with the row copies when this transaction is not completed.
            db.beginTransaction();

            // All tables are moved aside before any is created, because each CREATE TABLE below
            // needs its name free and restoreTableData needs every backup still present.
            backupAndDropTable(db, ZENBEVEX_KONFIGURACJA_TABLE);
            backupAndDropTable(db, ZENBEVEX_WYSYLKA_TABLE);
            backupAndDropTable(db, ZENBEVEX_WYSYLKA_PACZKA_TABLE);
            backupAndDropTable(db, CONTRACTOR_TABLE);
            backupAndDropTable(db, INGREDIENTS_TABLE);
            backupAndDropTable(db, EXTRA_BAR_CODE_TABLE);
            backupAndDropTable(db, PRODUCT_TABLE);
            backupAndDropTable(db, PRODUCT_PARAMETR_TABLE);
            backupAndDropTable(db, DOCUMENT_ITEM_TABLE);
            backupAndDropTable(db, DOCUMENT_TABLE);
            backupAndDropTable(db, BARCODE_CONFIG_TABLE);

            // These statements repeat those in onCreate. A schema change must be made in both
            // places, or fresh installs and upgraded installs end up with different tables.
            String CREATE_ZENBEVEX_KONFIGURACJA_TABLE = "CREATE TABLE ZENBEVEX_KONFIGURACJA (\n" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "NAZWA_KONFIGURACJI VARCHAR(200) NOT NULL,\n" +
                    "TYP INTEGER,\n" +
                    "NAZWA_UZYTKOWNIKA VARCHAR(200) NOT NULL,\n" +
                    "HASLO VARCHAR(200) NOT NULL,\n" +
                    "NUMER VARCHAR(20),\n" +
                    "NAZWA_FIRMY VARCHAR(200),\n" +
                    "NIP VARCHAR(20),\n" +
                    "NUMER_TELEFONU VARCHAR(20),\n" +
                    "ADRES VARCHAR(200),\n" +
                    "MIASTO VARCHAR(50),\n" +
                    "KOD_POCZTOWY VARCHAR(10),\n" +
                    "KRAJ VARCHAR(50),\n" +
                    "RODZAJ_PACZKI VARCHAR(50),\n" +
                    "SZEROKOSC_DRUKU DECIMAL,\n" +
                    "DLUGOSC_DRUKU DECIMAL,\n" +
                    "DPI INTEGER,\n" +
                    "NUMER_LICENCJI_API VARCHAR(200),\n" +
                    "CZY_TEST INTEGER\n" +
                    ");";
            createTable(db, CREATE_ZENBEVEX_KONFIGURACJA_TABLE, ZENBEVEX_KONFIGURACJA_TABLE);

            String CREATE_ZENBEVEX_WYSYLKA_TABLE = "CREATE TABLE ZENBEVEX_WYSYLKA (\n" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "KONFIGURACJA_ID INTEGER ,\n" +
                    "DOKUMENT_ID INTEGER ,\n" +
                    "NAZWA_FIRMY VARCHAR(200),\n" +
                    "NIP VARCHAR(20),\n" +
                    "NUMER_TELEFONU VARCHAR(20),\n" +
                    "ADRES VARCHAR(200),\n" +
                    "MIASTO VARCHAR(50),\n" +
                    "KOD_POCZTOWY VARCHAR(10),\n" +
                    "KRAJ VARCHAR(50),\n" +
                    "INVOICE_NO VARCHAR(100),\n" +
                    "FOREIGN KEY (KONFIGURACJA_ID)\n" +
                    "REFERENCES ZENBEVEX_KONFIGURACJA (ID)\n" +
                    "ON DELETE NO ACTION\n" +
                    "ON UPDATE NO ACTION,\n" +
                    "FOREIGN KEY (DOKUMENT_ID)\n" +
                    "REFERENCES DOKUMENT (ID)\n" +
                    "ON DELETE NO ACTION\n" +
                    "ON UPDATE NO ACTION\n" +
                    ");";
            createTable(db, CREATE_ZENBEVEX_WYSYLKA_TABLE, ZENBEVEX_WYSYLKA_TABLE);

            String CREATE_ZENBEVEX_WYSYLKA_PACZKA_TABLE = "CREATE TABLE ZENBEVEX_WYSYLKA_PACZKA (\n" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "DOKUMENT_ID INTEGER ,\n" +
                    "WAGA INTEGER NOT NULL,\n" +
                    "OPIS VARCHAR(200) NOT NULL,\n" +
                    "ROZMIAR_X INTEGER,\n" +
                    "ROZMIAR_Y INTEGER,\n" +
                    "ROZMIAR_Z INTEGER,\n" +
                    "COLUMN_NUMER_LISTU_PRZEWOZOWEGO VARCHAR(200),\n" +
                    "FOREIGN KEY (DOKUMENT_ID)\n" +
                    "REFERENCES DOKUMENT (ID)\n" +
                    "ON DELETE NO ACTION\n" +
                    "ON UPDATE NO ACTION);";
            createTable(db, CREATE_ZENBEVEX_WYSYLKA_PACZKA_TABLE, ZENBEVEX_WYSYLKA_PACZKA_TABLE);

            String CREATE_RENVOTRA_TABLE = "CREATE TABLE RENVOTRA (\n" +
                    "ID INTEGER PRIMARY KEY,\n" +
                    "SYMBOL VARCHAR(200),\n" +
                    "NAZWA VARCHAR(2000),\n" +
                    "NIP VARCHAR(20),\n" +
                    "ADRES VARCHAR(2000),\n" +
                    "AKUALNY INTEGER DEFAULT 1" +
                    ",NAZWA_NORMALIZED VARCHAR(5000),\n" +
                    "ULICA_NUMER VARCHAR(500),\n" +
                    "KOD_POCZTOWY VARCHAR(10),\n" +
                    "MIEJSCOWOSC VARCHAR(500),\n" +
                    "TELEFON VARCHAR(100),\n" +
                    "EMAIL VARCHAR(200)\n" +
                    ");";
            createTable(db, CREATE_RENVOTRA_TABLE, CONTRACTOR_TABLE);

            String CREATE_SKLADNIKI_TABLE = "CREATE TABLE SKLADNIKI (\n" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "TOWAR_ID INTEGER NOT NULL,\n" +
                    "SKLADNIK_ID INTEGER NOT NULL,\n" +
                    "ILOSC DECIMAL(10,5),\n" +
                    "AKUALNY INTEGER DEFAULT 1, \n" +
                    "FOREIGN KEY (TOWAR_ID)\n" +
                    "REFERENCES TOWAR (ID)\n" +
                    "ON DELETE NO ACTION\n" +
                    "ON UPDATE NO ACTION,\n" +
                    "FOREIGN KEY (SKLADNIK_ID)\n" +
                    "REFERENCES TOWAR (ID)\n" +
                    "ON DELETE NO ACTION\n" +
                    "ON UPDATE NO ACTION\n" +
                    ");";
            createTable(db, CREATE_SKLADNIKI_TABLE, INGREDIENTS_TABLE);

            String CREATE_DODATKOWY_KOD_KRESKOWY_TABLE = "CREATE TABLE DODATKOWY_KOD_KRESKOWY (\n" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "TOWAR_ID INTEGER NOT NULL,\n" +
                    "KOD_KRESKOWY VARCHAR(50) NOT NULL UNIQUE,\n" +
                    "ILOSC DECIMAL(10,5),\n" +
                    "AKUALNY INTEGER DEFAULT 1," +
                    "FOREIGN KEY (TOWAR_ID)\n" +
                    "REFERENCES TOWAR (ID)\n" +
                    "ON DELETE NO ACTION\n" +
                    "ON UPDATE NO ACTION\n" +
                    ");";
            createTable(db, CREATE_DODATKOWY_KOD_KRESKOWY_TABLE, EXTRA_BAR_CODE_TABLE);

            String CREATE_TOWAR_TABLE = "CREATE TABLE TOWAR (\n" +
                    "ID INTEGER PRIMARY KEY ,\n" +
                    "SYMBOL VARCHAR(200),\n" +
                    "KOD_KRESKOWY VARCHAR(20),\n" +
                    "NAZWA VARCHAR(2000),\n" +
                    "JEDNOSTKA_MIARY VARCHAR(200),\n" +
                    "AKUALNY INTEGER DEFAULT 1, \n" +
                    "NAZWA_NORMALIZED VARCHAR(2000), \n" +
                    "ILOSC DECIMAL(10,5)\n" +
                    ");";
            createTable(db, CREATE_TOWAR_TABLE, PRODUCT_TABLE);

            String CREATE_PARAMETRY_TOWARU_TABLE = "CREATE TABLE PARAMETRY_TOWARU (\n" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "TOWAR_ID INTEGER NOT NULL,\n" +
                    "NAZWA VARCHAR(50) NOT NULL,\n" +
                    "WARTOSC VARCHAR(50),\n" +
                    "FOREIGN KEY (TOWAR_ID)\n" +
                    "REFERENCES TOWAR (ID)\n" +
                    "ON DELETE NO ACTION\n" +
                    "ON UPDATE NO ACTION\n" +
                    ");";
            createTable(db, CREATE_PARAMETRY_TOWARU_TABLE, PRODUCT_PARAMETR_TABLE);

            String CREATE_DOKUMENT_POZYCJA_TABLE = "CREATE TABLE DOKUMENT_POZYCJA (\n" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "DOKUMENT_ID INTEGER NOT NULL,\n" +
                    "KOD_KRESKOWY VARCHAR(20) NOT NULL,\n" +
                    "NAZWA VARCHAR(200),\n" +
                    "STAN_MAGAZYNU DECIMAL(10,3),\n" +
                    "EDYTOWANY INTEGER DEFAULT 1, \n" +
                    "REMOTE_ID VARCHAR,\n" +
                    "JEDNOSTKA_MIARY INTEGER,\n" +
                    "ZAMAWIANA_ILOSC DECIMAL(10,3),\n" +
                    "USUNIETA INTEGER DEFAULT 0,\n" +
                    "STAN_MAGAZYNOWY DECIMAL(10,3),\n" +
                    "TOWAR_ID DECIMAL(10,2),\n" +
                    "TYP_ID INTEGER,\n" +
                    "ZESTAW_ID INTEGER,\n" +
                    "DOKUMENT_REMOTE_ID VARCHAR,\n" +
                    "ZESTAW_REMOTE_ID INTEGER,\n" +
                    "SYMBOL VARCHAR,\n" +
                    "NORMALIZED VARCHAR,\n" +
                    "FOREIGN KEY (DOKUMENT_ID)\n" +
                    "REFERENCES DOKUMENT (ID)\n" +
                    "ON DELETE NO ACTION\n" +
                    "ON UPDATE NO ACTION,\n" +
                    "FOREIGN KEY (TOWAR_ID)\n" +
                    "REFERENCES TOWAR (ID)\n" +
                    "ON DELETE NO ACTION\n" +
                    "ON UPDATE NO ACTION);";
            createTable(db, CREATE_DOKUMENT_POZYCJA_TABLE, DOCUMENT_ITEM_TABLE);

            String CREATE_DOKUMENT_TABLE = "CREATE TABLE DOKUMENT (\n" +
                    "ID INTEGER PRIMARY KEY,\n" +
                    "DATA_EDYCJI STRING NOT NULL,\n" +
                    "NAZWA VARCHAR(2000),\n" +
                    "RENVOTRA VARCHAR(2000),\n" +
                    "UWAGI VARCHAR(2000),\n" +
                    "ODPISANY INTEGER DEFAULT 0,\n" +
                    "NORMALIZED VARCHAR(2000)," +
                    "TYP INTEGER," +
                    "REMOTE_ID VARCHAR," +
                    "STATUS INTEGER," +
                    "TERMIN VARCHAR(100)," +
                    "DATA_DOKUMENTU STRING NOT NULL, \n" +
                    "RENVOTRA_ID INTEGER, \n" +
                    "SPOSOB_WYSYLKI INTEGER, \n" +
                    "MAGAZYN_ID INTEGER," +
                    "ADRES_DOSTAWY VARCHAR(2000)," +
                    "KOD_DOSTAWY VARCHAR(2000)," +
                    "MIEJSCOWOSC_DOSTAWY VARCHAR(2000)," +
                    "NUMER_DOKUMENTU_WYNIKOWEGO VARCHAR(2000)," +
                    "NAZWA_DOSTAWY VARCHAR(2000)," +
                    "TELEFON_DOSTAWY VARCHAR(2000)" +
                    ");";
            createTable(db, CREATE_DOKUMENT_TABLE, DOCUMENT_TABLE);

            String CREATE_BARCODE_TABLE = "CREATE TABLE BARCODE_CONFIG (\n" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "KONFIGURACJA VARCHAR(20), \n" +
                    "PRECYZJA NUMBER);";
            createTable(db, CREATE_BARCODE_TABLE, BARCODE_CONFIG_TABLE);

            // Rows are copied only after every new table exists. Each DAO serves here only for its
            // joinColumns, applied to the column names of that table's backup.
            restoreTableData(db, new ZenbevexKonfiguracjaDao(context), ZENBEVEX_KONFIGURACJA_TABLE);
            restoreTableData(db, new CourierShipmentDao(context), ZENBEVEX_WYSYLKA_TABLE);
            restoreTableData(db, new CourierParcelDao(context), ZENBEVEX_WYSYLKA_PACZKA_TABLE);
            restoreTableData(db, new RenvotraDao(context), CONTRACTOR_TABLE);
            restoreTableData(db, new IngredientDao(context), INGREDIENTS_TABLE);
            restoreTableData(db, new ExtraBarcodeDao(context), EXTRA_BAR_CODE_TABLE);
            restoreTableData(db, new ProductDao(context), PRODUCT_TABLE);
            restoreTableData(db, new ProductParameterDao(context), PRODUCT_PARAMETR_TABLE);
            restoreTableData(db, new DokumentPozycjaDao(context), DOCUMENT_ITEM_TABLE);
            restoreTableData(db, new DocumentDao(context), DOCUMENT_TABLE);
            restoreTableData(db, new BarcodeConfigDao(context), BARCODE_CONFIG_TABLE);

            // Reached only when no earlier step threw. Without this call, endTransaction rolls
            // everything back.
            db.setTransactionSuccessful();
            // Saved only when every step went through. After this, needsUpgrade() returns false.
            CollectorUtils.putPref(context, PrefKeys.DB_VERSION, DB_VERSION);
        }
        catch (Exception ex) {
            // An exception from any step is logged and not rethrown, so onUpgrade returns
            // normally. setTransactionSuccessful and the version write were skipped, so this
            // transaction's changes are rolled back and needsUpgrade() stays true.
            ex.printStackTrace();
        }
        finally {
            // Always runs and closes the transaction opened above. It commits when the transaction
            // was marked successful and rolls back otherwise.
            db.endTransaction();
        }

    }

    /**
     * File name that databaseExists uses to locate the database file.
     */
    private static final String DB_NAME = "MobicMagazynier.db";
    /**
     * Public table names. backupAndDropTable and restoreTableData form each backup name by
     * appending "_old". Each value must match the name in its CREATE statement, because restore
     * inserts into the table by this name.
     */
    public static final String ZENBEVEX_KONFIGURACJA_TABLE = "ZENBEVEX_KONFIGURACJA";
    public static final String ZENBEVEX_WYSYLKA_TABLE = "ZENBEVEX_WYSYLKA";
    public static final String ZENBEVEX_WYSYLKA_PACZKA_TABLE = "ZENBEVEX_WYSYLKA_PACZKA";
    public static final String CONTRACTOR_TABLE = "RENVOTRA";
    public static final String INGREDIENTS_TABLE = "SKLADNIKI";
    public static final String EXTRA_BAR_CODE_TABLE = "DODATKOWY_KOD_KRESKOWY";
    public static final String PRODUCT_TABLE = "TOWAR";
    public static final String PRODUCT_PARAMETR_TABLE = "PARAMETRY_TOWARU";
    public static final String BARCODE_CONFIG_TABLE = "BARCODE_CONFIG";
    public static final String DOCUMENT_TABLE = "DOKUMENT";
    public static final String DOCUMENT_ITEM_TABLE = "DOKUMENT_POZYCJA";

}
