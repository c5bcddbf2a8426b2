// Stand-in for Google Play services, which no registry here serves: only what the app calls.
package com.google.android.gms.location;

/** How often location updates are wanted; the stand-in always uses GPS. */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    long getInterval() {
        return interval;
    }
}
