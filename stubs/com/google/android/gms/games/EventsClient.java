// Stand-in for Play Games' events client, which the app only holds.
package com.google.android.gms.games;

public class EventsClient {
    EventsClient() {
    }
}
