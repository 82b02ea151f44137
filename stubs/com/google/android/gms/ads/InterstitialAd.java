// Stand-in for Google Mobile Ads' InterstitialAd. There is no ad network here: loadAd reports
// through the listener at once that the ad loaded, and show() logs which ad unit it showed,
// then reports the ad closed, as nobody is there to look at it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    String adUnitId;
    AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        adListener.onAdLoaded();
    }

    public void show() {
        Log.i("Ads", "Interstitial shown: " + adUnitId);
        adListener.onAdClosed();
    }
}
