package geo;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * A map has one marker-click slot. This listener fills it and hands each click to every listener
 * added, in order, even after one has handled it.
 */
public final class CompositeMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    private final ArrayList<GoogleMap.OnMarkerClickListener> listeners = new ArrayList<>();

    public final void add(GoogleMap.OnMarkerClickListener listener) {
        this.listeners.add(listener);
    }

    /** True when any listener handled the click, which stops the map's default behaviour. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean handled = false;
        for (GoogleMap.OnMarkerClickListener listener : this.listeners) {
            if (listener.onMarkerClick(marker)) {
                handled = true;
            }
        }
        return handled;
    }
}
