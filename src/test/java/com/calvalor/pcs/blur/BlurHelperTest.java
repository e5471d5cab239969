/*
 * Checks BlurHelper on two-colour band images whose column colours are known, so averaged pixels
 * can be worked out exactly. Native graphics mode keeps real pixel values in Robolectric bitmaps.
 */
package com.calvalor.pcs.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calvalor.pcs.Images;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurHelperTest {

    @Test
    public void blursIntoNewBitmapAndLeavesSource() {
        Bitmap source = Images.bands(40, 10, Color.RED, Color.BLUE);
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap blurred = BlurHelper.blur(source, 3);
        assertTrue(source.sameAs(copy));
        assertEquals(40, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // Seven pixels are averaged: at x = 19, four red and three blue.
        assertEquals(Color.argb(255, 255 * 4 / 7, 0, 255 * 3 / 7), blurred.getPixel(19, 5));
        // At x = 20 the window 17 to 23 holds three red and four blue.
        assertEquals(Color.argb(255, 255 * 3 / 7, 0, 255 * 4 / 7), blurred.getPixel(20, 0));
        // At x = 0 the window reaches past the edge, which repeats red, so the pixel stays pure
        // red; x = 39 mirrors this for blue.
        assertEquals(Color.RED, blurred.getPixel(0, 9));
        assertEquals(Color.BLUE, blurred.getPixel(39, 9));
    }

    @Test
    public void radiusZeroCopiesAndLargeRadiusSpreads() {
        Bitmap source = Images.bands(40, 10, Color.RED, Color.BLUE);
        Bitmap copy = BlurHelper.blur(source, 0);
        assertNotSame(source, copy);
        assertTrue(copy.sameAs(source));

        Bitmap wide = BlurHelper.blur(source, 100);
        int left = wide.getPixel(0, 0);
        int right = wide.getPixel(39, 0);
        // With radius 100, the window at x = 0 counts 120 red and 81 blue of 201, and at x = 39
        // the reverse.
        assertTrue(Color.red(left) > Color.blue(left) && Color.blue(left) > 0);
        assertTrue(Color.blue(right) > Color.red(right) && Color.red(right) > 0);
    }
}
