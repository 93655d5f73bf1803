package com.google.android.gms.ads;

/** Stand-in for AdMob's ad listener: the app overrides these; the stand-ins never call them. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
