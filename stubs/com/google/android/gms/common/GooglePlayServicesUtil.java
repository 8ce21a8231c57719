// Stand-in for Google Play services' availability check (Play services can't be had here): the
// stand-ins in stubs/ are this device's Play services, so they are there; the error dialog names
// the error.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Never null, unlike Play services for unresolvable errors.
        return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
    }
}
