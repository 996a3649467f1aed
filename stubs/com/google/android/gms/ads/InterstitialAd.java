// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never loads an ad, so
// isLoaded() is always false and callers go straight on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, unlike the SDK's full-screen ad display.
     */
    public void show() {
    }
}
