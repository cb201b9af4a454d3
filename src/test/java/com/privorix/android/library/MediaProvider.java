/*
 * Answers content queries with one row whose path column is set by the test, and records the paths
 * passed to scan_file calls.
 */
package com.privorix.android.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the place of the media store's provider, which Robolectric lacks: every query answers one
 * row whose DATA column is imagePath, and each scan's path is kept in scanned.
 */
public class MediaProvider extends ContentProvider {

    /**
     * Static because Robolectric creates the provider instance, so tests set and read these fields
     * through the class.
     */
    static String imagePath;
    /**
     * Each query replaces this cursor, so it always holds the last one returned.
     */
    static MatrixCursor cursor;
    /**
     * A copy-on-write list, because scans are added on the scanner's background thread while the
     * test thread reads the list.
     */
    static final List<String> scanned = new CopyOnWriteArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri, projection and selection are ignored, and every query answers the same single
        // row.
        cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {imagePath});
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only "scan_file" calls are recorded, with arg taken as the scanned path; other methods
        // still get an empty Bundle.
        if ("scan_file".equals(method)) scanned.add(arg);
        return new Bundle();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
