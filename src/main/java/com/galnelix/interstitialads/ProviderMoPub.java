package com.galnelix.interstitialads;

import android.app.Activity;

import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Provider states used here: 0 not started, 1 load requested, 2 failed, 3 ad loaded. PAUSE and
 * DESTROY release the MoPub interstitial, and RESUME builds a new one with the stored unit id.
 */
public final class ProviderMoPub implements InterstitialProvider, MoPubInterstitial.InterstitialAdListener {

	private InterstitialAdsManager interstitialAdsManager;
	/**
	 * Interstitial instance of MoPub
	 */
	private MoPubInterstitial mInterstitial;
	/**
	 * Determinates the type of ad that has been downloaded<br/>
	 * This could have two values:
	 * <ul>
	 * <li><b>video</b> when Provider has downloaded a VideoInterstitial</li>
	 * <li><b>image</b> when Provider has downloaded a ImageInterstitial</li>
	 * </ul>
	 */
	private String mAdType = "image";
	/** MoPub ad UnitId */
	private String mAdUnitId;
	/**
	 * Contains value that determinates initialization state of the
	 * InterstitialProvider
	 */
	private int initializationState = 0;

	protected ProviderMoPub(InterstitialAdsManager interstitialAdsManager) {
		this.interstitialAdsManager = interstitialAdsManager;
	}

	/**
	 * Method that determinates if mopub dependency is installed
	 * 
	 * @return boolean that represent if mopub dependency is installed in the
	 *         project
	 */
	static boolean isProviderInstalled() {
		boolean isProviderInstalled = false;
		try {
			// Checked by reflection so this class still loads without the MoPub SDK; that case
			// returns false.
			Class.forName("com.mopub.mobileads.MoPubInterstitial");
			isProviderInstalled = true;
		} catch (ClassNotFoundException ignore) {
			isProviderInstalled = false;
		}
		return isProviderInstalled;
	}

	/**
	 * Method that initialize the ProviderMopub using mopub sdk
	 * 
	 * @param activity                 Current activity
	 * @param args                     Some arguments required by interstitial
	 *                                 provider as the InterstitialUnitId.<br>
	 *                                 <b>args[0]</b> it's our case is MoPub
	 *                                 InterstitialUnitId
	 */
	@Override
	public void initializeProviderSDK(final Activity activity, String... args) {
		// args[0] is the ad unit id. An empty array throws here, before the UI-thread task is
		// posted.
		mAdUnitId = args[0];
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Built on the UI thread. The field stays null until this runs, so
					// isAvailable() returns false in the meantime.
					mInterstitial = new MoPubInterstitial(activity, mAdUnitId);
					mInterstitial.setInterstitialAdListener(ProviderMoPub.this);
					mInterstitial.load();

					// Only 0 moves to 1, so a state already set to 2 or 3 is not moved back.
					if (initializationState == 0) {
						initializationState = 1;
					}
				} catch (Exception e) {
					interstitialAdsManager.initializeProviderCrash("MoPub", activity);
					// Only the first failure starts the next provider.
					if (initializationState != 2) {
						interstitialAdsManager.startInitializationNextProvider();
					}
					initializationState = 2;
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Method that determinates if every ad from this InterstitialAd provider is
	 * available to show
	 * 
	 * @return boolean, true if it's available or false it isn't
	 */
	@Override
	public boolean isAvailable() {

		// False before the interstitial is built, after destroy(), and while MoPub has no ad
		// ready.
		return (mInterstitial != null) && (mInterstitial.isReady());
	}

	/**
	 * Show an interstitial that has been downloaded previously by the
	 * InterstitialAdsProvider
	 */
	@Override
	public void showAd() {
		// Does nothing once destroy() has released the interstitial.
		if (mInterstitial != null) {
			// Show interstitial
			mInterstitial.show();

			// Download new interstitial
			mInterstitial.load();
		}
	}

	/**
	 * Provides information about current application and activity status
	 * 
	 * @param action       Application and activity status
	 * @param mainActivity Current activity
	 */
	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity mainActivity) {
		if (mAdUnitId != null) {
			switch (action) {
			case PAUSE:
				// Releases the instance, so isAvailable() stays false until a new one is built.
				destroy();
				break;
			case RESUME:
				// Posts a fresh build to the UI thread using the unit id saved from the first
				// call.
				initializeProviderSDK(mainActivity, mAdUnitId);
				break;
			case DESTROY:
				destroy();
				break;
			default:
				break;
			}
		}
	}

	/** Method to destroy mopub provider */
	private void destroy() {
		if (mInterstitial != null) {
			mInterstitial.destroy();
			// Nulling the field makes isAvailable and showAd treat the provider as absent until
			// RESUME builds a new one, and a second call does nothing.
			mInterstitial = null;
		}
	}

	/**
	 * Method that return the <u>adType</u> of the current ad of this interstitial
	 * provider<br/>
	 * Expected values:<br/>
	 * <ol>
	 * <li><b>video</b>When the ad is a video interstitial</li>
	 * <li><b>image</b>When the ad is an image interstitial</li>
	 * </ol>
	 * 
	 * @return <b>String</b> with current <u>adType</u>
	 */
	@Override
	public String getAdType() {
		return mAdType;
	}

	/**
	 * Method that changes the <u>adType</u> value.
	 * 
	 * @param adType Current provider <u>adType</u>
	 */
	@Override
	public void setAdType(String adType) {
		// mAdType defaults to "image" and is sent with every manager notification from this class.
		mAdType = adType;
	}

	/**
	 * Method that returns the current <u>initializationState</u>
	 * 
	 * @return Current provider initializationState
	 */
	@Override
	public int getInitializationState() {
		return initializationState;
	}

	/**
	 * MoPub return this callback when an interstitial has been clicked
	 * 
	 * @param arg0 MoPubInterstitial instance
	 */
	@Override
	public void onInterstitialClicked(MoPubInterstitial arg0) {
		interstitialAdsManager.notifyInterstitialClicked(mAdType, "MoPub");
	}

	/**
	 * Called by MoPub when the interstitial has been dismissed
	 * 
	 * @param arg0 MoPubInterstitial instance
	 */
	@Override
	public void onInterstitialDismissed(MoPubInterstitial arg0) {
		interstitialAdsManager.notifyInterstitialClosed(mAdType, "MoPub");
	}

	/**
	 * Method called by MoPub when it failed loading the ad<br/>
	 * We have to set <u>initializationState</u> provider value as error and start
	 * the next provider if it wasn't already in error
	 * 
	 * @param arg0 MoPubInterstitial instance
	 */
	@Override
	public void onInterstitialFailed(MoPubInterstitial arg0, MoPubErrorCode arg1) {
		if (initializationState != 2) {
			interstitialAdsManager.startInitializationNextProvider();
		}
		initializationState = 2;
		AdsATALog.i("#PROVIDER =MOPUB=(ImageInterstitial) AD UNAVAILABLE.");
	}

	/**
	 * Called when mopub has downloaded an interstitial ad successfully<br/>
	 * We have to set <u>initializationState</u> provider value as loaded
	 * 
	 * @param interstitial MoPubInterstitial instance
	 */
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		initializationState = 3;
		interstitialAdsManager.providerLoadedSuccess("MoPub", mAdType);
		AdsATALog.i("#PROVIDER =MOPUB=(ImageInterstitial) AD AVAILABLE");
		// The first-load notice is sent only while the manager still reports its first load.
		if(interstitialAdsManager.isFirstAdLoad()) {
			interstitialAdsManager.notifyFirstInterstitialLoad("MoPub");
		}
	}

	/**
	 * Just a notification that an interstitial has been shown
	 */
	@Override
	public void onInterstitialShown(MoPubInterstitial arg0) {
		
	}
}
