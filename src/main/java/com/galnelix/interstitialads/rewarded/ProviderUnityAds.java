/*
 * Adapts Unity Ads to the RewardedProvider contract through a UnityAdsListener that is shared with
 * the interstitial manager and coordinated by its static flags. Initialization runs on the UI
 * thread and calls UnityAds.init only if the listener has not already recorded a load; otherwise
 * it reports the first load itself. The rewarded zone is set again before each availability check
 * and each show, because the Unity Ads state is global. The state can also be changed from outside
 * through setInitializationState.
 */
package com.galnelix.interstitialads.rewarded;

import android.app.Activity;

import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.interstitialads.InterstitialAdsManager;
import com.galnelix.interstitialads.UnityAdsListener;
import com.galnelix.logger.AdsATALog;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.webapp.UnityAdsWebData;

public final class ProviderUnityAds implements RewardedProvider {

    private RewardedAdsManager rewardedAdsManager;
    private InterstitialAdsManager interstitialAdsManager;

    // 0 = not initialized, 1 = initialized, 2 = failed
    private int initializationState =  0;

    private String zone;

    protected ProviderUnityAds(InterstitialAdsManager interstitialAdsManager,
                               RewardedAdsManager rewardedAdsManager) {
        this.interstitialAdsManager = interstitialAdsManager;
        this.rewardedAdsManager = rewardedAdsManager;
    }

    static boolean isProviderInstalled() {
        try {
            Class.forName("com.unity3d.ads.android.UnityAds");
            return true;
        }catch(ClassNotFoundException e) { }
        return false;
    }

    @Override
    public void initializeProviderSDK(final Activity activity, final String... parameters) {
        // parameters[0] is the Unity game ID and parameters[1] the zone; fewer than two throw
        // before the Runnable is posted.
        zone = parameters[1];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Marks the rewarded side as started before the listener is built, so the
                    // shared listener can tell rewarded from interstitial use.
                    UnityAdsListener.isRewardedInstantiated = true;
                    UnityAdsListener unityAdsListener = new UnityAdsListener(ProviderUnityAds.this,
                            interstitialAdsManager, rewardedAdsManager);
                    // If Unity Ads was already loaded by an earlier init, init is skipped; no load
                    // callback will come, so the first load is reported directly below.
                    if(!UnityAdsListener.isLoaded) {
                        UnityAds.init(activity, parameters[0], unityAdsListener);
                    }

                    // The zone can only be selected once the zone manager exists, that is after
                    // the web data has loaded.
                    if(UnityAdsWebData.getZoneManager() != null) {
                        UnityAds.setZone(zone);
                    }
                    AdsATALog.i("#PROVIDER =UNITYADS=(RewardedAd) INSTANTIATED");
                    if(UnityAdsListener.isLoaded) {
                        unityAdsListener.notifyFirstRewardedLoad();
                    }
                    // Only 0 moves to 1; a value already set through setInitializationState is
                    // kept.
                    if(initializationState == 0) initializationState = 1;
                } catch (Exception e) {
                    rewardedAdsManager.initializeProviderCrash("UnityAds",activity);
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
        // This check also switches the global zone to this provider's zone as a side effect.
        if(UnityAdsWebData.getZoneManager() != null) {
            UnityAds.setZone(zone);
        }
        if (UnityAds.canShow() && UnityAds.canShowAds()) return true;
        return false;
    }

    @Override
    public int getInitializationState() { return initializationState; }

    public  void  setInitializationState(int newInitializationState) {
        initializationState = newInitializationState;
    }

    @Override
    public void showAd() {
        if (UnityAds.canShow() && UnityAds.canShowAds()) {
            // Flagged before show so the shared listener credits the start and reward callbacks to
            // the rewarded flow.
            UnityAdsListener.isRewardedShowStart = true;
            if(UnityAdsWebData.getZoneManager() != null) {
                UnityAds.setZone(zone);
            }
            UnityAds.show();
        }
    }

    @Override
    public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
        switch (action) {
            case RESUME:
                // RESUME only rebinds Unity Ads to the new activity and does not re-initialize;
                // other actions do nothing.
                UnityAds.changeActivity(activity);
                break;
        }
    }
}
