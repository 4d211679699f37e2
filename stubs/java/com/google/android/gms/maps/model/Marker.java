/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), not the real library. A
 * marker that GoogleMap.addMarker made: its id, and the title and snippet copied from the options.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final String title;
    private final String snippet;

    /** Made by GoogleMap.addMarker (another package, hence public). */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
