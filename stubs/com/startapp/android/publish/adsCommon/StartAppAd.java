/*
 * Stand-in for the ad network's interstitial ad. An ad service is not rebuilt here: this shows no
 * ad, and showAd always answers adNotDisplayed.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Does nothing, whereas the library's version may show an ad on leaving.
     */
    public void onBackPressed() {
    }

    public void showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(null);
    }
}
