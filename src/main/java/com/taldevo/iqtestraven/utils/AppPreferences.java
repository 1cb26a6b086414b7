/*
 * Lazily created singleton over the app's private SharedPreferences file, storing a rate flag and
 * a launch counter; the Context passed to the first getInstance call is the one used to open the
 * file.
 */
package com.taldevo.iqtestraven.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static AppPreferences sInstance;
    private SharedPreferences mPrefs;

    private AppPreferences(Context context) {
        mPrefs = context.getSharedPreferences(Costanti.getMyPreferences(), Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppPreferences(context);
        }
        return sInstance;
    }

    public boolean getAppRate() {
        // Reads true until a value has been stored.
        return mPrefs.getBoolean(Costanti.getPrefAppRate(), true);
    }

    void setAppRate(boolean rate) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(Costanti.getPrefAppRate(), rate);
        editor.apply();
    }

    public int getLaunchCount() {
        return mPrefs.getInt(Costanti.getPrefLaunchCount(), 0);
    }


    /**
     * Counts up and wraps after 11: a stored 10 becomes 11 and an 11 becomes 0, so the value stays
     * between 0 and 11.
     */
    public void incrementLaunchCount() {
        int launchCount = getLaunchCount();
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(Costanti.getPrefLaunchCount(), launchCount > 10 ? 0 : launchCount + 1);
        editor.apply();
    }

    void resetLaunchCount() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove(Costanti.getPrefLaunchCount());
        editor.apply();
    }
}
