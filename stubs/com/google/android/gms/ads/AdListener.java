// Stand-in for Google's ad service (not on Maven Central, not rebuilt here): the ad callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
