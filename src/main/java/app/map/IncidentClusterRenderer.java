/*
 * Changes how the clustering library draws single incidents, while clusters keep the default look.
 * The icon and title go into the MarkerOptions before the marker exists. The tag needs the created
 * Marker, so it is set in the after-render hook.
 */
package app.map;

import android.content.Context;

import app.util.AppUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Draws single incidents with their category icon and title, and tags each marker with the
 * incident's textId, which CadmonMapFragment.onMarkerClick reads back.
 */
public final class IncidentClusterRenderer extends DefaultClusterRenderer<ClusterOverlay.IncidentClusterItem> {

    public IncidentClusterRenderer(Context context, GoogleMap map, ClusterManager<ClusterOverlay.IncidentClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterOverlay.IncidentClusterItem item, MarkerOptions markerOptions) {
        // Super runs first, so the icon and title set below replace any defaults it put in the
        // options.
        super.onBeforeClusterItemRendered(item, markerOptions);
        int icon = AppUtils.Companion.getIconForCategory(item.getIncident().getCategory());
        markerOptions.icon(BitmapDescriptorFactory.fromResource(icon));
        markerOptions.title(item.getIncident().getTitle());
    }

    @Override
    protected void onClusterItemRendered(ClusterOverlay.IncidentClusterItem clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        // The marker is tagged with the textId string, not the item or the incident, so a click
        // handler reads it back as a String.
        marker.setTag(clusterItem.getIncident().getTextId());
    }
}
