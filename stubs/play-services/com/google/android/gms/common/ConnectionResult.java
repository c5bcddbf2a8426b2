// Stand-in for Google Play services, which no registry here serves: only what the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** The outcome of connecting to Google Play services; the stand-in offers no resolution. */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Always false here, unlike the real class.
     */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }
}
