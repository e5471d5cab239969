/*
 * Static fields carry bitmaps and a file from one screen to the next without putting them in
 * intents. A value stays until some screen overwrites it and is seen by every screen in the
 * process.
 */
package com.calvalor.pcs.store;

import android.content.Context;
import android.graphics.Bitmap;

import com.calvalor.pcs.helper.AdHelper;

import java.io.File;

/**
 * Images and files handed from one screen to the next.
 */
public class ImageStore {
    /** Image picked from the gallery on the dashboard. */
    public static Bitmap bitmap;
    /** Cropped image that the editor opens with. */
    public static Bitmap capturedBitmap;
    /** File that the share screen previews and sends. */
    public static File imageFile;
    /** Last image the editor saved. */
    public static Bitmap savedBitmap;

    public static boolean checkInternet(Context context) {
        // AdHelper.INSTANCE is how Java reaches a Kotlin object.
        return AdHelper.INSTANCE.hasInternetConnection(context);
    }

    /**
     * Whether an interstitial may be shown now. Ads are stand-ins here, so this is only whether
     * the device is online.
     */
    public static boolean shouldShowAd(Context context) {
        return checkInternet(context);
    }
}
