/*
 * Both methods have empty bodies, so any call on an instance changes nothing.
 */
package com.calvalor.pcs.helper

/**
 * Stand-in for the interstitial-ad helper: ads are not rebuilt here, and nothing creates one
 * (SplashActivity.helper stays null), so both calls do nothing.
 */
class AppHelper {
    fun refresh() {}

    fun showAd() {}
}
