/*
 * Base class for the DAOs. It holds one helper, one database connection and one lock as static
 * fields shared by every subclass instance, plus helpers that turn column arrays into SQL lists.
 * Callers pair open() with closeIfIdle(): open() sets keepOpen on its instance when the connection
 * was already open, and closeIfIdle() then leaves the connection open, so only the call that
 * opened it closes it. Subclasses supply getColumns(), which the list helpers format.
 */
package app.db.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.db.WarehouseDatabaseHelper;

public abstract class SqliteDao<T> {

    public static WarehouseDatabaseHelper helper;
    public static SQLiteDatabase database;

    /**
     * Static, so DAO instances that synchronize on it exclude one another; open() and
     * closeIfIdle() synchronize on their own instance instead.
     */
    public static Object lock = new Object();

    public Context context;

    // Set when open() finds the database already open; closeIfIdle() then leaves it open.
    Boolean keepOpen = false;

    protected SqliteDao(Context context) {
        this.context = context;
    }

    /**
     * Creates the helper once, using the first context passed, and reuses it afterwards; contexts
     * passed in later calls are ignored.
     */
    public static WarehouseDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new WarehouseDatabaseHelper(context, "MobicMagazynier.db", null, 66);
        }
        return helper;
    }

    /**
     * With {ID, NAZWA} and prefix d this gives d.ID, d.NAZWA; an empty array gives an empty
     * string.
     */
    public String prefixColumns(String[] columns, String prefix) {
        StringBuilder columnsList = new StringBuilder();
        if (columns.length == 0) {
            return columnsList.toString();
        }
        columnsList.append(prefix + "." + columns[0]);
        for (int i = 1; i < columns.length; i++) {
            columnsList.append(", " + prefix + "." + columns[i]);
        }
        return columnsList.toString();
    }

    public String getColumnList() {
        return joinColumns(getColumns());
    }

    public String joinColumns(String[] columns) {
        StringBuilder columnsList = new StringBuilder();
        if (columns.length == 0) {
            return columnsList.toString();
        }
        columnsList.append(columns[0]);
        for (int i = 1; i < columns.length; i++) {
            columnsList.append(", " + columns[i]);
        }
        return columnsList.toString();
    }

    /**
     * Appends the prefix to each name to form its alias, so ID with prefix d becomes d.ID as dID,
     * which lets joined queries read columns under distinct names.
     */
    public String aliasColumns(String[] columns, String prefix) {
        StringBuilder columnsList = new StringBuilder();
        if (columns.length == 0) {
            return columnsList.toString();
        }
        columnsList.append(prefix + "." + columns[0] + " as " + prefix + columns[0]);
        for (int i = 1; i < columns.length; i++) {
            columnsList.append(", " + prefix + "." + columns[i] + " as " + prefix + columns[i]);
        }
        return columnsList.toString();
    }

    public abstract String[] getColumns();

    public void resetDatabase() {
        synchronized (lock) {
            open();
            helper.resetDatabase(database);
            closeIfIdle();
        }
    }

    /**
     * Closes through the helper rather than through the database object; an IllegalStateException
     * raised there is printed and swallowed.
     */
    public synchronized void closeIfIdle() {
        try {
            if (database != null && database.isOpen() && !keepOpen) {
                helper.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public synchronized SqliteDao open() {
        if (database != null && database.isOpen()) {
            keepOpen = true;
        } else {
            keepOpen = false;
            helper = getHelper(context);
            try {
                // If a writable database cannot be opened, the SQLException is printed and a
                // readable database is requested instead.
                database = helper.getWritableDatabase();
            } catch (SQLException ex) {
                ex.printStackTrace();
                database = helper.getReadableDatabase();
            }
        }
        return this;
    }
}
