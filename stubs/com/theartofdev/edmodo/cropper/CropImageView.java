/*
 * Stand-in for the image cropper library's CropImageView (a crop screen is not rebuilt here):
 * only the guideline choice and the crop result that DashboardActivity uses.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    /** When the crop guidelines show. */
    public enum c {
        OFF, ON_TOUCH, ON
    }

    /** A crop result: the image's Uri, or the error that stopped the crop. */
    public static class a {
        private final Uri uri;
        private final Exception error;

        a(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri g() {
            return uri;
        }

        public Exception c() {
            return error;
        }
    }
}
