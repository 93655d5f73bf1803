package com.galnelix.interstitialads;

import com.galnelix.interstitialads.rewarded.RewardedAdsManager;
import com.galnelix.logger.AdsATALog;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * One delegate class serves both ad kinds. Each constructor sets only its own provider reference
 * and leaves the other null, so callbacks of the other kind skip the provider state updates. Both
 * managers are stored in either case.
 */
public class ChartBoostListener extends ChartboostDelegate {

	// Region ProviderChartBoostInterstitial # InterstitialAd
	/**
	 * Reference to the interstitial Chartboost provider
	 */
	private ProviderChartBoost providerChartBoostInterstitial;

	/** Reference to InterstitialAdsManager */
	private InterstitialAdsManager interstitialAdsManager;

	// Region ProviderChartBoostRewarded # RewardedAd
	/**
	 * Reference to the rewarded Chartboost provider
	 */
	private com.galnelix.interstitialads.rewarded.ProviderChartBoost providerChartBoostRewarded;

	/**
	 * Reference to RewardedAdsManager
	 */
	private RewardedAdsManager rewardedAdsManager;

	/**
	 * Whether Chartboost is allowed to display rewarded videos
	 */
	public static boolean isRewardedInitialized = false;

	/**
	 * Constructor for the interstitial provider
	 * 
	 * @param providerChartBoost     Interstitial Chartboost provider
	 * @param interstitialAdsManager Reference to InterstitialAdsManager class
	 * @param rewardedAdsManager     Reference to RewardedAdsManager class
	 */
	public ChartBoostListener(ProviderChartBoost providerChartBoost, InterstitialAdsManager interstitialAdsManager,
			RewardedAdsManager rewardedAdsManager) {
		this.providerChartBoostInterstitial = providerChartBoost;
		this.interstitialAdsManager = interstitialAdsManager;
		this.rewardedAdsManager = rewardedAdsManager;
	}

	/**
	 * Constructor for the rewarded provider
	 *
	 * @param providerChartBoost     Rewarded Chartboost provider
	 * @param interstitialAdsManager Reference to InterstitialAdsManager class
	 * @param rewardedAdsManager     Reference to RewardedAdsManager class
	 */
	public ChartBoostListener(com.galnelix.interstitialads.rewarded.ProviderChartBoost providerChartBoost,
			InterstitialAdsManager interstitialAdsManager, RewardedAdsManager rewardedAdsManager) {
		this.providerChartBoostRewarded = providerChartBoost;
		this.interstitialAdsManager = interstitialAdsManager;
		this.rewardedAdsManager = rewardedAdsManager;
	}

	// *******************************
	// Region Interstitial Callbacks
	// *******************************

	/**
	 * Callback for InterstitialProvider, informing that are is an interstitial
	 * available
	 * 
	 * @param location Chartboost location
	 */
	@Override
	public void didCacheInterstitial(String location) {
		// "image" is the fallback ad type when this listener was built for the rewarded provider.
		String adType = "image";
		if (providerChartBoostInterstitial != null) {
			providerChartBoostInterstitial.setInitializationState(3);
			adType = providerChartBoostInterstitial.getAdType();
		}
		interstitialAdsManager.providerLoadedSuccess("Chartboost", adType);
		AdsATALog.i(String.format("#PROVIDER =CHARTBOOST=(%sInterstitial) AD AVAILABLE", adType));
		// The interstitial path only reads isFirstAdLoad(). Whether it gets cleared is left to the
		// manager.
		if (interstitialAdsManager.isFirstAdLoad()) {
			interstitialAdsManager.notifyFirstInterstitialLoad("Chartboost");
		}
	}

	/**
	 * Callback for InterstitialProvider, informing that are is no interstitial
	 * available
	 * 
	 * @param location Chartboost location
	 * @param error    Chartboost error code
	 */
	@Override
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
		String adType = "image";
		if (providerChartBoostInterstitial != null) {
			adType = providerChartBoostInterstitial.getAdType();
			// Only the first move into state 2 starts the next provider, so repeated failure
			// callbacks do not skip past several providers. Without an interstitial provider
			// reference, nothing advances and only the log line runs.
			if (providerChartBoostInterstitial.getInitializationState() != 2) {
				interstitialAdsManager.startInitializationNextProvider();
			}
			providerChartBoostInterstitial.setInitializationState(2);
		}
		AdsATALog.i(String.format("#PROVIDER =CHARTBOOST=(%sInterstitial) AD UNAVAILABLE. Error: %s", adType, error));
	}

	/**
	 * Callback for InterstitialProvider, informing that an interstitial has been
	 * closed.<br/>
	 * 
	 * @param location Chartboost location
	 */
	@Override
	public void didCloseInterstitial(String location) {
		String adType = "image";
		if (providerChartBoostInterstitial != null) {
			adType = providerChartBoostInterstitial.getAdType();
		}
		interstitialAdsManager.notifyInterstitialClosed(adType, "Chartboost");
	}

	/**
	 * Callback for InterstitialProvider, informing that an interstitial has been
	 * clicked.<br/>
	 * 
	 * @param location Chartboost location
	 */
	@Override
	public void didClickInterstitial(String location) {
		String adType = "image";
		if (providerChartBoostInterstitial != null) {
			adType = providerChartBoostInterstitial.getAdType();
		}
		interstitialAdsManager.notifyInterstitialClicked(adType, "Chartboost");
	}

	/**
	 * Callback for InterstitialProvider, informing that an interstitial has been
	 * started.<br/>
	 * 
	 * @param location Chartboost location
	 */
	@Override
	public void didDisplayInterstitial(String location) {
		String adType = "image";
		if (providerChartBoostInterstitial != null) {
			adType = providerChartBoostInterstitial.getAdType();
		}
		interstitialAdsManager.notifyInterstitialStarted(adType, "Chartboost");
	}

	// *******************************
	// Region Rewarded Callbacks
	// *******************************

	/**
	 * Callback that is checked to display rewardedVideo
	 * 
	 * @param location Chartboost location
	 * @return boolean - returns false if chartboost will fail to show the
	 *         rewardedVideo
	 */
	@Override
	public boolean shouldDisplayRewardedVideo(String location) {
		// Chartboost asks this before showing a rewarded video, and false makes it refuse. The
		// flag is static, so it is shared by every listener instance.
		return isRewardedInitialized;
	}

	/**
	 * Callback to notify that rewardedVideo load, twhien can notify that a rewarded
	 * video is readyed to play
	 * 
	 * @param location Chartboost location
	 */
	@Override
	public void didCacheRewardedVideo(String location) {
		if (providerChartBoostRewarded != null) {
			providerChartBoostRewarded.setInitializationState(3);
		}
		rewardedAdsManager.providerLoadedSuccess("Chartboost");
		AdsATALog.i("#PROVIDER =CHARTBOOST=(RewardedAd) AD AVAILABLE");
		// firstAdLoad is cleared before notifying, so the first-load notification fires once per
		// manager. Later caches only report providerLoadedSuccess.
		if (rewardedAdsManager.firstAdLoad) {
			rewardedAdsManager.firstAdLoad = false;
			rewardedAdsManager.notifyFirstRewardedLoad("Chartboost");
		}
	}

	/**
	 * Callback to notify that a rewarded adVideo has failed to load
	 * 
	 * @param location Chartboost location
	 * @param error    Chartboost error code
	 */
	@Override
	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
		if (providerChartBoostRewarded != null) {
			// Only the first move into state 2 starts the next rewarded provider.
			if (providerChartBoostRewarded.getInitializationState() != 2) {
				rewardedAdsManager.startInitializationNextProvider();
			}
			providerChartBoostRewarded.setInitializationState(2);
		}
		AdsATALog.i("#PROVIDER =CHARTBOOST=(RewardedAd) AD UNAVAILABLE. Error: " + error);
	}

	/**
	 * Callback notifying that a rewarded video has been closed
	 * 
	 * @param location Chartboost location
	 */
	@Override
	public void didDismissRewardedVideo(String location) {
		// The manager's dismissed notification comes only from this callback;
		// didCloseRewardedVideo does nothing.
		rewardedAdsManager.notifyRewardedDismissed("Chartboost");
	}

	/**
	 * Callback notifying that a rewarded video has been closed
	 * 
	 * @param location Chartboost location
	 */
	@Override
	public void didCloseRewardedVideo(String location) {
		// Do nothing
	}

	/**
	 * Callback notifying that a rewarded video has been clicked
	 * 
	 * @param location Chartboost location
	 */
	@Override
	public void didClickRewardedVideo(String location) {
		// Do nothing
	}

	/**
	 * Callback notifying that a rewarded video file has been completed (full
	 * streaming file). This notifies that user has watched all the rewarded video
	 * file
	 * 
	 * @param location Chartboost location
	 * @param reward   Integer reward value
	 */
	@Override
	public void didCompleteRewardedVideo(String location, int reward) {
		// The reward value from Chartboost is not passed on; the manager only learns that the
		// video completed.
		rewardedAdsManager.notifyRewardedCompleted("Chartboost");
	}

	/**
	 * Callback notifying that a rewarded video has been started
	 * 
	 * @param location Chartboost location
	 */
	@Override
	public void didDisplayRewardedVideo(String location) {
		rewardedAdsManager.notifyRewardedStarted("Chartboost");
	}
}
