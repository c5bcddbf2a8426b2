// Stand-in for Google Play services, which no registry here serves: only declared by the app.
package com.google.android.gms.maps.model;

/** Empty: LoginScreen declares a field of this type and never uses it. */
public class Circle {
}
