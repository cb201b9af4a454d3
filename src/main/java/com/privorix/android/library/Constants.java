/*
 * Library-wide string constants: a log tag, charset names, the HTML MIME type, and the Android
 * media-scanner exclusion file name.
 */
package com.privorix.android.library;

public class Constants {


    public static final String LOG_TAG = "CodeFlex Android Code Library Log";


    public static final String CHARSET_US_ASCII = "US-ASCII";
    public static final String CHARSET_ISO_88591 = "ISO-8859-1";
    public static final String CHARSET_UTF_8 = "UTF-8";


    public static final String MIME_TYPE_TEXT_HTML = "text/html";


    public static final String FILE_NO_MEDIA = ".nomedia";

}
