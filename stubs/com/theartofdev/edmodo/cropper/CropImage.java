/*
 * Stand-in for the image cropper library's entry point (a crop screen is not rebuilt here): the
 * builder lets the user pick an image with the system picker and hands it back, uncropped, as the
 * crop result for CROP_IMAGE_ACTIVITY_REQUEST_CODE.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The crop result in the data an activity got back; an error when it holds no image. */
    public static ActivityResult getActivityResult(Intent data) {
        // A null Intent gives an error here; the library returns null and reads the result from an
        // extra, not from the data Uri.
        if (data == null || data.getData() == null) {
            return new ActivityResult(null, new Exception("No image was picked"));
        }
        return new ActivityResult(data.getData(), null);
    }

    public static final class ActivityBuilder {
        CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        /** Sets when the guidelines show. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Starts the pick of the image to crop; the result comes back to activity. */
        public void start(Activity activity) {
            // Guidelines are ignored; the library opens its own crop screen.
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** A crop result: the image's Uri, or the error that stopped the crop. */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
