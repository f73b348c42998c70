// Stand-in for the Google Maps SDK's CameraUpdate: an opaque move (a target, and a zoom or none to keep
// the current one) that the stand-in GoogleMap applies at once, without animation.
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this move; a NaN zoom keeps the current one. Tilt and bearing are kept. */
    CameraPosition applyTo(CameraPosition camera) {
        float newZoom = Float.isNaN(zoom) ? camera.zoom : Math.max(0f, Math.min(21f, zoom));
        return new CameraPosition(target, newZoom, camera.tilt, camera.bearing);
    }
}
