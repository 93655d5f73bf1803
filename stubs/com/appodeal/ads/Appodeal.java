package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Appodeal SDK, with only the members the app calls. There is no ad service
 * here: no interstitial is ever loaded until a test's own call to setInterstitialLoaded says so.
 * Showing a loaded interstitial reports it shown and closed at once.
 */
public class Appodeal {
	public static final int INTERSTITIAL = 3;

	private static boolean interstitialLoaded;
	private static InterstitialCallbacks interstitialCallbacks;

	public static void initialize(Activity activity, String appKey, int adTypes) {
	}

	public static void disableNetwork(Context context, String network) {
	}

	public static void disableLocationPermissionCheck() {
	}

	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
		interstitialCallbacks = callbacks;
	}

	public static boolean isLoaded(int adTypes) {
		return adTypes == INTERSTITIAL && interstitialLoaded;
	}

	public static boolean show(Activity activity, int adTypes) {
		if (!isLoaded(adTypes))
			return false;
		interstitialCallbacks.onInterstitialShown();
		interstitialCallbacks.onInterstitialClosed();
		return true;
	}

	/** For tests only: no ad service loads an interstitial here. */
	public static void setInterstitialLoaded(boolean loaded) {
		interstitialLoaded = loaded;
	}
}
