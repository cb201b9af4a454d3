/*
 * Shows a list of up to ten recent posts fetched from a web service and opens a detail screen for
 * whichever row is tapped. onCreate wires the views, requests an ad, and starts a background
 * thread that downloads and parses the JSON list. That thread hands its parsed posts to the
 * adapter by posting a runnable through a Handler, so the adapter's list changes only on the UI
 * thread. Tapping a row passes that post's id to PostActivity, and the logo and two buttons each
 * open a fixed web page.
 */
package com.privorix.android.LatestUfoSightings.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privorix.android.LatestUfoSightings.Models.Post;
import com.privorix.android.LatestUfoSightings.R;
import com.privorix.android.LatestUfoSightings.Utils.Constants;
import com.privorix.android.LatestUfoSightings.Utils.Methods;
import com.privorix.android.library.DownloadUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own listener for both row taps and button taps, so this one instance handles every
 * click registered in onCreate.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    // UI Variables
    AdView av_ad;
    ImageView iv_logo;
    ListView lv_posts;
    PostListAdapter adapter;
    Button bt_report, bt_facebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Find UI Variables
        av_ad = findViewById(R.id.av_main_ad);
        iv_logo = findViewById(R.id.iv_main_logo);
        lv_posts = findViewById(R.id.lv_main_posts);
        bt_report = findViewById(R.id.bt_main_report);
        bt_facebook = findViewById(R.id.bt_main_facebook);

        // Instantiate UI Adapters
        adapter = new PostListAdapter();
        // The adapter starts empty, so the list shows no rows until the retriever thread delivers
        // posts.
        lv_posts.setAdapter(adapter);

        // Load Admob Ad
        try {
            // Any exception from the ads library is only logged, so a failed ad request does not
            // stop onCreate from starting the download and registering listeners.
            AdRequest adRequest = new AdRequest.Builder().build();
            av_ad.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Load Necessary Data
        new PostListRetrieverThread().start();

        // Add Listeners
        lv_posts.setOnItemClickListener(this);
        iv_logo.setOnClickListener(this);
        bt_facebook.setOnClickListener(this);
        bt_report.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's postList directly; this matches the visible rows because
        // that list is replaced only on the UI thread and then followed by notifyDataSetChanged.
        Post post = (Post) adapter.getItem(position);
        Intent intent = new Intent(this, PostActivity.class);

        // Only the id is passed; PostActivity reads it back under the same key and downloads the
        // full post itself.
        intent.putExtra(Constants.INTENT_EXTRA_ID, post.id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Views other than the three registered in onCreate fall through with no action.
        switch (v.getId()) {
            case R.id.iv_main_logo:
                Methods.openUrl(this, "http://www.ufo-site.example/");
                break;
            case R.id.bt_main_report:
                Methods.openUrl(this, "http://www.ufo-reports.example/report");
                break;
            case R.id.bt_main_facebook:
                Methods.openUrl(this, "https://www.facebook.com/ExamplePage");
                break;
        }
    }


    /***************************************************************************************************
     * Background Update Threads
     **************************************************************************************************/

    private class PostListRetrieverThread extends Thread {

        Handler handler;

        // Filled off the UI thread; the adapter takes it only in runnable_updateUI
        List<Post> posts = new ArrayList<Post>();

        public PostListRetrieverThread() {
            // Created in the constructor rather than in run() because a no-argument Handler
            // attaches to the calling thread's Looper: the constructor runs on the UI thread from
            // onCreate, while run() runs on a worker thread that has none.
            handler = new Handler();
        }

        @Override
        public void run() {
            Log.i(Constants.LOG_TAG, "Retrieving post list via google api...");

            // Retrieve posts via google api
            try {
                // Download to String from url
                String request = Constants.WS_REQUEST_GET_POST_LIST;
                // Blocks this worker thread until the whole response is read, which is why the
                // request is made here and not on the UI thread.
                String response = DownloadUtils.downloadToString(request);

                // Parse into JSONObject
                JSONObject jobj_response = (JSONObject) new JSONTokener(response).nextValue();

                // The response must be a JSON object with an items array; a top-level array makes
                // the cast throw, and a missing field makes getJSONArray throw, both landing in
                // the catch below.
                JSONArray jarray_posts = jobj_response.getJSONArray(Constants.WS_FIELD_ITEMS);
                JSONObject jobj_post;

                for (int ii = 0; ii < jarray_posts.length(); ii++) {
                    // Retrieve JSONObject from JSONArray
                    jobj_post = jarray_posts.getJSONObject(ii);

                    // Populate Post object from JSONObject
                    Post post = new Post();
                    post.id = jobj_post.getString(Constants.WS_FIELD_ID);
                    post.title = jobj_post.getString(Constants.WS_FIELD_TITLE);
                    post.author = jobj_post.getJSONObject(Constants.WS_FIELD_AUTHOR).getString(Constants.WS_FIELD_DISPLAY_NAME);
                    post.date = jobj_post.getString(Constants.WS_FIELD_PUBLISHED);

                    // Add to the thread's list
                    posts.add(post);

                    // Break if Max Post Count
                    if (posts.size() >= PostListAdapter.MAX_POST_COUNT) {
                        // Stops after MAX_POST_COUNT posts: with 25 items in the response, posts
                        // holds items 0 to 9 and the rest are never parsed. An empty array leaves
                        // posts empty, and the UI update then clears the list.
                        break;
                    }
                }

                // The adapter gets the posts only after a complete pass. Any exception above skips
                // this, so the list view keeps what it showed.
                handler.post(runnable_updateUI);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Runnable runnable_updateUI = new Runnable() {
            @Override
            public void run() {
                Log.i(Constants.LOG_TAG, "Updating post list adapter...");
                // Clearing before adding replaces rather than appends, so the adapter ends with
                // exactly the posts from this pass.
                adapter.postList.clear();
                adapter.postList.addAll(posts);
                adapter.notifyDataSetChanged();
            }
        };
    }


    /***************************************************************************************************
     * Custom UI Adapters
     **************************************************************************************************/

    private class PostListAdapter extends BaseAdapter {

        /**
         * Caps how many posts the retriever keeps; the adapter itself does not enforce this limit.
         */
        public static final int MAX_POST_COUNT = 10;
        /**
         * Read by the list view and replaced only by runnable_updateUI on the UI thread.
         */
        public List<Post> postList = new ArrayList<Post>();

        @Override
        public int getCount() {
            return postList.size();
        }

        @Override
        public Object getItem(int position) {
            return postList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not post ids; onItemClick looks the Post up by position
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Reuses a recycled row when the list view supplies one and inflates a new row only
            // otherwise; passing attachToRoot false leaves adding the row to the list view.
            if (view == null) {
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = li.inflate(R.layout.partial_listview_post_item, parent, false);
            }

            // Retrieve UI Variables
            TextView tv_title = view.findViewById(R.id.tv_partial_title);
            TextView tv_date = view.findViewById(R.id.tv_partial_date);

            // Retrieve Post Information
            Post post = postList.get(position);

            // Update UI Variables
            tv_title.setText(post.title);
            tv_date.setText(post.date);

            return view;
        }
    }
}
