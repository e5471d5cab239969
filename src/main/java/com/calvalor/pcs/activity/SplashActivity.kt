/*
 * Shows a full-screen splash, reads the installed version name and, if a network is connected,
 * fetches the store page off the main thread to compare versions. VersionCheckTask scrapes the
 * page and passes the version it finds to onPostExecute. That method either opens
 * DashboardActivity and finishes the splash, or shows an update dialog that cannot be cancelled.
 * The companion's isNewerVersion picks between these outcomes, and storePageUrl sets which page is
 * fetched. currentVersion must be read in onCreate before the task starts, because onPostExecute
 * compares against it.
 */
package com.calvalor.pcs.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calvalor.pcs.R
import com.calvalor.pcs.toast.ToastUtils
import com.calvalor.pcs.helper.AdHelper
import com.calvalor.pcs.helper.AppHelper
import com.calvalor.pcs.squares.activity.DashboardActivity
import java.io.IOException
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title request has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)

        //get version
        try {
            // If the package lookup fails, currentVersion stays null and isNewerVersion returns
            // false, so the dashboard opens without a dialog.
            currentVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Without a connection no check runs: the toast appears and the dashboard opens.
        if(AdHelper.hasInternetConnection(this@SplashActivity)) {
            VersionCheckTask().execute()

        } else {
            ToastUtils.makeText(this@SplashActivity, "Check your internet connection", Toast.LENGTH_SHORT, true).show()
            startActivity(Intent(this@SplashActivity, DashboardActivity::class.java))
            finish()
        }
    }

    internal inner class VersionCheckTask : AsyncTask<Void, String, String>(){
       override fun doInBackground(vararg voids: Void?): String? {
            var newVersion: String? = null
            try {
                // Requests the store page for this package with an English language parameter and
                // waits up to 30 seconds; a failed or timed-out request throws IOException, and
                // the task then returns null.
                val document: Element? = Jsoup.connect("$storePageUrl$packageName&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
                if (document != null) {
                    // Matches elements whose own text, not their children's, contains "Current
                    // Version"; the version is expected to sit in a sibling element.
                    val elements = document.getElementsContainingOwnText("Current Version")
                    for (element: Element in elements) {
                        val sibElements = element.siblingElements()
                        if (sibElements != null) {
                            for (sibElement: Element in sibElements) {
                                 // Each sibling overwrites newVersion, so the result is the text
                                 // of the last sibling of the last matching element, or null when
                                 // nothing matches.
                                 newVersion = sibElement.text()
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return newVersion
        }

        /**
         * Runs on the main thread with the scraped text. A null or empty result, or a version that
         * is not newer, leads straight to the dashboard.
         */
        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Versions compare part by part, e.g. "1.2" vs "1.10" gives 2 < 10 and shows the
                // update dialog.
                if (isNewerVersion(currentVersion, onlineVersion)) {
                    val inflater = layoutInflater
                    val alertLayout = inflater.inflate(R.layout.alert_update_layout, null)
                    updateButton = alertLayout.findViewById<View>(R.id.btnup) as Button
                    laterButton = alertLayout.findViewById<View>(R.id.btnlate) as Button


                    val alert = AlertDialog.Builder(this@SplashActivity)
                    alert.setView(alertLayout)
                    // The dialog cannot be cancelled, so the back key and outside taps do not
                    // dismiss it; leaving it depends on the two button listeners.
                    alert.setCancelable(false)
                    val dialog = alert.create()
                    dialog.show()


                    // Both listeners receive this task, not the activity, together with the dialog
                    // they belong to.
                    updateButton!!.setOnClickListener(UpdateClickListener(this, dialog))
                    laterButton!!.setOnClickListener(LaterClickListener(this, dialog))

                } else {
                    val intent = Intent(this@SplashActivity, DashboardActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            } else {
                val intent = Intent(this@SplashActivity, DashboardActivity::class.java)
                startActivity(intent)
                finish()
            }
            // This is logged in every branch, after the dashboard may already have been started.
            Log.d("update", "Current version $currentVersion" + "playstore version " + onlineVersion)
        }

    }

    companion object {
        @JvmStatic
        var helper: AppHelper? = null

        /**
         * Store page address; both version checks and both Update buttons add the package name to
         * it. Runs and tests point it at a page on 127.0.0.1.
         */
        @JvmField
        var storePageUrl = "https://play.google.com/store/apps/details?id="

        /**
         * Whether online names a later version than current, comparing the dot-separated numbers in
         * turn ("1.10" is after "1.9", "1.0.1" after "1.0"). A part without leading digits counts
         * as 0, and an unknown current version is never older.
         */
        @JvmStatic
        fun isNewerVersion(current: String?, online: String): Boolean {
            if (current == null) return false
            val installed = versionParts(current)
            val offered = versionParts(online)
            // The shorter list is padded with 0. For "2.0" against "2.0.1", part three compares 0
            // < 1 and returns true; "2.0" against "2.0.0" ends equal and returns false.
            for (i in 0 until maxOf(installed.size, offered.size)) {
                val mine = installed.getOrElse(i) { 0 }
                val theirs = offered.getOrElse(i) { 0 }
                if (mine != theirs) return mine < theirs
            }
            return false
        }

        /**
         * For example, "2.10b.x" gives [2, 10, 0]. A part too large for Int also becomes 0,
         * because toIntOrNull returns null.
         */
        private fun versionParts(version: String) =
                version.split('.').map { it.trim().takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
    }

    private var updateButton: Button? = null
    private var laterButton: Button? = null
    private var currentVersion: String? = null
}
