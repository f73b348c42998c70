// Stand-in for the Google Maps SDK's Projection: a snapshot of the camera and the map view's size
// that gives the visible region by Web Mercator math (256 px tiles, scaled by 2^zoom). No tilt or
// bearing; no screen-point conversions.
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_SIZE = 256.0;
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double halfWidth = width / 2.0 / scale;
        double halfHeight = height / 2.0 / scale;
        double centreY = worldY(camera.target.latitude);
        double north = latitudeAt(Math.max(0.0, centreY - halfHeight));
        double south = latitudeAt(Math.min(1.0, centreY + halfHeight));
        double west = -180.0;
        double east = Math.nextDown(180.0); // 180 itself would wrap to -180
        if (halfWidth < 0.5) {
            west = camera.target.longitude - halfWidth * 360.0;
            east = camera.target.longitude + halfWidth * 360.0;
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    /** Longitude to Mercator x, 0 at 180 W to 1 at 180 E. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to Mercator y, 0 at the top (about 85.05 N) to 1 at the bottom. */
    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeAt(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
