package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Stand-in for Google Play services places (not on this device): the current place is never
 * known, so getCurrentPlace answers an empty buffer.
 */
public class PlaceDetectionApi {
    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, Object filter) {
        return new PendingResult<>(new PlaceLikelihoodBuffer());
    }
}
