// Stand-in for Google Play services, which no registry here serves: only what the app calls.
package com.google.android.gms.location;

import android.location.Location;

/** Receives the fixes that LocationClient.requestLocationUpdates hands on. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
