/*
 * Capture button handler: it sets pickMode to "1" before asking for permission, so the later crop
 * result opens SquareBlurActivity.
 */
package com.calvalor.pcs.squares.activity;

import android.view.View;

class PermissionClickListener implements View.OnClickListener {
    final DashboardActivity activity;

    PermissionClickListener(DashboardActivity mainDashboard) {
        activity = mainDashboard;
    }

    @Override
    public void onClick(View v) {
        activity.pickMode = "1";
        activity.requestStoragePermission();
    }
}
