package com.google.android.gms.ads;

/** Stand-in for AdMob's interstitial. There is no ad service here: a request is never answered. */
public class InterstitialAd {
	public void loadAd(AdRequest adRequest) {
	}
}
