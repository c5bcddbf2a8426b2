// Stand-in for Google Play services, which no registry here serves: only what the app calls.
package com.google.android.gms.common;

import android.os.Bundle;

/** The callbacks of a Google Play services client. */
public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
