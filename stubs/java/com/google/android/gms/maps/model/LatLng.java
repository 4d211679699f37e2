/*
 * Stand-in for Google Maps' LatLng (com.google.android.gms.maps.model), not the real library. It
 * keeps a latitude and longitude in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    final double latitude;
    final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
