/*
 * Closes AlbumActivity when its back button is tapped, returning to the screen that opened the
 * album.
 */
package com.calvalor.pcs.squares.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    FinishOnClickListener(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
