// Stand-in for Google Play services' GoogleApiAvailability (play-services-base). It reports the
// services as present, because the map stand-in is there; it never talks to Play services and
// has no network. The error dialog is a plain AlertDialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Returns 0 (ConnectionResult.SUCCESS). */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** Only reached for a non-zero code; requestCode is unused, there is nothing to resolve. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are unavailable (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
