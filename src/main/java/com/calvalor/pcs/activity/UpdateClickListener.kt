/*
 * Builds the listing address by appending the package name to SplashActivity.storePageUrl, so that
 * setting must end where the id belongs. Unlike Later, nothing here finishes the splash or opens
 * the dashboard.
 */
package com.calvalor.pcs.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Update in the splash's update dialog. It dismisses the dialog and opens the app's store listing.
 */
internal class UpdateClickListener(val versionTask: SplashActivity.VersionCheckTask, val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SplashActivity.storePageUrl + v.context.packageName)))
    }
}
