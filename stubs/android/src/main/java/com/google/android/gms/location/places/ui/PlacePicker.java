package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

/**
 * Stand-in for Google Play services place picker (not on this device): build() always throws
 * GooglePlayServicesNotAvailableException, so no place is ever picked and getPlace returns null.
 */
public class PlacePicker {

    public static Place getPlace(Context context, Intent intent) {
        return null;
    }

    public static Place getPlace(Intent intent, Context context) {
        return null;
    }

    public static class IntentBuilder {
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
        }
    }
}
