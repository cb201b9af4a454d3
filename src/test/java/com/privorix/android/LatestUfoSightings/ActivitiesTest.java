package com.privorix.android.LatestUfoSightings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import blogger.BloggerStandIn;

import com.privorix.android.LatestUfoSightings.Activities.MainActivity;
import com.privorix.android.LatestUfoSightings.Activities.PostActivity;
import com.privorix.android.LatestUfoSightings.Utils.Constants;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Constants templates are static and outlive each test, so their values are captured here
     * and put back in restore; without that, a later test would send its requests to a server that
     * has already stopped.
     */
    private final String postListRequest = Constants.WS_REQUEST_GET_POST_LIST;
    private final String postRequest = Constants.WS_REQUEST_GET_POST;
    /**
     * Stays null in a test that never calls serve, which is why restore checks it before calling
     * stop.
     */
    private BloggerStandIn blogger;

    @After
    public void restore() {
        Constants.WS_REQUEST_GET_POST_LIST = postListRequest;
        Constants.WS_REQUEST_GET_POST = postRequest;
        if (blogger != null) blogger.stop();
    }

    // Serves the posts on this machine and points the request addresses at them
    private void serve(JSONObject... posts) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), new JSONArray(posts).toString().getBytes(StandardCharsets.UTF_8));
        blogger = new BloggerStandIn(file);
        Constants.WS_REQUEST_GET_POST_LIST = postListRequest.replace("https://www.googleapis.com", blogger.baseUrl());
        Constants.WS_REQUEST_GET_POST = postRequest.replace("https://www.googleapis.com", blogger.baseUrl());
    }

    /**
     * For example, post(3, "") has id "id3", title "Title 3" and author "Author 3", and the day in
     * its published string is 13, so every post's date text is different.
     */
    private static JSONObject post(int n, String content) throws Exception {
        return new JSONObject().put("id", "id" + n).put("title", "Title " + n)
                .put("author", new JSONObject().put("displayName", "Author " + n))
                .put("published", "2026-12-" + (10 + n) + "T10:00:00Z").put("content", content);
    }

    // Waits for the screens' retriever threads, then runs what they posted to the UI thread
    private static void finishLoading() throws InterruptedException {
        // The thread set is a snapshot of the live threads, and screen threads are matched by the
        // end of their class name. Each join waits at most 10 s, so a hung fetch fails the test
        // rather than blocking it; a thread that has already ended is not in the set.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getName().endsWith("RetrieverThread")) thread.join(10000);
        // Runs the UI-thread tasks that the finished threads posted, which is where the list and
        // the post views get filled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity startMain() throws InterruptedException {
        // setup() takes the activity through create, start and resume, and that is when its
        // retrieval starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishLoading();
        return activity;
    }

    private static PostActivity startPost(String id) throws InterruptedException {
        Intent intent = new Intent().putExtra(Constants.INTENT_EXTRA_ID, id);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        finishLoading();
        return activity;
    }

    private static String text(View view, int id) {
        // Throws a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertOpens(Activity activity, View view, String url) {
        // performClick returns true only when the view has a click listener, so a view that does
        // not respond fails here.
        assertTrue(view.performClick());
        // The shadow hands over each started intent once, so consecutive calls of this method
        // check consecutive clicks. The expected action and data are the form of intent that
        // Methods.openUrl builds.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void listShowsTheFirstTenServedPostsInOrder() throws Exception {
        JSONObject[] posts = new JSONObject[12];
        for (int ii = 0; ii < posts.length; ii++) posts[ii] = post(ii, "");
        // Twelve posts are served, but only the first ten are expected as rows.
        serve(posts);

        ListView list = startMain().findViewById(R.id.lv_main_posts);

        assertEquals(10, list.getCount());
        for (int ii = 0; ii < 10; ii++) {
            // A null convertView makes the adapter inflate a new row for each position.
            View row = list.getAdapter().getView(ii, null, list);
            assertEquals("Title " + ii, text(row, R.id.tv_partial_title));
            assertEquals("2026-12-" + (10 + ii) + "T10:00:00Z", text(row, R.id.tv_partial_date));
        }
    }

    @Test
    public void tappingARowOpensThatPost() throws Exception {
        serve(post(0, ""), post(1, ""));
        MainActivity activity = startMain();
        ListView list = activity.findViewById(R.id.lv_main_posts);

        // Position 1 is the second row, so the started intent must carry the id of the second
        // served post, "id1".
        list.performItemClick(null, 1, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("id1", intent.getStringExtra(Constants.INTENT_EXTRA_ID));
    }

    @Test
    public void anItemWithoutAFieldLeavesTheListAsItWas() throws Exception {
        JSONObject broken = post(1, "");
        // The post in the middle loses a field, yet the assertions below expect no rows at all:
        // the whole load is discarded, not just the broken item.
        broken.remove("published");
        serve(post(0, ""), broken, post(2, ""));

        ListView list = startMain().findViewById(R.id.lv_main_posts);
        // A layout pass after the failed load must find the adapter as the list last saw it
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());

        // ListView's layout compares its cached item count with the adapter's, so both must be
        // zero for the layout pass above to succeed.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getCount());
    }

    @Test
    public void logoAndButtonsOpenTheirUrls() throws Exception {
        serve(post(0, ""));
        MainActivity main = startMain();
        assertOpens(main, main.findViewById(R.id.iv_main_logo), "http://www.ufo-site.example/");
        assertOpens(main, main.findViewById(R.id.bt_main_report), "http://www.ufo-reports.example/report");
        assertOpens(main, main.findViewById(R.id.bt_main_facebook), "https://www.facebook.com/ExamplePage");

        // Builds a second screen after the main one; its logo must open the same address as the
        // main logo.
        PostActivity post = startPost("id0");
        assertOpens(post, post.findViewById(R.id.iv_post_logo), "http://www.ufo-site.example/");
    }

    // Images on a host that never resolves, so the content's image getter fails fast
    private void servePostWithLinks() throws Exception {
        // The first iframe's src has no scheme, and it is expected below with http: in front. Both
        // hosts are under .invalid, so the image getter's lookups fail rather than download
        // anything.
        serve(post(5, "<p>Lights over the lake</p><img src=\"http://images.ufo.invalid/a.jpg\">"
                + "<img src=\"http://images.ufo.invalid/b.jpg\"><iframe src=\"//video.ufo.invalid/embed/1\"></iframe>"
                + "<iframe src=\"https://video.ufo.invalid/embed/2\"></iframe>"));
    }

    @Test
    public void postScreenShowsThePostAndItsLinks() throws Exception {
        servePostWithLinks();

        PostActivity activity = startPost("id5");

        // The decor view is used because the text helper takes a View rather than an Activity.
        View screen = activity.getWindow().getDecorView();
        assertEquals("Title 5", text(screen, R.id.tv_post_title));
        assertEquals("2026-12-15T10:00:00Z", text(screen, R.id.tv_post_date));
        assertTrue(text(screen, R.id.tv_post_content).contains("Lights over the lake"));
        LinearLayout pictures = activity.findViewById(R.id.ll_post_pictures);
        LinearLayout videos = activity.findViewById(R.id.ll_post_videos);
        // There is one picture row for each img tag, in document order, and each row shows its
        // src.
        assertEquals(2, pictures.getChildCount());
        assertEquals("http://images.ufo.invalid/a.jpg", text(pictures.getChildAt(0), R.id.tv_partial_link));
        assertEquals("http://images.ufo.invalid/b.jpg", text(pictures.getChildAt(1), R.id.tv_partial_link));
        assertEquals(2, videos.getChildCount());
        // The scheme-relative iframe src is shown with http: added at the front.
        assertEquals("http://video.ufo.invalid/embed/1", text(videos.getChildAt(0), R.id.tv_partial_link));
        assertEquals("https://video.ufo.invalid/embed/2", text(videos.getChildAt(1), R.id.tv_partial_link));
    }

    @Test
    public void tappingAPictureOrVideoRowOpensItsUrl() throws Exception {
        servePostWithLinks();

        PostActivity activity = startPost("id5");

        LinearLayout pictures = activity.findViewById(R.id.ll_post_pictures);
        LinearLayout videos = activity.findViewById(R.id.ll_post_videos);
        assertOpens(activity, pictures.getChildAt(1), "http://images.ufo.invalid/b.jpg");
        assertOpens(activity, videos.getChildAt(0), "http://video.ufo.invalid/embed/1");
    }

    @Test
    public void postImagesAreFetchedWhileTheUiThreadIsFree() throws Exception {
        // requested is released when the image server receives the fetch, and uiFree is released
        // by the test thread once it has seen that request. The handler records whether uiFree
        // came within 3 s. If the fetch ran on the test thread, setup() would block in that fetch,
        // uiFree would never be released in time, and answered would stay false.
        CountDownLatch requested = new CountDownLatch(1), uiFree = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 lets the system choose a free port.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            requested.countDown();
            // The test's thread is the UI thread: a fetch made from it waits here in vain
            try {
                answered.set(uiFree.await(3, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
            }
            // A length of -1 sends a 404 with no body, so the image load fails after the handler
            // returns.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        images.start();
        serve(post(6, "<img src=\"http://127.0.0.1:" + images.getAddress().getPort() + "/a.png\">"));

        // finishLoading is left out here so that the fetch is still running while the test thread
        // waits on requested.
        Robolectric.buildActivity(PostActivity.class, new Intent().putExtra(Constants.INTENT_EXTRA_ID, "id6")).setup();
        assertTrue(requested.await(5, TimeUnit.SECONDS));
        uiFree.countDown();
        // Waits for the post's retriever thread to end before the image server stops.
        finishLoading();
        images.stop(0);

        assertTrue(answered.get());
    }

    @Test
    public void anIdTheServiceLacksLeavesThePostScreenAsItWas() throws Exception {
        serve(post(0, "<img src=\"http://images.ufo.invalid/a.jpg\">"));

        PostActivity activity = startPost("missing");

        // The failed load leaves the screen open, with an empty title and no picture rows.
        assertFalse(activity.isFinishing());
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tv_post_title));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_post_pictures)).getChildCount());
    }
}
