// Stand-in for Google Play services, which no registry here serves: only what the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** The stand-in is always installed, so it reports SUCCESS. */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, unlike the real check.
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode).create();
    }
}
