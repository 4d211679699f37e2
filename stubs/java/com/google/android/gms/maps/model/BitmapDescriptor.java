/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), not the real
 * library. It wraps the drawable resource id of a marker icon; nothing is decoded or drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
