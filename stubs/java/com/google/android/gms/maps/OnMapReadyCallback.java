// Stand-in for the Google Maps SDK's OnMapReadyCallback (see SupportMapFragment.getMapAsync).
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
