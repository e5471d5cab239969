/*
 * Stand-in for the banner ad library's AdSize (the ad service is not rebuilt here): only the
 * banner size that AdHelper asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** The standard banner. */
    public static final AdSize a = new AdSize();

    AdSize() {
    }
}
