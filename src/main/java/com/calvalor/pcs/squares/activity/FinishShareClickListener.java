/*
 * Finishes ShareImageActivity when its back button is tapped, returning to the activity that
 * started sharing.
 */
package com.calvalor.pcs.squares.activity;

import android.view.View;

class FinishShareClickListener implements View.OnClickListener {
    final ShareImageActivity activity;

    FinishShareClickListener(ShareImageActivity shareImageActivity) {
        activity = shareImageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
