/*
 * Shows a fixed list of incidents on a Google map as clustered markers, using a ClusterManager
 * with a custom renderer. Each incident is wrapped in an IncidentClusterItem, whose position is
 * parsed from the incident's latitude and longitude strings. When updateVisibility shows the
 * layer, it clears every item and marker and re-adds the whole list; when it hides the layer, it
 * only clears. The manager reacts to camera moves and marker clicks only after attachListeners has
 * handed it to the composite map listeners.
 */
package app.map;

import android.content.Context;

import com.mivalix.cadmon.portland.model.webdata.Incident;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import geo.CompositeCameraIdleListener;
import geo.CompositeMarkerClickListener;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClusterOverlay extends OverlayLayer {
    public static final ClusterOverlay.ClusterOverlayCompanion Companion = new ClusterOverlay.ClusterOverlayCompanion(null);
    private static final String TAG = ClusterOverlay.class.getSimpleName();
    private final List<Incident> incidents;
    private final ClusterManager<IncidentClusterItem> clusterManager;

    public ClusterOverlay(Context context, GoogleMap map, List<Incident> incidents) {
        super(context, map, "ClusterOverlay");
        this.incidents = incidents;
        this.clusterManager = new ClusterManager<IncidentClusterItem>(context, this.getMap());
        this.clusterManager.setRenderer(new IncidentClusterRenderer(this.getContext(), map, this.clusterManager));
        this.clusterManager.setOnClusterItemClickListener(ClusterOverlay::onClusterItemClick);
    }

    // Item clicks are not consumed here.
    private static final boolean onClusterItemClick(IncidentClusterItem clusterItem) {
        return false;
    }

    private final void addItems() {
        // With an empty list, no items are added and cluster() is not run, so the map stays empty
        // after the clear that comes before this call.
        if (!this.incidents.isEmpty()) {
            int size = this.incidents.size();
            for (int index = 0; index < size; index++) {
                Incident incident = this.incidents.get(index);
                IncidentClusterItem item = new IncidentClusterItem(incident);
                this.clusterManager.addItem(item);
            }

            // Items added to the manager are not rendered until cluster() is called, so it runs
            // once after the whole loop.
            this.clusterManager.cluster();
        }

    }

    public final void attachListeners(CompositeCameraIdleListener compositeCameraIdleListener, CompositeMarkerClickListener compositeMarkerClickListener) {
        compositeCameraIdleListener.add(this.clusterManager);
        // Without this registration, the manager never receives camera-idle events to recluster,
        // or marker clicks to pass on to the item click listener.
        compositeMarkerClickListener.add(this.clusterManager);
    }

    public boolean containsMarker(Marker marker) {
        // Only single-item markers are checked here. Cluster markers sit in a separate collection,
        // so for them this returns false.
        return this.clusterManager.getMarkerCollection().getMarkers().contains(marker);
    }

    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int size = this.incidents.size();
        for (int index = 0; index < size; index++) {
            Incident incident = this.incidents.get(index);
            // Double.parseDouble throws NumberFormatException if a coordinate string is not
            // numeric, and NullPointerException if it is null.
            builder.include(new LatLng(Double.parseDouble(incident.getLat()), Double.parseDouble(incident.getLng())));
        }

        // LatLngBounds.Builder.build throws when no point was included, so an empty list returns
        // null instead.
        return !this.incidents.isEmpty() ? builder.build() : null;
    }

    protected void clearClusters() {
        // Clearing the items and both marker collections leaves no stale single or cluster marker
        // on the map.
        this.clusterManager.clearItems();
        this.clusterManager.getMarkerCollection().clear();
        this.clusterManager.getClusterMarkerCollection().clear();
    }

    public void updateVisibility(boolean visible) {
        this.setVisible(visible);
        if (this.isVisible()) {
            this.redrawClusters();
        } else {
            this.clearClusters();
        }

    }

    protected void redrawClusters() {
        this.clearClusters();
        this.addItems();
    }

    public static final class ClusterOverlayCompanion {
        private ClusterOverlayCompanion() {
        }

        public ClusterOverlayCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Adapts one incident to the clustering library, taking the title, snippet and position
     * straight from the incident.
     */
    public static final class IncidentClusterItem implements ClusterItem {
        private final Incident incident;


        public IncidentClusterItem(Incident inc) {
            this.incident = inc;
        }

        @Override
        public String getSnippet() {
            return this.incident.getDescription();
        }

        @Override
        public LatLng getPosition() {
            return new LatLng(Double.parseDouble(this.incident.getLat()), Double.parseDouble(this.incident.getLng()));
        }

        @Override
        public String getTitle() {
            return this.incident.getTitle();
        }

        public final Incident getIncident() {
            return this.incident;
        }
    }
}
