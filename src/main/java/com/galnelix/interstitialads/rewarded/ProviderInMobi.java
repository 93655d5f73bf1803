/*
 * Adapts an InMobi interstitial to the RewardedProvider contract. initializeProviderSDK stores the
 * account and placement IDs, then on the UI thread starts the SDK and loads an interstitial that
 * reports back to this object. The load and display callbacks move initializationState and forward
 * events to the shared RewardedAdsManager. A thrown exception or a failed load hands control to
 * the manager's next provider. A RESUME update re-runs the whole initialization with the stored
 * IDs.
 */
package com.galnelix.interstitialads.rewarded;

import android.app.Activity;

import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public final class ProviderInMobi implements RewardedProvider, InMobiInterstitial.InterstitialAdListener {

    private RewardedAdsManager rewardedAdsManager;

    // 0 = not initialized, 1 = initialized, 2 = failed / no ad, 3 = ad available
    private int initializationState = 0;

    private String mAccountID;
    private String mPlacementID;

    private InMobiInterstitial interstitial;

    protected ProviderInMobi(RewardedAdsManager rewardedAdsManager) {
        this.rewardedAdsManager = rewardedAdsManager;
    }

    /**
     * Returns true only when the InMobi SDK class can be loaded from the classpath, so callers can
     * skip a provider whose library is absent.
     */
    static boolean isProviderInstalled() {
        try {
            Class.forName("com.inmobi.sdk.InMobiSdk");
            return true;
        }catch(ClassNotFoundException e) { }
        return false;
    }

    @Override
    public void initializeProviderSDK(final Activity activity, final String... pararmeters) {
        // Needs at least two parameters, account ID first and placement ID second; fewer throw
        // here, outside the try block, before anything is posted to the UI thread.
        mAccountID = pararmeters[0];
        mPlacementID = pararmeters[1];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    InMobiSdk.init(activity, mAccountID);
                    // The placement ID must parse as a long; a NumberFormatException ends in the
                    // catch block below.
                    interstitial = new InMobiInterstitial(activity, Long.parseLong(mPlacementID),
                            ProviderInMobi.this);
                    interstitial.load();
                    // Only a fresh provider moves to 1, so a 2 or 3 left by an earlier run is not
                    // overwritten when RESUME re-initializes.
                    if(initializationState == 0) initializationState = 1;
                    AdsATALog.i("#PROVIDER =INMOBI=(RewardedAd) INSTANTIATED");
                } catch (Exception e) {
                    rewardedAdsManager.initializeProviderCrash("InMobi",activity);
                    // The fallback starts only on the first failure in a row: from state 0, 1 or 3
                    // the next provider is started, but if the state is already 2 it is not
                    // started a second time.
                    if(initializationState != 2) {
                        rewardedAdsManager.startInitializationNextProvider();
                    }
                    initializationState = 2;
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return interstitial != null && interstitial.isReady();
    }

    @Override
    public int getInitializationState() {
        return initializationState;
    }

    @Override
    public void showAd() {
        if(interstitial != null) {
            interstitial.show();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction providerUpdateAction, Activity activity) {
        switch (providerUpdateAction) {
            case RESUME:
                // Before any initialization both IDs are null, so Long.parseLong(null) throws and
                // the catch path runs. All other actions are ignored.
                initializeProviderSDK(activity ,mAccountID, mPlacementID);
                break;
        }
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        rewardedAdsManager.notifyRewardedCompleted("InMobi");
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        rewardedAdsManager.notifyRewardedStarted("InMobi");
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        rewardedAdsManager.notifyRewardedDismissed("InMobi");
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        initializationState = 3;
        rewardedAdsManager.providerLoadedSuccess("InMobi");
        AdsATALog.i("#PROVIDER =INMOBI=(RewardedAd) AD AVAILABLE");
        // firstAdLoad is a flag shared on the manager; the first provider to load clears it, so
        // notifyFirstRewardedLoad fires once, whichever provider wins.
        if (rewardedAdsManager.firstAdLoad) {
            rewardedAdsManager.firstAdLoad = false;
            rewardedAdsManager.notifyFirstRewardedLoad("InMobi");
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // Same once-per-failure guard as the init catch block, so a crash followed by a load
        // failure does not advance the provider chain twice.
        if(initializationState != 2) {
            rewardedAdsManager.startInitializationNextProvider();
        }
        initializationState = 2;
        AdsATALog.i("#PROVIDER =INMOBI=(RewardedAd) AD UNAVAILABLE.");
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

    }

}
