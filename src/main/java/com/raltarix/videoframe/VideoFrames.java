/*
 * Builds an interstitial for the given activity, registers a listener that shows it as soon as
 * loading completes, then starts the load; every call makes a new request.
 */
package com.raltarix.videoframe;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's full-screen ad.
 */
public class VideoFrames {
	/**
	 * Asks the ad service for an interstitial and shows it once it has loaded.
	 */
	public static void showInterAds(Activity activity) {
		final InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
