/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (that SDK is not served here): an ad
 * loads at once, with no network, and show() uses it up and logs that it was shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        Log.i(TAG, "Ad loaded for " + adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs here; the SDK's show() displays the ad full screen.
     */
    public void show() {
        loaded = false;
        Log.i(TAG, "Ad shown for " + adUnitId);
    }
}
