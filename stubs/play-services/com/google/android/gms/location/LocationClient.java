// Stand-in for Google Play services, which no registry here serves: the fused location client,
// working through the platform's LocationManager and its GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/** Hands GPS fixes on to LocationListeners while connected. */
public class LocationClient {

    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connected;

    /**
     * The failure listener is ignored, so no connection failure is ever reported, unlike Google
     * Play services, which calls it when connecting fails.
     */
    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    /** Connects, then calls onConnected back on the main thread. */
    public void connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        for (android.location.LocationListener listener : listeners.values()) {
            locationManager.removeUpdates(listener);
        }
        listeners.clear();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Location getLastLocation() {
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(listener);
        android.location.LocationListener gpsListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, gpsListener);
        // Only the GPS provider and the request's interval are used. The request's priority and
        // other settings, which the fused provider honours, are ignored.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
                gpsListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener gpsListener = listeners.remove(listener);
        if (gpsListener != null) locationManager.removeUpdates(gpsListener);
    }
}
