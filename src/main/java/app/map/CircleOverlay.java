/*
 * Draws one stroked, semi-transparent circle on a Google map and keeps it in step with the layer's
 * visible flag. The center and radius are held together in circleData, and drawCircle reads them
 * to add a map circle. redraw removes the previous circle before adding a new one, so only one
 * circle is on the map at a time. setCenter and setRadius rebuild circleData, and they redraw only
 * while the layer is visible.
 */
package app.map;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CircleOverlay extends OverlayLayer {
    public static final CircleOverlay.CircleOverlayCompanion Companion = new CircleOverlay.CircleOverlayCompanion(null);
    private static final String TAG = CircleOverlay.class.getSimpleName();
    private final int fillColor;
    private final int strokeColor;
    private final int strokeWidth;
    private Pair<Double, Double> center;
    private double radius;
    private Circle circle;
    private Triple<Double, Double, Double> circleData;

    /**
     * Nothing is drawn here. The circle first appears after updateVisibility(true), or after a
     * setter is called while visible, because the visible flag starts false.
     */
    public CircleOverlay(Context context, GoogleMap map, Triple<Double, Double, Double> circle) {
        super(context, map, "CircleOverlay");
        this.circleData = circle;
        this.fillColor = Color.parseColor("#55fb1701");
        this.strokeColor = Color.parseColor("#ffFF0000");
        this.strokeWidth = 2;
        this.center = new Pair<Double, Double>(this.circleData.getFirst(), this.circleData.getSecond());
        this.radius = 1000000.0;
    }

    // The circle data holds the center as (second, first) = (latitude, longitude) plus the radius.
    private final void drawCircle() {
        LatLng pos = new LatLng(this.circleData.getSecond(), this.circleData.getFirst());
        CircleOptions options = ((new CircleOptions()).center(pos).radius(this.circleData.getThird()).strokeColor(this.strokeColor).strokeWidth((float)this.strokeWidth)).fillColor(this.fillColor);
        // The handle is kept so that removeCircle can take this circle off the map later.
        this.circle = this.getMap().addCircle(options);
    }

    protected void removeCircle() {
        Circle current = this.circle;
        if (current != null) {
            current.remove();
        }

    }

    public final void setCenter(Pair<Double, Double> value) {
        // Only the first two values are replaced and the current radius is kept, so a new center
        // never resets the circle's size.
        this.circleData = new Triple<Double, Double, Double>(value.getFirst(), value.getSecond(), this.circleData.getThird());
        if (this.isVisible()) {
            this.redraw();
        } else {
            this.removeCircle();
        }

        this.center = value;
    }

    public final void setRadius(double value) {
        // While the layer is hidden, only the stored data changes, and the next redraw uses it.
        this.circleData = new Triple<Double, Double, Double>(this.circleData.getFirst(), this.circleData.getSecond(), value);
        if (this.isVisible()) {
            this.redraw();
        }

    }

    public void updateVisibility(boolean visible) {
        this.setVisible(visible);
        if (this.isVisible()) {
            this.redraw();
        } else {
            this.removeCircle();
        }

    }

    protected void redraw() {
        // Removing first leaves a single circle on the map instead of stacking a new one on every
        // redraw.
        this.removeCircle();
        this.drawCircle();
    }

    public static final class CircleOverlayCompanion {
        private CircleOverlayCompanion() {
        }

        public CircleOverlayCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
