/*
 * Stand-in for the image cropper library's entry point (a crop screen is not rebuilt here): the
 * builder lets the user pick an image with the system picker and hands it back, uncropped, as the
 * crop result for request 203.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;

public final class e {
    public static a a() {
        return new a();
    }

    /** The crop result in the data an activity got back; an error when it holds no image. */
    public static CropImageView.a a(Intent data) {
        if (data == null || data.getData() == null) {
            return new CropImageView.a(null, new Exception("No image was picked"));
        }
        return new CropImageView.a(data.getData(), null);
    }

    public static final class a {
        CropImageView.c guidelines = CropImageView.c.ON_TOUCH;

        /** Sets when the guidelines show. */
        public a a(CropImageView.c guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Starts the pick of the image to crop; the result comes back to activity for 203. */
        public void a(Activity activity) {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 203);
        }
    }
}
