/*
 * Click handler holding the dialog it closes; it reaches the splash only through the clicked view,
 * not through a stored reference.
 */
package com.calvalor.pcs.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.calvalor.pcs.squares.activity.DashboardActivity

/**
 * Later in the splash's update dialog. It dismisses the dialog and goes on to the dashboard, as
 * the no-update path does.
 */
internal class LaterClickListener(val versionTask: SplashActivity.VersionCheckTask, val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        // The cast throws ClassCastException unless the button's context is an Activity.
        val splash = v.context as Activity
        splash.startActivity(Intent(splash, DashboardActivity::class.java))
        splash.finish()
    }
}
