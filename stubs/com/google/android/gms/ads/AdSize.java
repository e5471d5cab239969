/*
 * Stand-in for the banner ad library's AdSize (the ad service is not rebuilt here): only the
 * banner size that AdHelper asks for, in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** The standard banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    /**
     * Package-private here; the library's AdSize(width, height) constructor is public.
     */
    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
