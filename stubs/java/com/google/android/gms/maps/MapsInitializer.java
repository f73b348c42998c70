// Stand-in for the Google Maps SDK's MapsInitializer. The real one picks a renderer through Google
// Play services; this one loads nothing and reports the requested renderer at once.
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Calls back with the requested renderer and returns 0 (success). */
    public static int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            callback.onMapsSdkInitialized(preferredRenderer);
        }
        return 0;
    }

    public enum Renderer {
        LEGACY, LATEST
    }
}
