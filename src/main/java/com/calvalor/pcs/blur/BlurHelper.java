/*
 * Blurs with two one-dimensional passes over an int array of ARGB pixels. blur copies the pixels
 * out and runs blurLines along the rows into a buffer. It then runs blurLines down the columns
 * back into the array and builds the result from it. blurLines keeps running channel sums, so each
 * pixel costs the same whatever the radius.
 */
package com.calvalor.pcs.blur;

import android.graphics.Bitmap;

/**
 * Box blur in plain Java pixel work: one horizontal and one vertical pass, each averaging the
 * 2 * radius + 1 pixels around a pixel, with the edge pixels repeated past the borders.
 */
public class BlurHelper {

    /**
     * Returns a new bitmap of the same size, blurred by radius; the source is left untouched.
     * Radius 0 gives an unblurred copy.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // A negative radius also skips both passes and returns a copy, as 0 does.
        if (radius > 0) {
            // Each pass reads one array and writes another; done in place, the sums would take in
            // pixels that were already averaged.
            int[] buffer = new int[pixels.length];
            blurLines(pixels, buffer, width, height, 1, width, radius);
            blurLines(buffer, pixels, height, width, width, 1, radius);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs lineCount lines of length pixels each; step is the distance between neighbours on a
     * line, lineStep between the starts of two lines.
     */
    private static void blurLines(int[] in, int[] out, int length, int lineCount, int step, int lineStep, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            // The first window is centred on position 0, and clamping repeats the edge: with
            // radius 3, pixel 0 counts four times (i = -3 to 0) and pixels 1 to 3 once each.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                // The unsigned shift keeps an alpha of 128 or more from sign-extending.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < length; x++) {
                // Division truncates, so a red sum of 1020 over a window of 7 gives 145.
                out[start + x * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                // Slide one step: add the pixel entering at x + radius + 1 and drop the one
                // leaving at x - radius, both clamped, so the sums become those of the window for
                // x + 1.
                int added = in[start + Math.min(x + radius + 1, length - 1) * step];
                int removed = in[start + Math.max(x - radius, 0) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }
}
