// Stand-in for Google Play services, which no registry here serves: only declared by the app.
package com.google.android.gms.maps.model;

/** Empty: LoginScreen declares fields of these types and never uses them. */
public class LatLngBounds {

    /**
     * Empty; the Play services Builder offers include and build.
     */
    public static class Builder {
    }
}
