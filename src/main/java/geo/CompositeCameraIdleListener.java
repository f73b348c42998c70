package geo;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

/**
 * A map has one camera-idle slot. This listener fills it and hands each event on to every listener
 * added, in the order they were added.
 */
public final class CompositeCameraIdleListener implements GoogleMap.OnCameraIdleListener {
    private final ArrayList<GoogleMap.OnCameraIdleListener> listeners = new ArrayList<>();

    public final void add(GoogleMap.OnCameraIdleListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void onCameraIdle() {
        for (GoogleMap.OnCameraIdleListener listener : this.listeners) {
            listener.onCameraIdle();
        }
    }
}
