/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), not the real library. It
 * keeps the bounds and padding of a "fit these bounds" camera move; nothing moves.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
