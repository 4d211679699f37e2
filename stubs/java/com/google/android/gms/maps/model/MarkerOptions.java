/*
 * Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model), not the real
 * library. Each setter keeps its value and returns the same options, for chaining.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    BitmapDescriptor icon;
    float anchorU, anchorV;
    LatLng position;
    float infoWindowAnchorU, infoWindowAnchorV;
    String title;
    String snippet;

    public MarkerOptions() {
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        this.infoWindowAnchorU = u;
        this.infoWindowAnchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
