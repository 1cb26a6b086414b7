/*
 * Keeps one rewarded ad and its Activity in static fields shared by every instance: the
 * constructor stores the Activity and starts a load, getRewardedAd hands out the current ad, and
 * each load failure replaces it with a fresh request. The constructor must run before
 * reloadRewardedAd, because creating an ad reads the stored Activity.
 */
package com.taldevo.iqtestraven.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.taldevo.iqtestraven.R;

public class ADMob_Utility {

    private static RewardedAd rewardedAd;
    private static Activity activity;

    public ADMob_Utility(Activity activity) {
        ADMob_Utility.activity = activity;
        rewardedAd = createAndLoadRewardedAd();
    }

    /**
     * Returns null when there is no network, so getRewardedAd can yield null; otherwise returns
     * the ad at once, before loading has finished.
     */
    private static RewardedAd createAndLoadRewardedAd() {

        //Check internet connection
        if(!Utility.isNetworkConnected(activity)) return null;

        RewardedAd rewardedAd = new RewardedAd(activity,
                activity.getString(R.string.interstitial_premio_unitID));

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
                reloadRewardedAd();
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    public static RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public static void reloadRewardedAd() {
        rewardedAd = createAndLoadRewardedAd();
    }

}
