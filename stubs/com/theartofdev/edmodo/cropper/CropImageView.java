/*
 * Stand-in for the image cropper library's CropImageView (a crop screen is not rebuilt here):
 * only the guideline choice that DashboardActivity uses.
 */
package com.theartofdev.edmodo.cropper;

/**
 * A plain class, not the library's FrameLayout view.
 */
public class CropImageView {

    /** When the crop guidelines show. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
