package app.map;

import android.content.Context;

import com.mivalix.cadmon.portland.model.webdata.Incident;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The heatmap layer: one translucent filled circle per incident, so the circles pile up and read
 * hotter where incidents are dense. Nothing is drawn until updateVisibility(true).
 */
public final class MarkerOverlay extends OverlayLayer {
    private static final int FILL_COLOR = 0x40FF3300;
    private static final double RADIUS_METERS = 200.0D;
    private final List<Incident> incidents;
    private final ArrayList<Circle> circles;

    public MarkerOverlay(Context context, GoogleMap map, List<Incident> incidents) {
        super(context, map, "MarkerOverlay");
        this.incidents = incidents;
        this.circles = new ArrayList<>();
    }

    // Latitude and longitude arrive as strings, as in ClusterOverlay.
    private final void drawCircles() {
        for (Incident incident : this.incidents) {
            LatLng center = new LatLng(Double.parseDouble(incident.getLat()), Double.parseDouble(incident.getLng()));
            CircleOptions options = new CircleOptions().center(center).radius(RADIUS_METERS)
                .fillColor(FILL_COLOR).strokeColor(0).strokeWidth(0.0F);
            this.circles.add(this.getMap().addCircle(options));
        }
    }

    private final void removeCircles() {
        for (Circle circle : this.circles) {
            circle.remove();
        }
        this.circles.clear();
    }

    public void updateVisibility(boolean visible) {
        this.setVisible(visible);
        // Removing first keeps one circle per incident however often the layer is shown.
        this.removeCircles();
        if (this.isVisible()) {
            this.drawCircles();
        }
    }
}
