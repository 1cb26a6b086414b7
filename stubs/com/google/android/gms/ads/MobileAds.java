// Stand-in for AdMob, which this build cannot reach: an ad source that always fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.d("MobileAds", "initialized for " + applicationId);
    }
}
