/*
 * Checks that MediaScannerWrapper hands every file in a folder to the media scanner, as seen
 * through MediaProvider's record of scan calls.
 */
package com.privorix.android.library;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerWrapperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scanHandsEveryFileOfTheFolderToTheScanner() throws Exception {
        File one = folder.newFile("one.jpg");
        File two = folder.newFile("two.jpg");
        // The list is static and shared by all tests, so it is emptied before this scan.
        MediaProvider.scanned.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        new MediaScannerWrapper(RuntimeEnvironment.getApplication(), folder.getRoot(), MediaScannerWrapper.MIME_TYPE_ALL).scan();

        // The scans run on the connection's background thread
        for (int ii = 0; ii < 100 && MediaProvider.scanned.size() < 2; ii++) Thread.sleep(50);
        // Compared as sets because the scans can arrive in any order, and as canonical paths
        // because those are what the wrapper hands over.
        assertEquals(new HashSet<String>(Arrays.asList(one.getCanonicalPath(), two.getCanonicalPath())),
                new HashSet<String>(MediaProvider.scanned));
    }
}
