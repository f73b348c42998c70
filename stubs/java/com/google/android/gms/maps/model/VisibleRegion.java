// Stand-in for the Google Maps SDK's VisibleRegion: only the bounds of what the camera shows (the
// stand-in map has no tilt or bearing, so no corner points).
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
