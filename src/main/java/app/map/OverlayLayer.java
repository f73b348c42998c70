/*
 * Holds the state that every map layer shares: the context, the map it draws on, and a visible
 * flag that starts false. Subclasses draw through getMap and getContext. Their updateVisibility
 * methods set the flag and then read it back to decide whether to draw or clear.
 */
package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public abstract class OverlayLayer {
    private boolean visible;
    private final Context context;
    private final GoogleMap map;
    private float zoom;
    private final ArrayList<Marker> points;
    private final String layerName;
    private float[] levels;

    public OverlayLayer(Context context, GoogleMap map, String layerName) {
        this.context = context;
        this.map = map;
        this.zoom = 16.0F;
        this.points = new ArrayList<>();
        this.layerName = layerName;
        this.levels = new float[]{1f, 99f};
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final GoogleMap getMap() {
        return this.map;
    }
}
