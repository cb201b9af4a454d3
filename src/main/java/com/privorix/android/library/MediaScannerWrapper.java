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
        // listFiles() returns null when folder is not a readable directory, which throws here;
        // subfolders are passed on as plain paths.
        for (File file : folder.listFiles()) {
            connection.scanFile(file.getAbsolutePath(), mimeType);
            Log.w(LOG_TAG, "media file scanned: " + file.getAbsolutePath());
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects after the first completed file, so scans of later files may not finish.
        connection.disconnect();
    }
}
