/*
 * WebView that shows a GIF from a url by wrapping it in a generated HTML page, where a script
 * scales the image to fit the view while keeping its aspect ratio. loadGIF stores the url, and
 * load() rebuilds the page whenever the view is laid out. Touches are swallowed, and only a finger
 * lift is reported to the registered listener.
 */
package com.privorix.android.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;

/**
 * This class extends WebView to load a gif image
 * from the internet, resizing it to automatically fit the
 * screen
 */
@SuppressLint("SetJavaScriptEnabled")
public class GIFView extends WebView {

    final String LOG_TAG = "GIFView LOG";
    /**
     * Stays null until loadGIF is called, and load() does nothing while it is null.
     */
    String url = null;
    Context context;

    // Listener
    OnGIFViewClickListener listener_onGifClick;


    // Constructor
    public GIFView(Context context, AttributeSet attribs) {
        super(context, attribs);
        this.context = context;
        // Settings
        this.getSettings().setLoadWithOverviewMode(false);
        this.getSettings().setUseWideViewPort(false);
        // JavaScript is required for the fitting script in the generated page.
        this.getSettings().setJavaScriptEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout is not called; each layout pass reloads the page, so the fit script runs
        // again at the new size.
        load();
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // WebView's own touch handling is never invoked, so the page does not scroll or zoom.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
            // Notify Listener
            notifyOnGIFViewClick();
            break;
        }


        // Returning true claims every touch, including the ACTION_DOWN that starts a gesture.
        return true;
    }


    // Generates the web page containing the gif image
    // which will force the image to fit the screen
    private String generateData() {
        String data = "";
        data += "<!DOCTYPE html>";
        data += "<html>";
        data += "<head>";
        data += "<meta charset=\"UTF-8\">";
        data += "<title>Gif Image</title>";
        data += "<style type=\"text/css\" media=\"screen\">";
        // Styling goes here
        data += "body { ";
        data += "background: #000000; ";
        data += "display: block; ";
        data += "margin: 0px; ";
        data += "padding: 0px; ";
        data += "text-align: center; ";
        data += "}";
        data += "img { ";
        data += "width: " + "auto" + "; ";
        data += "height: " + "auto" + "; ";
        data += "}";
        data += "</style>";
        data += "<script src=\"https://code.jquery.com/jquery-1.10.1.min.js\"></script>";
        data += "<script type=\"text/javascript\" charset=\"utf-8\">";
        // Runs once the image has loaded, so its width and height are known
        data += "$(window).load(function(){";
        // For a 400x800 window and a 200x100 image, 0.5 < 2, so the image becomes 400 wide and 400
        // * 100 / 200 = 200 high.
        data += "\tvar width = $(window).width();";
        data += "\tvar height = $(window).height();";
        data += "\tvar width_img = $(\"#image\").width();";
        data += "\tvar height_img = $(\"#image\").height();";
        data += "\tvar aspectRatio = width / height;";
        data += "\tvar aspectRatio_img = width_img / height_img;";
        data += "\tif (aspectRatio < aspectRatio_img) height = width * height_img / width_img;";
        data += "\telse width = height * width_img / height_img;";
        data += "\t$(\"#image\").width(width);";
        data += "\t$(\"#image\").height(height);";
        data += "});";
        data += "</script>";
        data += "</head>";
        data += "<body>";
        // Ampersands and quotes are escaped so the url cannot break out of the attribute
        data += "<img id=\"image\" src=\"" + url.replace("&", "&amp;").replace("\"", "&quot;") + "\" />";
        data += "</body>";
        data += "</html>";

        return data;
    }


    private void load() {
        if (this.url == null) Log.i(LOG_TAG, "The url is null. Loading cancelled.");
        else {
            // getExtension takes the text after the last dot, so a url ending in "a.gif?x=1"
            // yields "gif?x=1" and is rejected by the case-insensitive match below.
            String extensionGIF = FilenameUtils.getExtension(url);
            String expectedRegx_GIF = "[gG][iI][fF]";
            if (!extensionGIF.matches(expectedRegx_GIF)) Log.i(LOG_TAG, "The url doesn't point to a GIF image (" + url + "). Loading cancelled.");
            else {
                try {
                    URLEncoder.encode(this.url, Constants.CHARSET_UTF_8);
                    String data = generateData();
                    // Loading a blank page first replaces the previous page before the new one is
                    // loaded.
                    loadUrl("about:blank");
                    // Handed over as it is: loadData would take the first hash sign for a fragment
                    loadDataWithBaseURL(null, data, Constants.MIME_TYPE_TEXT_HTML, Constants.CHARSET_UTF_8, null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The url is kept, so each later layout reloads this same image.
     */
    public void loadGIF(String url) {
        this.url = url;
        load();
    }


    public void setOnGIFViewClickListener(OnGIFViewClickListener viewListener) {
        listener_onGifClick = viewListener;
    }


    public void notifyOnGIFViewClick() {
        if (listener_onGifClick != null) {
            try {
                // Exceptions thrown by the listener are printed and swallowed, so they never
                // escape touch handling.
                listener_onGifClick.onGIFViewClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // Listener for the OnGIFViewClick event
    public interface OnGIFViewClickListener {
        public void onGIFViewClick();
    }
}
