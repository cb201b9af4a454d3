package com.privorix.android.LatestUfoSightings;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import blogger.BloggerStandIn;

import com.privorix.android.LatestUfoSightings.Activities.MainActivity;
import com.privorix.android.LatestUfoSightings.Utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its Android host: the Blogger stand-in serves its demo posts,
 * MainActivity lists them, and each row is printed and the screen saved to target/main-screen.png.
 * Run it with: mvn -q test -Dtest=StartApp (the test suite's run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the test has to be run from the
        // project root.
        BloggerStandIn blogger = new BloggerStandIn(new File("stubs/blogger/demo-posts.json"));
        // The changed templates are left as they are after this run.
        Constants.WS_REQUEST_GET_POST_LIST = Constants.WS_REQUEST_GET_POST_LIST.replace("https://www.googleapis.com", blogger.baseUrl());
        Constants.WS_REQUEST_GET_POST = Constants.WS_REQUEST_GET_POST.replace("https://www.googleapis.com", blogger.baseUrl());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_main_posts);
        // Polls at most 100 times; each pass sleeps 100 ms of real time and advances the main
        // looper by 100 ms. That gives the retriever about 10 s in total to fill the list before
        // printing starts.
        for (int ii = 0; ii < 100 && list.getChildCount() == 0; ii++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // getChildCount counts only the rows laid out on screen, which can be fewer than the
        // adapter's items.
        for (int ii = 0; ii < list.getChildCount(); ii++) {
            View row = list.getChildAt(ii);
            System.out.println(((TextView) row.findViewById(R.id.tv_partial_title)).getText() + "  |  "
                    + ((TextView) row.findViewById(R.id.tv_partial_date)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The drawing yields real pixels only because the class runs in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-screen.png");
        blogger.stop();
    }
}
