/*
 * Handles "Yes" in the dashboard's exit dialog with finishAffinity, which finishes the dashboard
 * and the activities below it in its task that share its affinity.
 */
package com.calvalor.pcs.squares.activity;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final DashboardActivity activity;

    ExitDialogClickListener(DashboardActivity mainDashboard) {
        activity = mainDashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
