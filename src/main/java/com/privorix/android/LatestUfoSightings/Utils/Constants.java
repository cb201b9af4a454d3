/*
 * Shared constants for the app: a log tag, fixed page links, Blogger API v3 request templates, the
 * JSON field names read from its responses, and an intent extra key. The single-post template
 * holds one %s slot for String.format to fill with a post id, and INTENT_EXTRA_ID names the extra
 * that carries such an id between screens.
 */
package com.privorix.android.LatestUfoSightings.Utils;

public class Constants {


    public static final String LOG_TAG = "Latest UFO Sightings Log";


    /**
     * Plain web addresses, used as given with no placeholders.
     */
    public static final String URL_FACEBOOK_PAGE = "https://www.facebook.com/SamplePage";
    public static final String URL_UFO_SIGHTINGS = "http://www.blog-home.example/";
    public static final String URL_REPORT_SIGHTING = "http://www.short-link.example/report";


    public static String WS_REQUEST_GET_POST_LIST = "https://www.googleapis.com/blogger/v3/blogs/YOUR_BLOG_ID/posts?key=YOUR_API_KEY";
    public static String WS_REQUEST_GET_POST = "https://www.googleapis.com/blogger/v3/blogs/YOUR_BLOG_ID/posts/%s?key=YOUR_API_KEY";

    public static final String WS_FIELD_ITEMS = "items";
    public static final String WS_FIELD_TITLE = "title";
    public static final String WS_FIELD_PUBLISHED = "published";
    public static final String WS_FIELD_AUTHOR = "author";
    public static final String WS_FIELD_DISPLAY_NAME = "displayName";
    public static final String WS_FIELD_CONTENT = "content";
    public static final String WS_FIELD_ID = "id";

    public static final String INTENT_EXTRA_ID = "intent_extra_id";

}
