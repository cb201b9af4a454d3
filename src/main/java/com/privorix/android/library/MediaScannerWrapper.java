package com.privorix.android.library;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class MediaScannerWrapper implements MediaScannerConnection.MediaScannerConnectionClient {

    final String LOG_TAG = "MediaScannerWrapper";

    public static final String MIME_TYPE_ALL = "*/*";

    private MediaScannerConnection connection;
    private File folder;
    private String mimeType;
    private int filesToComplete;

    public MediaScannerWrapper(Context context, File folder, String mimeType) {
        this.folder = folder;
        this.mimeType = mimeType;
        this.connection = new MediaScannerConnection(context, this);
    }

    public void scan() {
        // Scanning starts asynchronously in onMediaScannerConnected once the connection is up.
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // listFiles() returns null when folder is not a readable directory, which scans nothing;
        // subfolders are passed on as plain paths.
        File[] files = folder.listFiles();
        if (files == null) files = new File[0];
        filesToComplete = files.length;
        // With no file to scan, no scan completes to disconnect
        if (filesToComplete == 0) connection.disconnect();
        for (File file : files) {
            connection.scanFile(file.getAbsolutePath(), mimeType);
            Log.w(LOG_TAG, "media file scanned: " + file.getAbsolutePath());
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects once the folder's last file has completed; scans still waiting need the connection.
        if (--filesToComplete == 0) connection.disconnect();
    }
}
