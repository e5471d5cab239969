/*
 * Java counterpart of the splash's Update handler, built around DashboardActivity's
 * VersionCheckTask. It keeps the task and dialog it was given, dismisses the dialog, then starts
 * ACTION_VIEW on SplashActivity.storePageUrl plus the package name.
 */
package com.calvalor.pcs.squares.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvalor.pcs.activity.SplashActivity;

/**
 * Update in the update prompt. It dismisses the prompt and opens the app's store listing.
 */
class UpdateClickListener implements View.OnClickListener {
    final DashboardActivity.VersionCheckTask versionTask;
    final AlertDialog dialog;

    UpdateClickListener(DashboardActivity.VersionCheckTask task, AlertDialog alertDialog) {
        versionTask = task;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Context context = v.getContext();
        // With storePageUrl ending in id= and the package com.calvalor.pcs, the Uri ends in
        // id=com.calvalor.pcs.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SplashActivity.storePageUrl + context.getPackageName())));
    }
}
