// Stand-in for the Google Maps SDK's OnMapsSdkInitializedCallback (see MapsInitializer).
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
