/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps), not the real
 * library. It makes CameraUpdates that keep what they are handed.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
