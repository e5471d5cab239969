/*
 * Opens AlbumActivity from the dashboard's album button; the album rebuilds its path list each
 * time it is created.
 */
package com.calvalor.pcs.squares.activity;

import android.content.Intent;
import android.view.View;

class OpenAlbumClickListener implements View.OnClickListener {
    final DashboardActivity activity;

    OpenAlbumClickListener(DashboardActivity mainDashboard) {
        activity = mainDashboard;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.getApplicationContext(), AlbumActivity.class));
    }
}
