// Stand-in for Play Games' achievements client, which the app only holds.
package com.google.android.gms.games;

public class AchievementsClient {
    AchievementsClient() {
    }
}
