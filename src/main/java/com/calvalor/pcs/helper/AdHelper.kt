/*
 * Adds an AdMob banner to a given layout when a network is connected, and reports whether any
 * network is connected. showBannerAd builds a new AdView on each call and stores it in the shared
 * adView field, so that field holds only the latest banner. Reading adView before the first banner
 * is built throws.
 */
package com.calvalor.pcs.helper

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

object AdHelper {

  @JvmField
  var adUnitId = "YOUR_AD_UNIT_ID"
  private var testAdUnitId = "YOUR_TEST_AD_UNIT_ID"
  private var placeholderId = ""
  private var placeholderKey = ""

  lateinit var adView: AdView

  @JvmStatic
  fun showBannerAd(context: Context, relativeLayout: LinearLayout, placeholder: String?) {
    // The placeholder is only checked for null; its text is never used.
    if (placeholder != null && hasInternetConnection(context)) {
      adView = AdView(context)
      adView.setAdSize(AdSize.BANNER)
      adView.setAdUnitId(adUnitId)
      val adRequestBuilder = AdRequest.Builder()

      adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID")
      val adRequest = adRequestBuilder.build()

      if (!(adView.getAdSize() == null && adView.getAdUnitId() == null)) {
        adView.loadAd(adRequest)
      }
      relativeLayout.addView(adView)
    }
  }

  fun hasInternetConnection(context: Context): Boolean {
    val connectivityManager = context
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Checks every network the system reports and returns true at the first one in the CONNECTED
    // state; an empty or null list gives false.
    val activeNetwork = connectivityManager.allNetworkInfo
    if (activeNetwork != null) {
      for(i in activeNetwork.indices) {
        Log.w("INTERNET:", i.toString())
        if ((activeNetwork[i].state == NetworkInfo.State.CONNECTED)) {
          Log.w("INTERNET:", "connected!")
          return true
        }
      }
    }
    return false
  }



}
