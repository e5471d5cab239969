package com.calvalor.pcs.squares.activity;

import android.graphics.Color;

/**
 * Tints saveButton white, saves a capture of topLayout, and closes the progress dialog.
 */
class ColorFilterRunnable implements Runnable {
    final SquareBlurActivity activity;

    ColorFilterRunnable(SquareBlurActivity squareBlurActivity) {
        activity = squareBlurActivity;
    }

    @Override
    public void run() {
        activity.saveButton.setColorFilter(Color.WHITE);
        activity.saveBitmap(SquareBlurActivity.captureView(activity.topLayout));
        activity.progressDialog.dismiss();
    }
}
