// Stand-in for the Google Maps SDK's CameraUpdateFactory: works out the camera target and zoom with
// the same Web Mercator math as the stand-in Projection. No animation.
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    /**
     * Centres on the bounds (midpoint in Mercator space) at the largest zoom, up to 21, at which they
     * fit in width x height pixels less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        if (east < west) {
            east += 1.0; // the bounds cross the antimeridian
        }
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        double fitX = Math.max(1, width - 2 * padding) / (Projection.TILE_SIZE * (east - west));
        double fitY = Math.max(1, height - 2 * padding) / (Projection.TILE_SIZE * (south - north));
        double zoom = Math.log(Math.min(fitX, fitY)) / Math.log(2);
        LatLng centre = new LatLng(Projection.latitudeAt((north + south) / 2), (west + east) / 2 * 360.0 - 180.0);
        return new CameraUpdate(centre, (float) Math.max(0.0, Math.min(21.0, zoom)));
    }
}
