/*
 * Bitmap helpers: load an image from a content Uri, mask a bitmap to rounded corners, and cut a
 * bitmap into a grid of plain or jigsaw-shaped pieces. Pieces come back in row-major order, index
 * = row * columns + column. Each jigsaw piece is a grid cell with a transparent margin of radius
 * pixels on every side. Each character of a jigsaw map entry picks the shape of one edge of its
 * piece. The preset maps are built so that touching edges of neighbours fit together.
 */
package com.privorix.android.library;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Utilities for Bitmap objects
 */
public class BitmapUtils {

    // Methods

    // Create an image bitmap from an Uri
    public static Bitmap createImageBitmapFromUri(Uri imgUri, Context context) {
        Bitmap imgBitmap = null;
        Cursor c = context.getContentResolver().query(imgUri, null, null, null, null);
        // Only the first row is read; when there is no cursor or it is empty the result stays null.
        if (c != null && c.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no DATA
            // column; decodeFile returns null when the path cannot be decoded.
            String imgPath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            imgBitmap = BitmapFactory.decodeFile(imgPath);
        }
        // The cursor is closed on both paths, including when the query matched no row.
        if (c != null) c.close();
        return imgBitmap;
    }


    // Create a bitmap with rounded corners from a regular one
    public static Bitmap getRoundedCornerBitmap(Bitmap origin, int pixels) {
        // The output has the source's size, and ARGB_8888 keeps an alpha channel so the cut-off
        // corners can stay transparent.
        Bitmap output = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, origin.getWidth(), origin.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this paint matters: SRC_IN below keeps source pixels where the
        // destination is opaque, so any fully opaque colour would give the same mask.
        paint.setColor(0xff424242);
        // The pixels argument is the corner radius in pixels, used for both the x and y radius.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawing the source through SRC_IN keeps it only inside the rounded rectangle drawn
        // above.
        canvas.drawBitmap(origin, rect, rect, paint);

        return output;
    }


    // Create bitmap pieces from a bitmap
    public static Bitmap[] createBitmapPieces(Bitmap original, int pieces_x, int pieces_y) {
        // Original sizes
        int width_original = original.getWidth();
        int height_original = original.getHeight();

        // Create pieces
        int width_piece = width_original / pieces_x;
        int height_piece = height_original / pieces_y;
        int[] pixels_piece;
        Bitmap[] pieces = new Bitmap[pieces_x * pieces_y];
        for (int jj = 0; jj < pieces_y; jj++)
            for (int ii = 0; ii < pieces_x; ii++) {
                // Get pixels
                pixels_piece = new int[width_piece * height_piece];
                // Copies the cell at (ii * width_piece, jj * height_piece) into a flat array whose
                // row stride is one piece width.
                original.getPixels(pixels_piece, 0, width_piece, ii * width_piece, jj * height_piece, width_piece, height_piece);
                // Create piece
                pieces[(jj * pieces_x) + ii] = Bitmap.createScaledBitmap(original, width_piece, height_piece, false);
                pieces[(jj * pieces_x) + ii].setPixels(pixels_piece, 0, width_piece, 0, 0, width_piece, height_piece);
            }

        return pieces;
    }


    /*
     * Create bitmap pieces for a jigsaw puzzle from a bitmap
     * The jigsaw_map parameter it's just a string array specifying each piece edges
     * (top, right, bottom, left), that'll determine how each curve will be (bumped in / bumped out / straight)
     *
     * Each piece edge is represented by one of the following characters:
     * '1' --> The curve will be bumped inside the piece
     * '2' --> The curve will be bumped outside the piece
     * '0' --> There will be no curve, it will be a straight disposition of the edge
     */
    public static final char JIGSAW_BUMP_IN = '1';
    /**
     * Any character other than these two gives a straight edge.
     */
    public static final char JIGSAW_BUMP_OUT = '2';

    /**
     * jigsaw_map needs pieces_x * pieces_y entries, each of at least four characters (top, right,
     * bottom, left); shorter input throws an index exception.
     */
    public static Bitmap[] createJigsawBitmapPieces(Bitmap original, String[] jigsaw_map, int pieces_x, int pieces_y) {
        // Curves parameters
        int radius = original.getWidth() / pieces_x / 4;

        // Create color array from original
        int width_ori = original.getWidth() + (2 * radius);
        int height_ori = original.getHeight() + (2 * radius);
        Bitmap original_enlarged = Bitmap.createBitmap(width_ori, height_ori, Config.ARGB_8888);
        // Transparent background
        original_enlarged.eraseColor(Color.TRANSPARENT);
        // Pixels are copied one at a time, shifted by radius on both axes into the padded bitmap.
        for (int yy = 0; yy < original.getHeight(); yy++)
            for (int xx = 0; xx < original.getWidth(); xx++)
                original_enlarged.setPixel(xx + radius, yy + radius, original.getPixel(xx, yy));

        // Create pieces
        int width_piece = (original.getWidth() / pieces_x) + (2 * radius);
        int height_piece = (original.getHeight() / pieces_y) + (2 * radius);
        int[] pixels_piece;
        Bitmap pieces[] = new Bitmap[pieces_x * pieces_y];
        Bitmap piece;
        int pos;
        for (int jj = 0; jj < pieces_y; jj++)
            for (int ii = 0; ii < pieces_x; ii++) {
                pos = (jj * pieces_x) + ii;
                // Get pixels
                pixels_piece = new int[width_piece * height_piece];
                // In padded coordinates the window starts at the cell's own origin, which in the
                // source is the origin minus radius, so each piece also takes a strip of radius
                // pixels from each neighbour for its bumps.
                original_enlarged.getPixels(pixels_piece, 0, width_piece, ii * (width_piece - (2 * radius)), jj * (height_piece - (2 * radius)), width_piece, height_piece);
                // Create piece
                piece = Bitmap.createBitmap(width_piece, height_piece, Config.ARGB_8888);
                piece.setPixels(pixels_piece, 0 , width_piece, 0, 0, width_piece, height_piece);
                // Create curves
                // Top edge
                if (jigsaw_map[pos].charAt(0) == JIGSAW_BUMP_IN) {
                    // Bump in clears the whole top margin plus a disc of radius centred at
                    // (width_piece / 2, radius), cutting a notch into the cell.
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (yy < radius || (Math.pow((width_piece / 2) - xx, 2) + Math.pow(yy - radius, 2) <= Math.pow(radius, 2)))
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                } else if (jigsaw_map[pos].charAt(0) == JIGSAW_BUMP_OUT) {
                    // Bump out clears the top margin except a half-disc centred at (width_piece /
                    // 2, radius), leaving a tab taken from the neighbour above.
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (yy < radius && (Math.pow((width_piece / 2) - xx, 2) + Math.pow(radius - yy, 2) >= Math.pow(radius, 2)))
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                } else {
                    // A straight edge clears the whole margin band.
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                        if (yy < radius)
                            piece.setPixel(xx, yy, Color.TRANSPARENT);
                }
                // Right edge
                if (jigsaw_map[pos].charAt(1) == JIGSAW_BUMP_IN) {
                    // Same as the top edge, with the circle centred at (width_piece - radius,
                    // height_piece / 2).
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (xx >= width_piece - radius || (Math.pow(width_piece - radius - xx, 2) + Math.pow((height_piece / 2) - yy, 2) <= Math.pow(radius, 2)))
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                } else if (jigsaw_map[pos].charAt(1) == JIGSAW_BUMP_OUT) {
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (xx >= width_piece - radius && (Math.pow((height_piece / 2) - yy, 2) + Math.pow(xx - (width_piece - radius), 2) >= Math.pow(radius, 2)))
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                } else {
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (xx >= width_piece - radius)
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                }
                // Bottom edge
                if (jigsaw_map[pos].charAt(2) == JIGSAW_BUMP_IN) {
                    // Same pattern, with the circle centred at (width_piece / 2, height_piece -
                    // radius).
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (yy >= height_piece - radius || (Math.pow((width_piece / 2) - xx, 2) + Math.pow(height_piece - radius - yy, 2) <= Math.pow(radius, 2)))
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                } else if (jigsaw_map[pos].charAt(2) == JIGSAW_BUMP_OUT) {
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (yy >= height_piece - radius && (Math.pow((width_piece / 2) - xx, 2) + Math.pow(yy - (height_piece - radius), 2) >= Math.pow(radius, 2)))
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                } else {
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (yy >= height_piece - radius)
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                }
                // Left edge
                if (jigsaw_map[pos].charAt(3) == JIGSAW_BUMP_IN) {
                    // Same pattern, with the circle centred at (radius, height_piece / 2).
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (xx < radius || (Math.pow(xx - radius, 2) + Math.pow((height_piece / 2) - yy, 2) <= Math.pow(radius, 2)))
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                } else if (jigsaw_map[pos].charAt(3) == JIGSAW_BUMP_OUT) {
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (xx < radius && (Math.pow(radius - xx, 2) + Math.pow((height_piece / 2) - yy, 2) >= Math.pow(radius, 2)))
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                } else {
                    for (int yy = 0; yy < height_piece; yy++)
                        for (int xx = 0; xx < width_piece; xx++)
                            if (xx < radius)
                                piece.setPixel(xx, yy, Color.TRANSPARENT);
                }
                // Add piece to the results array
                pieces[pos] = piece;
            }
        return pieces;
    }

    // Jigsaw map presets
    public static String jigsaw_map_2x2[] = {
        "0210",
        "0011",
        "2100",
        "2002"
    };

    /**
     * Nine entries, one for each piece of a 3 by 3 grid.
     */
    public static String jigsaw_map_3x3[] = {
        "0210",
        "0121",
        "0022",
        "2120",
        "1112",
        "1022",
        "1100",
        "2202",
        "1001",
    };

    /**
     * Twenty-five entries, for a 5 by 5 grid.
     */
    public static String jigsaw_map_5x5[] = {
        "0120",
        "0222",
        "0121",
        "0212",
        "0021",
        "1110",
        "1222",
        "1111",
        "2112",
        "1022",
        "2220",
        "1111",
        "2222",
        "2121",
        "1022",
        "1210",
        "2111",
        "1122",
        "1112",
        "1012",
        "2200",
        "2101",
        "1102",
        "2102",
        "2002",
    };

    /**
     * Forty-nine entries, for a 7 by 7 grid.
     */
    public static String jigsaw_map_7x7[] = {
        "0210",
        "0111",
        "0212",
        "0121",
        "0112",
        "0222",
        "0011",
        "2220",
        "2111",
        "2212",
        "1111",
        "2222",
        "1111",
        "2022",
        "1120",
        "2222",
        "2121",
        "2212",
        "1221",
        "2121",
        "1022",
        "1110",
        "1122",
        "1122",
        "2222",
        "1111",
        "1122",
        "1012",
        "2120",
        "1222",
        "1111",
        "1222",
        "2121",
        "1112",
        "2022",
        "1210",
        "1111",
        "2222",
        "1111",
        "1122",
        "2222",
        "1011",
        "2200",
        "2101",
        "1202",
        "2101",
        "1202",
        "1101",
        "2002",
    };

    /**
     * Eighty-one entries, for a 9 by 9 grid.
     */
    public static String jigsaw_map_9x9[] = {
        "0110",
        "0212",
        "0111",
        "0222",
        "0121",
        "0212",
        "0221",
        "0111",
        "0022",
        "2220",
        "2121",
        "2212",
        "1121",
        "1212",
        "2121",
        "1112",
        "2212",
        "1021",
        "1120",
        "1212",
        "2121",
        "1222",
        "2211",
        "1211",
        "2121",
        "2112",
        "1022",
        "1210",
        "2211",
        "1121",
        "1122",
        "2222",
        "2121",
        "1212",
        "2221",
        "1021",
        "2120",
        "2222",
        "1111",
        "1212",
        "1121",
        "1222",
        "2221",
        "1111",
        "1012",
        "1110",
        "1112",
        "2222",
        "2211",
        "1211",
        "1111",
        "1122",
        "2112",
        "2022",
        "2220",
        "2211",
        "1211",
        "2111",
        "2222",
        "2121",
        "1122",
        "2222",
        "1011",
        "1110",
        "2112",
        "2212",
        "2111",
        "1212",
        "1121",
        "1222",
        "1111",
        "2022",
        "2200",
        "2201",
        "2101",
        "2202",
        "2101",
        "1202",
        "1101",
        "2202",
        "1001",
    };

}
