package com.galnelix.interstitialads;

import com.galnelix.interstitialads.rewarded.RewardedAdsManager;
import com.galnelix.logger.AdsATALog;
import com.unity3d.ads.android.IUnityAdsListener;

/**
 * Unity Ads reports through one listener for both ad kinds, and static flags decide which manager
 * hears each event. The flags are shared across instances; when both kinds are instantiated and
 * showing, an event reaches both managers.
 */
public class UnityAdsListener implements IUnityAdsListener {

	/**
	 * Flag that informs Unity Ads Interstitial has been instantiated with success.
	 */
	public static boolean isInterstitialInstantiated = false;

	/**
	 * Flag that informs Unity Ads Interstitial has started and needs a callback.
	 */
	public static boolean isInterstitialShowStart = false;

	/**
	 * Flag that informs Unity Ads Rewarded has been instantiated with success.
	 */
	public static boolean isRewardedInstantiated = false;

	/**
	 * Flag that informs Unity Ads Rewarded has started and needs a callback.
	 */
	public static boolean isRewardedShowStart = false;

	/**
	 * Flag that informs load phase is over.
	 */
	public static boolean isLoaded = false;

	/**
	 * Reference to the interstitial ProviderUnityAds
	 */
	private ProviderUnityAds providerUnityAdsInterstitial;

	/** Reference to InterstitialAdsManager */
	private InterstitialAdsManager interstitialAdsManager;

	private com.galnelix.interstitialads.rewarded.ProviderUnityAds providerUnityAdsRewarded;

	/** Reference to RewardedAdsManager */
	private RewardedAdsManager rewardedAdsManager;

	/**
	 * Creates an instance of UnityAdsListener. This class is used discriminating the
	 * calls between Interstitial and Rewarded
	 * 
	 * @param providerUnityAds       ProviderUnityAds interstitial
	 * @param interstitialAdsManager InterstitialAdsManager instance
	 * @param rewardedAdsManager     RewardedAdsManager instance
	 */
	public UnityAdsListener(ProviderUnityAds providerUnityAds, InterstitialAdsManager interstitialAdsManager,
			RewardedAdsManager rewardedAdsManager) {
		this.providerUnityAdsInterstitial = providerUnityAds;
		this.interstitialAdsManager = interstitialAdsManager;
		this.rewardedAdsManager = rewardedAdsManager;
	}

	/**
	 * Creates an instance of UnityAdsListener. This class is used discriminating the
	 * calls between Interstitial and Rewarded
	 * 
	 * @param providerUnityAds       ProviderUnityAdsRewarded instance
	 * @param interstitialAdsManager InterstitialAdsManager instance
	 * @param rewardedAdsManager     RewardedAdsManager instance
	 */
	public UnityAdsListener(com.galnelix.interstitialads.rewarded.ProviderUnityAds providerUnityAds,
			InterstitialAdsManager interstitialAdsManager, RewardedAdsManager rewardedAdsManager) {
		this.providerUnityAdsRewarded = providerUnityAds;
		this.interstitialAdsManager = interstitialAdsManager;
		this.rewardedAdsManager = rewardedAdsManager;
	}

	// *****************************
	// Region IUnityAdsListener
	// *****************************

	/**
	 * This method is called when the view of an ad is hided
	 */
	@Override
	public void onHide() {
		// The show flag is cleared here, so one show yields one closed or dismissed notification.
		if (isInterstitialInstantiated && isInterstitialShowStart) {
			isInterstitialShowStart = false;
			interstitialAdsManager.notifyInterstitialClosed("video", "UnityAds");
		}
		if (isRewardedInstantiated && isRewardedShowStart) {
			isRewardedShowStart = false;
			rewardedAdsManager.notifyRewardedDismissed("UnityAds");
		}
	}

	/**
	 * Called when the view of an ad is shown
	 */
	@Override
	public void onShow() {

	}

	/**
	 * Fires when a video starts to be played
	 */
	@Override
	public void onVideoStarted() {
		// Starting a video leaves the show flags set; only onHide clears them.
		if (isInterstitialInstantiated && isInterstitialShowStart) {
			interstitialAdsManager.notifyInterstitialStarted("video", "UnityAds");
		}
		if (isRewardedInstantiated && isRewardedShowStart) {
			rewardedAdsManager.notifyRewardedStarted("UnityAds");
		}
	}

	/**
	 * Fired when a video has ended. The reward is only notified when the video
	 * was not skipped
	 * 
	 * @param itemKey
	 *            key of the rewarded item
	 * @param skipped
	 *            whether the video was skipped
	 */
	@Override
	public void onVideoCompleted(String itemKey, boolean skipped) {
		// A skipped video reports nothing. Only the rewarded manager ever gets a completion.
		if (skipped) {
			return;
		}
		if (isRewardedInstantiated && isRewardedShowStart) {
			rewardedAdsManager.notifyRewardedCompleted("UnityAds");
		}
	}

	// *******************************
	// Region Interstitial Tasks
	// *******************************

	/**
	 * Method used to notify first interstitial load
	 */
	public void notifyFirstInterstitialLoad() {
		// This runs on every completed fetch, not only the first. The provider reference is null
		// in a listener built for rewarded, but the interstitial manager is notified anyway.
		if (providerUnityAdsInterstitial != null) {
			providerUnityAdsInterstitial.setInitializationState(3);
		}
		interstitialAdsManager.providerLoadedSuccess("UnityAds", "video");
		AdsATALog.i("#PROVIDER =UNITYADS=(VideoInterstitial) AD AVAILABLE");
		if(interstitialAdsManager.isFirstAdLoad()) {
			interstitialAdsManager.notifyFirstInterstitialLoad("UnityAds");
		}
	}

	// *******************************
	// Region Rewarded Tasks
	// *******************************

	/**
	 * Method used to notify first rewarded load
	 */
	public void notifyFirstRewardedLoad() {
		if (providerUnityAdsRewarded != null) {
			providerUnityAdsRewarded.setInitializationState(3);
		}
		rewardedAdsManager.providerLoadedSuccess("UnityAds");
		AdsATALog.i("#PROVIDER =UNITYADS=(RewardedAd) AD AVAILABLE");
		// firstAdLoad is cleared before notifying, so the rewarded first-load notice fires once
		// per manager.
		if (rewardedAdsManager.firstAdLoad) {
			rewardedAdsManager.firstAdLoad = false;
			rewardedAdsManager.notifyFirstRewardedLoad("UnityAds");
		}
	}

	/**
	 * Called when the ad fetch has completed; notifies the instantiated
	 * interstitial and rewarded providers
	 */
	@Override
	public void onFetchCompleted() {
		// isLoaded is set even when neither kind is instantiated.
		isLoaded = true;
		if (isInterstitialInstantiated) {
			notifyFirstInterstitialLoad();
		}

		if (isRewardedInstantiated) {
			notifyFirstRewardedLoad();
		}
	}

	/**
	 * This method is called when an ad response fails
	 */
	@Override
	public void onFetchFailed() {
		if (isInterstitialInstantiated) {
			if (providerUnityAdsInterstitial != null) {
				// Only the first move into state 2 starts the next interstitial provider, so
				// repeated failures advance the chain once.
				if (providerUnityAdsInterstitial.getInitializationState() != 2) {
					// Initialize Next Provider
					interstitialAdsManager.startInitializationNextProvider();
				}
				providerUnityAdsInterstitial.setInitializationState(2);
			}
			// Logged whether or not the provider reference is set.
			AdsATALog.i("#PROVIDER =UNITYADS=(VideoInterstitial) AD UNAVAILABLE.");
		}
		if (isRewardedInstantiated) {
			if (providerUnityAdsRewarded != null) {
				// Only the first move into state 2 starts the next rewarded provider.
				if (providerUnityAdsRewarded.getInitializationState() != 2) {
					// Initialize Next Provider
					rewardedAdsManager.startInitializationNextProvider();
				}
				providerUnityAdsRewarded.setInitializationState(2);
			}
			AdsATALog.i("#PROVIDER =UNITYADS=(RewardedAd) AD UNAVAILABLE.");
		}
	}

}
