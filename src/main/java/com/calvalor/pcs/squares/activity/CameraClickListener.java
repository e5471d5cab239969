/*
 * Click handler that only writes pickMode on the DashboardActivity and calls its permission
 * request; all later steps are left to that activity.
 */
package com.calvalor.pcs.squares.activity;

import android.view.View;

/**
 * Camera button. It sets a mode other than "1", so a finished crop only stores edit mode 1, then
 * asks for storage permission.
 */
class CameraClickListener implements View.OnClickListener {
    final DashboardActivity activity;

    CameraClickListener(DashboardActivity mainDashboard) {
        activity = mainDashboard;
    }

    @Override
    public void onClick(View v) {
        activity.pickMode = "2";
        activity.requestStoragePermission();
    }
}
