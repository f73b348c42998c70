package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The edges of the map's Web Mercator tiles at the current integer zoom, within the visible
 * region.
 */
public final class TileGridOverlay extends GridOverlay {

    public TileGridOverlay(Context context, GoogleMap map) {
        super(context, map, "TileGridOverlay");
    }

    @Override
    protected List<List<LatLng>> gridLines(double south, double west, double north, double east, float zoom) {
        ArrayList<List<LatLng>> lines = new ArrayList<>();
        double tiles = Math.pow(2.0D, Math.floor(zoom));
        // Tile x grows eastwards from -180; tile y grows southwards from the Mercator top.
        for (double x = Math.ceil((west + 180.0D) / 360.0D * tiles); x <= (east + 180.0D) / 360.0D * tiles; x++) {
            lines.add(meridian(x / tiles * 360.0D - 180.0D, south, north));
        }
        // Edges exist only for y in [0, tiles], which also bounds the loop near the poles.
        double lastY = Math.min(tiles, tileY(south, tiles));
        for (double y = Math.max(0.0D, Math.ceil(tileY(north, tiles))); y <= lastY; y++) {
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0D - 2.0D * y / tiles))));
            lines.add(parallel(lat, west, east));
        }
        return lines;
    }

    private static double tileY(double lat, double tiles) {
        double phi = Math.toRadians(lat);
        return (1.0D - Math.log(Math.tan(phi) + 1.0D / Math.cos(phi)) / Math.PI) / 2.0D * tiles;
    }
}
