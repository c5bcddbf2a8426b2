package com.cyvoza.gps;

import android.content.Context;
import android.location.Location;

/**
 * Helpers for showing locations.
 */
public class LocationUtils {

    /** The location as "latitude, longitude", or empty when there is none. */
    public static String getLatLng(Context context, Location currentLocation) {
        if (currentLocation == null) return "";
        // Doubles print in Java's own form, for example 12.9716, with no rounding and no locale.
        return currentLocation.getLatitude() + ", " + currentLocation.getLongitude();
    }
}
