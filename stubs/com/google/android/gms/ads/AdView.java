/*
 * Stand-in for the banner ad library's AdView (the ad service is not rebuilt here): a plain view
 * that keeps its size, unit id and last request; loadAd fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Keeps the request; there is no ad network to ask. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

}
