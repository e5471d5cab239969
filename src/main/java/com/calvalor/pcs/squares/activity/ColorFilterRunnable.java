package com.calvalor.pcs.squares.activity;

/**
 * Tints saveButton, saves a capture of topLayout, and closes the progress dialog. -1 is
 * 0xFFFFFFFF, opaque white.
 */
class ColorFilterRunnable implements Runnable {
    final SquareBlurActivity activity;

    ColorFilterRunnable(SquareBlurActivity squareBlurActivity) {
        activity = squareBlurActivity;
    }

    @Override
    public void run() {
        activity.saveButton.setColorFilter(-1);
        SquareBlurActivity squareBlurActivity = activity;
        squareBlurActivity.saveBitmap(SquareBlurActivity.captureView(squareBlurActivity.topLayout));
        activity.progressDialog.dismiss();
    }
}
