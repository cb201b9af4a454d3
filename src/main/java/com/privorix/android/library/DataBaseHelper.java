package com.privorix.android.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper class database creation
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    // Logging
    private final String LOG_TAG = "DatabaseHelper Log";


    // Column types
    public static final String COLUMN_TYPE_PRIMARY_KEY = "INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final String COLUMN_TYPE_BLOB = "BLOB";
    public static final String COLUMN_TYPE_INTEGER = "INTEGER";
    public static final String COLUMN_TYPE_REAL = "REAL";
    public static final String COLUMN_TYPE_TEXT = "TEXT";


    // Instance fields
    private String dbName;
    private String[] tableNames;
    private String[][] columns;
    private String[][] columnTypes;
    private String[] queries;


    // Message field
    private String errorMessage;


    /*
     * Default constructor
     * Params' description (constructor):
     * context: just the context that'll use the database
     * factory: the factory to use for creating cursor objects, or null for the default
     * dbName: just the database name
     * dbVersion: just the database version
     * tableNames: the names table to create
     * columns: the columns names
     * columnTypes: the columns types
     * queries: just the necessary queries to be run at the end and only if the database is created
     * If no queries need to be run (no data is necessary to load when the database does not contain anything),
     * just leave that parameter as null
     */
    public DataBaseHelper(Context context, SQLiteDatabase.CursorFactory factory, String dbName, int dbVersion,
                          String[] tableNames, String[][] columns, String[][] columnTypes, String[] queries) {
        // Schema creation and upgrades are deferred to SQLiteOpenHelper, which calls
        // onCreate/onUpgrade on first database access.
        super(context, dbName, factory, dbVersion);
        this.dbName = dbName;

        this.tableNames = tableNames;
        this.columns = columns;
        this.columnTypes = columnTypes;
        this.queries = queries;
        // Empty until a validation failure fills it.
        errorMessage = "";
    }


    /*
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     * The tables will be created in the order in which they appear in the
     * "tableNames" array, so the primary tables should be located in the first
     * indexes and the tables which depend on them should be located in
     * subsequent indexes
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(LOG_TAG, "Attempting to create database: " + dbName);
        createDatabaseTables(db);
    }


    /*
     * Called when the database needs to be upgraded. The implementation
     * should use this method to drop tables, add tables, or do anything else it
     * needs to upgrade to the new schema version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every listed table and recreates it, so all stored rows are lost
        // whatever the version change.
        Log.i(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ". All data will be lost.");

        dropDatabaseTables(db);
        onCreate(db);
    }


    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Arrays are validated on every access; on mismatch the error is printed and null is
        // returned, so callers must check for null.
        if (!doHelperVariablesHaveIssues()) {
            return super.getReadableDatabase();
        } else {
            Exception errorException = new Exception(errorMessage);
            errorException.printStackTrace();
            return null;
        }
    }


    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (!doHelperVariablesHaveIssues()) {
            return super.getWritableDatabase();
        } else {
            Exception errorException = new Exception(errorMessage);
            errorException.printStackTrace();
            return null;
        }
    }


    // Checks if helper's variables have issues
    private boolean doHelperVariablesHaveIssues() {
        // Same number of tables
        if (tableNames.length != columns.length || tableNames.length != columnTypes.length) {
            errorMessage = "The sizes of the following arrays do not match: tableNames.length = " + tableNames.length + ", columns.length = " + columns.length + ", columnTypes.length = " + columnTypes.length;
            return true;
        }
        // Same number of columns in each table
        boolean hasIssues = false;
        int indexOfIssue = -1;
        // Stops at the first table whose column and type counts differ, and reports only that one.
        for (int ii = 0; ii < columns.length; ii++)
            if (columns[ii].length != columnTypes[ii].length) {
                hasIssues = true;
                indexOfIssue = ii;
                break;
            }
        if (hasIssues) {
            errorMessage = "The sizes of the following arrays do not match: columns[" + indexOfIssue + "].length = " + columns[indexOfIssue].length + ", columnTypes[" + indexOfIssue + "].length = " + columnTypes[indexOfIssue].length;
            return true;
        }
        // No issues detected
        return false;
    }


    // Creates the tables of the database
    private void createDatabaseTables(SQLiteDatabase db) {
        // Tables are created in array order, so referenced tables must come first.
        for (int ii = 0; ii < tableNames.length; ii++) {
            String query = "CREATE TABLE " + tableNames[ii] + " (";
            for (int jj = 0; jj < columns[ii].length; jj++) {
                query += columns[ii][jj] + " " + columnTypes[ii][jj];
                // Commas go only between columns; an empty column list gives "CREATE TABLE t ();",
                // which SQLite rejects.
                if (jj < columns[ii].length - 1) query += ",";
            }
            query += ");";
            db.execSQL(query);
            Log.i(LOG_TAG, "Created table: " + tableNames[ii]);
        }
        // Seed queries run only on creation or after an upgrade; an exception from execSQL stops
        // the rest and skips the log line.
        if (queries != null) {
            int successfulRuns = 0;
            for (String query : queries) {
                db.execSQL(query);
                successfulRuns++;
            }
            Log.i(LOG_TAG, "Successfully ran " + String.valueOf(successfulRuns) + " query(ies)");
        }
    }


    // Drop the tables of the database in the order of the tableNames array
    private void dropDatabaseTables(SQLiteDatabase db) {
        // Drops in array order, so dependent tables are dropped after their parents.
        for (String table : tableNames) {
            db.execSQL("DROP TABLE IF EXISTS " + table + ";");
            Log.i(LOG_TAG, "Dropped table: " + table);
        }
    }

}
