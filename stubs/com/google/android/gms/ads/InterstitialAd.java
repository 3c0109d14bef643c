// Stand-in for Google's ad service (not on Maven Central, not rebuilt here): a full-screen ad
// that never loads, so its listener's onAdLoaded is never called and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * The listener is dropped here, while the real InterstitialAd keeps it.
     */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
