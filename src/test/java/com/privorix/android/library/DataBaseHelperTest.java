/*
 * Checks DataBaseHelper, which is built from parallel arrays of table names, column names and
 * column types plus seed SQL: the tables are created and seeded, mismatched array lengths give no
 * database, and a higher version number drops the tables and builds them again.
 */
package com.privorix.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private static final String[] TABLES = {"sightings", "witnesses"};
    /**
     * Entry i of COLUMNS and TYPES describes table i of TABLES, so each inner pair of arrays must
     * have the same length.
     */
    private static final String[][] COLUMNS = {{"_id", "place"}, {"_id", "name", "sighting"}};
    private static final String[][] TYPES = {
            {DataBaseHelper.COLUMN_TYPE_PRIMARY_KEY, DataBaseHelper.COLUMN_TYPE_TEXT},
            {DataBaseHelper.COLUMN_TYPE_PRIMARY_KEY, DataBaseHelper.COLUMN_TYPE_TEXT, DataBaseHelper.COLUMN_TYPE_INTEGER}};
    private static final String[] SEED = {"INSERT INTO sightings DEFAULT VALUES"};

    private static DataBaseHelper helper(int version, String[][] columns, String[][] types) {
        // Every helper opens the same database name, so a helper with a later version reopens the
        // file that version 1 created.
        return new DataBaseHelper(RuntimeEnvironment.getApplication(), null, "ufo.db", version, TABLES, columns, types, SEED);
    }

    @Test
    public void createsTheTablesAndRunsTheSeedQueries() {
        SQLiteDatabase db = helper(1, COLUMNS, TYPES).getWritableDatabase();

        assertEquals(1, DatabaseUtils.queryNumEntries(db, "sightings"));
        // The query succeeds only if the witnesses table exists with its name and sighting
        // columns.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "witnesses", "name = ? AND sighting = ?", new String[] {"x", "1"}));
    }

    @Test
    public void mismatchedArraysGiveNoDatabase() {
        // One column list for two tables gives null here rather than an exception.
        assertNull(helper(1, new String[][] {COLUMNS[0]}, TYPES).getWritableDatabase());
        // The second table has three columns but only two types, which also gives null.
        assertNull(helper(1, COLUMNS, new String[][] {TYPES[0], TYPES[0]}).getReadableDatabase());
    }

    @Test
    public void aHigherVersionDropsAndRecreatesTheTables() {
        SQLiteDatabase db = helper(1, COLUMNS, TYPES).getWritableDatabase();
        ContentValues sighting = new ContentValues();
        sighting.put("place", "Lake");
        db.insertOrThrow("sightings", null, sighting);
        // The seed row plus the inserted row make 2 rows.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "sightings"));
        db.close();

        db = helper(2, COLUMNS, TYPES).getWritableDatabase();

        // Version 2 drops and recreates the tables and runs the seed again, so only the seed row
        // remains and the inserted row is gone.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "sightings"));
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sightings WHERE place = ?", new String[] {"Lake"}));
    }
}
