/*
 * Shows one post chosen on the list screen: its title, date, formatted HTML body with inline
 * images, and lists of tappable picture and video links. onCreate reads the post id from the
 * launching intent and starts a background thread that downloads the post's JSON, uses Jsoup to
 * pull image and iframe sources out of the HTML, and builds the formatted body, which includes
 * downloading every image. The thread then posts a runnable through a Handler so all view updates
 * happen on the UI thread. If any step throws, nothing is posted and the views stay as laid out.
 */
package com.privorix.android.LatestUfoSightings.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorix.android.LatestUfoSightings.Models.Post;
import com.privorix.android.LatestUfoSightings.R;
import com.privorix.android.LatestUfoSightings.Utils.Constants;
import com.privorix.android.LatestUfoSightings.Utils.Methods;
import com.privorix.android.library.DownloadUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PostActivity extends Activity implements View.OnClickListener {

    // UI Variables
    AdView av_ad;
    ImageView iv_logo;
    LinearLayout ll_videos, ll_pictures;
    TextView tv_title, tv_date, tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        // Find UI Variables
        iv_logo = findViewById(R.id.iv_post_logo);
        av_ad = findViewById(R.id.av_post_ad);
        ll_pictures = findViewById(R.id.ll_post_pictures);
        ll_videos = findViewById(R.id.ll_post_videos);
        tv_title = findViewById(R.id.tv_post_title);
        tv_date = findViewById(R.id.tv_post_date);
        tv_content = findViewById(R.id.tv_post_content);

        // Load Admob Ad
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            av_ad.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Load Necessary Data
        String postId = getIntent().getStringExtra(Constants.INTENT_EXTRA_ID);
        // getStringExtra returns null when the extra is missing; the id is used only to build the
        // request in run().
        new PostRetrieverThread(postId).start();

        // Add Listeners
        iv_logo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the logo is registered as a click target on this screen.
            case R.id.iv_post_logo:
                Methods.openUrl(this, "http://www.ufo-site.example/");
                break;
        }
    }

    /***************************************************************************************************
     * Background Update Threads
     **************************************************************************************************/

    private class PostRetrieverThread extends Thread {

        Handler handler;

        /**
         * Holds only the requested id until run() replaces it with a fully populated Post from the
         * response.
         */
        Post post;

        // Built in run(), as the image getter below downloads
        Spanned html;

        public PostRetrieverThread(String id) {
            // Bound to the UI thread's Looper because the constructor runs from onCreate; run()
            // delivers its result through it.
            handler = new Handler();
            post = new Post();
            post.id = id;
        }

        @Override
        public void run() {
            Log.i(Constants.LOG_TAG, "Retrieving post via google api...");

            // Retrieve post via google api
            try {
                // Download to String from url
                String request = String.format(Constants.WS_REQUEST_GET_POST, post.id);
                // Blocks the worker thread until the whole response body has been read.
                String response = DownloadUtils.downloadToString(request);

                // Parse into JSONObject
                JSONObject jobj_response = (JSONObject) new JSONTokener(response).nextValue();

                // Populate Post Information
                post = new Post();
                // The id is taken from the response rather than reused from the request.
                post.id = jobj_response.getString(Constants.WS_FIELD_ID);
                post.title = jobj_response.getString(Constants.WS_FIELD_TITLE);
                post.author = jobj_response.getJSONObject(Constants.WS_FIELD_AUTHOR).getString(Constants.WS_FIELD_DISPLAY_NAME);
                post.date = jobj_response.getString(Constants.WS_FIELD_PUBLISHED);
                // content is the post's HTML body; it feeds both the link scraping and the
                // formatted text below.
                post.content = jobj_response.getString(Constants.WS_FIELD_CONTENT);

                // Scrape picture and video links
                Document doc = Jsoup.parse(post.content);
                Elements tags_img = doc.select("img");
                Elements tags_iframe = doc.select("iframe");

                // One slot per img tag in document order, so a body with three images gives
                // pictures a length of three; a body without images gives an empty array, which
                // the UI loop simply skips.
                post.pictures = new String[tags_img.size()];

                for (int ii = 0; ii < tags_img.size(); ii++) {
                    // Jsoup's attr returns an empty string when an img has no src, so such a tag
                    // still fills its slot.
                    post.pictures[ii] = tags_img.get(ii).attr("src");
                }

                post.videos = new String[tags_iframe.size()];

                for (int ii = 0; ii < tags_iframe.size(); ii++) {
                    String link = tags_iframe.get(ii).attr("src");

                    // Protocol-relative links get an explicit scheme
                    if (!link.startsWith("http:") && !link.startsWith("https:")) {
                        // A source beginning with two slashes becomes the same address with http:
                        // in front, so the link can be opened as a full URL.
                        link = "http:" + link;
                    }

                    post.videos[ii] = link;
                }

                // Build Content
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;

                        // Called by fromHtml with each img src; returns null when opening the URL,
                        // reading it or decoding the image fails, because every such exception is
                        // caught before a usable drawable is returned.
                        try {
                            URL url = new URL(source);
                            URLConnection ucon = url.openConnection();
                            InputStream is = ucon.getInputStream();
                            drawable = Drawable.createFromStream(is, "");
                            is.close();

                            // A drawable's bounds start empty, so without setting them to its
                            // intrinsic size the image would take up no space in the text.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        return drawable;
                    }
                };

                // fromHtml calls imgGetter once for each img tag while building the Spanned, so
                // image downloads happen during this call, here off the UI thread.
                html = Html.fromHtml(post.content, imgGetter, null);

                // Update UI with retrieved post
                handler.post(runnable_updateUI);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Runnable runnable_updateUI = new Runnable() {
            @Override
            public void run() {
                // Update Title and Date
                tv_title.setText(post.title);
                tv_date.setText(post.date);

                // Update Content
                tv_content.setText(html);

                // Add All Picture Links
                for (final String link : post.pictures) {
                    // Each link gets its own inflated row; inflating against the container without
                    // attaching gives the row that container's layout parameters before addView
                    // adds it.
                    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = li.inflate(R.layout.partial_link, ll_pictures, false);

                    TextView tv_link = view.findViewById(R.id.tv_partial_link);

                    tv_link.setText(link);
                    // link is final and scoped to this iteration, so each listener opens its own
                    // row's address.
                    tv_link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Methods.openUrl(PostActivity.this, link);

                        }
                    });

                    ll_pictures.addView(view);
                }

                // Add All Video Links
                for (final String link : post.videos) {
                    LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = li.inflate(R.layout.partial_link, ll_videos, false);

                    TextView tv_link = view.findViewById(R.id.tv_partial_link);

                    tv_link.setText(link);
                    tv_link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Methods.openUrl(PostActivity.this, link);

                        }
                    });

                    ll_videos.addView(view);
                }
            }
        };
    }

}
