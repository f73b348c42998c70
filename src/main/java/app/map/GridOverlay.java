package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a grid of polylines over the visible part of the map, redrawn on each camera idle while
 * visible. Subclasses only say where the lines go.
 */
public abstract class GridOverlay extends OverlayLayer implements GoogleMap.OnCameraIdleListener {
    private static final float LINE_WIDTH = 2.0F;
    /** Longest step, in degrees, between the points of a line of latitude. */
    private static final double MAX_SEGMENT_DEGREES = 90.0D;
    private final ArrayList<Polyline> lines;
    private int lineColor;

    protected GridOverlay(Context context, GoogleMap map, String layerName) {
        super(context, map, layerName);
        this.lines = new ArrayList<>();
        this.lineColor = 0xFF000000;
    }

    /**
     * The grid's lines for the visible region at the given camera zoom. {@code east} is unwrapped
     * past 180 when the region crosses the antimeridian, so {@code west < east}.
     */
    protected abstract List<List<LatLng>> gridLines(double south, double west, double north, double east, float zoom);

    /** Replaces the lines on the map with the grid for the current camera, shown iff visible. */
    public final void draw() {
        this.removeLines();
        LatLngBounds bounds = this.getMap().getProjection().getVisibleRegion().latLngBounds;
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        if (east < west) {
            east += 360.0D;
        }

        float zoom = this.getMap().getCameraPosition().zoom;
        for (List<LatLng> points : this.gridLines(bounds.southwest.latitude, west, bounds.northeast.latitude, east, zoom)) {
            PolylineOptions options = new PolylineOptions().addAll(points).color(this.lineColor).width(LINE_WIDTH)
                .visible(this.isVisible());
            this.lines.add(this.getMap().addPolyline(options));
        }
    }

    public final boolean isDrawn() {
        return !this.lines.isEmpty();
    }

    public final void setGridVisible(boolean visible) {
        this.setVisible(visible);
        if (visible) {
            this.draw();
        } else {
            this.removeLines();
        }
    }

    /** The colour (ARGB) used from the next draw on. */
    public final void setLineColor(long color) {
        this.lineColor = (int) color;
    }

    @Override
    public void onCameraIdle() {
        if (this.isVisible()) {
            this.draw();
        }
    }

    private final void removeLines() {
        for (Polyline line : this.lines) {
            line.remove();
        }
        this.lines.clear();
    }

    /** A line of longitude from south to north. */
    protected static final List<LatLng> meridian(double lng, double south, double north) {
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(new LatLng(south, wrap(lng)));
        points.add(new LatLng(north, wrap(lng)));
        return points;
    }

    /**
     * A line of latitude from west to east, with points at most 90 degrees apart so the map never
     * joins two of them the short way round.
     */
    protected static final List<LatLng> parallel(double lat, double west, double east) {
        int segments = Math.max(1, (int) Math.ceil((east - west) / MAX_SEGMENT_DEGREES));
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 0; i <= segments; i++) {
            points.add(new LatLng(lat, wrap(west + (east - west) * i / segments)));
        }
        return points;
    }

    private static double wrap(double lng) {
        return lng > 180.0D ? lng - 360.0D : lng < -180.0D ? lng + 360.0D : lng;
    }
}
