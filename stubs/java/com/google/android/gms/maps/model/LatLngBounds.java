/*
 * Stand-in for Google Maps' LatLngBounds (com.google.android.gms.maps.model), not the real
 * library. The builder keeps the smallest latitude/longitude box around the points it is handed
 * (no wrapping across the 180th meridian); build() with no point throws IllegalStateException.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    final LatLng southwest;
    final LatLng northeast;

    private LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private boolean empty = true;
        private double south, west, north, east;

        private Builder() {
        }

        public Builder include(LatLng point) {
            if (empty) {
                south = north = point.latitude;
                west = east = point.longitude;
                empty = false;
            } else {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            if (empty) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
