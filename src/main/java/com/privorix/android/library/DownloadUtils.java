package com.privorix.android.library;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Utilities for downloading
 */
public class DownloadUtils {

    // Returns the body of the url as a String; an unreachable url or an error status throws
    public static String downloadToString(String url) throws IOException {
        // Decodes with Constants.CHARSET_UTF_8 whatever charset the server declares.
        return IOUtils.toString(new URL(url), Constants.CHARSET_UTF_8);
    }

}
