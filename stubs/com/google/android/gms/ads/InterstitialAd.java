// Stand-in for AdMob's interstitial ad (see MobileAds). loadAd reports the ad loaded on the main
// looper, after the caller has set its listener; show() reports it opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener() { };
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            loaded = true;
            adListener.onAdLoaded();
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.d("InterstitialAd", "showing " + adUnitId);
        main.post(() -> {
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }
}
