/*
 * Closes the update prompt when its later button is tapped; the prompt can show again the next
 * time VersionCheckTask finds a newer version.
 */
package com.calvalor.pcs.squares.activity;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final DashboardActivity.VersionCheckTask versionTask;
    final AlertDialog dialog;

    DismissDialogClickListener(DashboardActivity.VersionCheckTask task, AlertDialog alertDialog) {
        versionTask = task;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
