/*
 * Checks BitmapUtils under Robolectric's native graphics: decoding an image through a content Uri,
 * rounding corners, cutting a bitmap into a grid, and cutting jigsaw pieces whose edges follow a
 * map. Test images are solid or cell-coloured bitmaps made in code. Every check reads single
 * pixels at points whose place relative to each cell and margin is worked out in advance.
 */
package com.privorix.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Makes a bitmap of the given size filled with one colour, so every pixel outside a cut area
     * should keep that colour.
     */
    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void createImageBitmapFromUriDecodesTheFileAtItsDataPathAndClosesTheCursor() throws Exception {
        File file = folder.newFile("sighting.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(6, 4, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider's static path must be set before the Uri is queried, because every query
        // answers with the path held at that moment.
        MediaProvider.imagePath = file.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        Bitmap bitmap = BitmapUtils.createImageBitmapFromUri(Uri.parse("content://media/external/images/media/1"),
                RuntimeEnvironment.getApplication());

        assertEquals(6, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(3, 2));
        // The provider keeps the last cursor it returned, so the test can check that the cursor
        // was closed after decoding.
        assertTrue(MediaProvider.cursor.isClosed());
        // No provider answers this Uri, so the query gives no cursor
        assertNull(BitmapUtils.createImageBitmapFromUri(Uri.parse("content://nothing.here/1"), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void roundedCornersAreTransparentAndTheMiddleIsKept() {
        // With a 20 by 20 bitmap and radius 6, the corner pixels fall outside the rounded shape,
        // while the centre and the middle of the top edge stay red.
        Bitmap rounded = BitmapUtils.getRoundedCornerBitmap(solid(20, 20, Color.RED), 6);

        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, rounded.getPixel(19, 19));
        assertEquals(Color.RED, rounded.getPixel(10, 10));
        assertEquals(Color.RED, rounded.getPixel(10, 0));
    }

    @Test
    public void bitmapPiecesHoldTheirOwnCell() {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        Bitmap original = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        for (int yy = 0; yy < 4; yy++)
            for (int xx = 0; xx < 6; xx++)
                original.setPixel(xx, yy, colors[(yy / 2) * 3 + xx / 2]);

        // Cuts the bitmap into 3 columns and 2 rows, and the pieces come back in row-major order,
        // so piece ii should hold colours[ii].
        Bitmap[] pieces = BitmapUtils.createBitmapPieces(original, 3, 2);

        assertEquals(6, pieces.length);
        for (int ii = 0; ii < 6; ii++) {
            assertEquals(2, pieces[ii].getWidth());
            assertEquals(2, pieces[ii].getHeight());
            assertEquals(colors[ii], pieces[ii].getPixel(0, 0));
            assertEquals(colors[ii], pieces[ii].getPixel(1, 1));
        }
    }

    @Test
    public void jigsawPiecesFollowTheEdgesOfTheMap() {
        // 40x40 in 2x2: cells of 20, a bump radius of 5, pieces of 30 with the cell at 5..24
        Bitmap[] pieces = BitmapUtils.createJigsawBitmapPieces(solid(40, 40, Color.RED), BitmapUtils.jigsaw_map_2x2, 2, 2);

        assertEquals(4, pieces.length);
        assertEquals(30, pieces[3].getWidth());
        assertEquals(30, pieces[3].getHeight());
        // Piece 0 is "0210": straight top, bump out right, bump in bottom, straight left
        Bitmap piece = pieces[0];
        assertEquals(Color.RED, piece.getPixel(10, 10));
        // (15, 2) lies in the top margin above the straight edge, so it stays clear.
        assertEquals(Color.TRANSPARENT, piece.getPixel(15, 2));
        assertEquals(Color.TRANSPARENT, piece.getPixel(2, 15));
        // (27, 15) is the middle of the right margin, which the outward bump fills, while the
        // margin's corner at (27, 2) stays clear.
        assertEquals(Color.RED, piece.getPixel(27, 15));
        assertEquals(Color.TRANSPARENT, piece.getPixel(27, 2));
        // The inward bump on the bottom edge is centred at (15, 25) with radius 5, so (15, 22), 3
        // away, is cut out. (8, 22), about 7.6 away, keeps its colour.
        assertEquals(Color.TRANSPARENT, piece.getPixel(15, 22));
        assertEquals(Color.RED, piece.getPixel(8, 22));
        assertEquals(Color.TRANSPARENT, piece.getPixel(15, 27));
    }

    /**
     * Returns 1 for any pixel that is not fully transparent, so two values can be added to count
     * how many pieces cover a point.
     */
    private static int opaque(Bitmap piece, int xx, int yy) {
        return piece.getPixel(xx, yy) == Color.TRANSPARENT ? 0 : 1;
    }

    @Test
    public void neighbouringPiecesOfEveryPresetInterlock() {
        String[][] maps = {BitmapUtils.jigsaw_map_2x2, BitmapUtils.jigsaw_map_3x3, BitmapUtils.jigsaw_map_5x5,
                BitmapUtils.jigsaw_map_7x7, BitmapUtils.jigsaw_map_9x9};
        for (String[] map : maps) {
            // Each preset has one entry per piece, so a 9x9 map has 81 entries and n = 9.
            int n = (int) Math.sqrt(map.length);
            // Cells of 20 and a bump radius of 5 again: a shared edge's midpoint lies in both margins
            Bitmap[] pieces = BitmapUtils.createJigsawBitmapPieces(solid(20 * n, 20 * n, Color.RED), map, n, n);
            for (int pos = 0; pos < n * n; pos++) {
                // Exactly one of the two pieces bumps out over their shared edge
                if (pos % n < n - 1)
                    assertEquals(n + "x" + n + ": " + pos + " right", 1, opaque(pieces[pos], 27, 15) + opaque(pieces[pos + 1], 2, 15));
                // Skips the last row. The points checked are the middles of this piece's bottom
                // margin and the lower piece's top margin.
                if (pos + n < n * n)
                    assertEquals(n + "x" + n + ": " + pos + " below", 1, opaque(pieces[pos], 15, 27) + opaque(pieces[pos + n], 15, 2));
            }
        }
    }
}
