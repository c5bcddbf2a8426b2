// Stand-in for Google Play services, which no registry here serves: only what the app calls.
package com.google.android.gms.location;

/** How often location updates are wanted; the stand-in always uses GPS, so only the interval counts. */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Ignores priority, which Play services would record.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}
