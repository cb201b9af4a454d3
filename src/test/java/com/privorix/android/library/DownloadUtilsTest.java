/*
 * Checks that DownloadUtils returns a served body as a string and throws once the server is gone.
 */
package com.privorix.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    @Test
    public void downloadToStringGivesTheBodyAndThrowsWhenUnreachable() throws Exception {
        HttpServer server = Served.serve("Sighting: three lights, ünïcode");
        String url = Served.url(server, "/report.txt");
        // The non-ASCII characters come back unchanged only because the download decodes as UTF-8,
        // the same charset Served encodes with.
        assertEquals("Sighting: three lights, ünïcode", DownloadUtils.downloadToString(url));

        server.stop(0);
        // After the server stops, the connection is refused and the call throws an IOException.
        assertThrows(IOException.class, () -> DownloadUtils.downloadToString(url));
    }
}
