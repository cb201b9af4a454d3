/*
 * Checks GIFView: the HTML page it loads for a GIF address, that non-GIF and null addresses load
 * nothing, and that a touch calls the click listener only when it ends.
 */
package com.privorix.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GIFViewTest {

    /**
     * JUnit makes a new instance for each test, so every test starts with a view that has loaded
     * nothing.
     */
    private final GIFView view = new GIFView(RuntimeEnvironment.getApplication(), null);

    @Test
    public void loadGIFLoadsAPageThatFitsTheImage() {
        // The address holds an ampersand and double quotes, and its extension is upper case; the
        // expected img tag escapes them as &amp; and &quot;, which shows the extension check
        // ignores case.
        view.loadGIF("http://images.ufo.invalid/lights&\"night\".GIF");

        // Handed over as it is, so the hash signs of the colour and the selector stay in the page
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        assertEquals("text/html", page.mimeType);
        assertTrue(page.data.contains("background: #000000;"));
        assertTrue(page.data.contains("<img id=\"image\" src=\"http://images.ufo.invalid/lights&amp;&quot;night&quot;.GIF\" />"));
        assertTrue(page.data.contains("$(\"#image\").width(width);"));
    }

    @Test
    public void aNonGIFOrNullUrlLoadsNothing() {
        view.loadGIF("http://images.ufo.invalid/lights.png");
        view.loadGIF(null);

        // Neither call reaches the WebView, so the shadow has no recorded load.
        assertNull(shadowOf(view).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aTouchThatEndsCallsTheListener() {
        int[] clicks = {0};
        view.setOnGIFViewClickListener(() -> clicks[0]++);

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // ACTION_DOWN alone does not count as a click.
        assertEquals(0, clicks[0]);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The matching ACTION_UP calls the listener once.
        assertEquals(1, clicks[0]);
    }
}
