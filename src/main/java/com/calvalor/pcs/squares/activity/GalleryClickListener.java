/*
 * Click handler that launches ACTION_PICK over MediaStore's external images. It tags the request
 * with the activity's current requestCode, so the result reaches that DashboardActivity's
 * onActivityResult with the same code.
 */
package com.calvalor.pcs.squares.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Gallery button. It opens the system image picker; onActivityResult stores the picked image
 * under the activity's requestCode.
 */
class GalleryClickListener implements View.OnClickListener {
    final DashboardActivity activity;

    GalleryClickListener(DashboardActivity mainDashboard) {
        activity = mainDashboard;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), activity.requestCode);
    }
}
