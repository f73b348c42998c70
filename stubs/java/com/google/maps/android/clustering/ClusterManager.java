// Stand-in for android-maps-utils' ClusterManager. cluster() groups the items by a grid of 100 px
// cells in Web Mercator world pixels (256 px tiles scaled by 2^zoom) at the camera's zoom and hands
// the groups to the renderer, at once on the calling thread. It does not take the map's listener
// slots: the app passes camera-idle and marker-click events on to it. No tiles, drawing or gestures.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    private static final double CELL_SIZE = 100.0;
    private final GoogleMap map;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        MarkerManager markerManager = new MarkerManager(map);
        this.markers = markerManager.newCollection();
        this.clusterMarkers = markerManager.newCollection();
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        markers.clear();
        clusterMarkers.clear();
        this.renderer = renderer;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    /** Single items' markers. */
    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    /** Cluster markers. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    /** Groups the items lying in the same grid cell at the camera's zoom and has the renderer draw them. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        double scale = 256.0 * Math.pow(2, clusteredZoom) / CELL_SIZE;
        Map<List<Long>, List<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            LatLng position = item.getPosition();
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
            double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
            double x = (position.longitude + 180.0) / 360.0;
            List<Long> cell = List.of((long) Math.floor(x * scale), (long) Math.floor(y * scale));
            cells.computeIfAbsent(cell, key -> new ArrayList<>()).add(item);
        }
        Set<GridCluster<T>> clusters = new LinkedHashSet<>();
        for (List<T> cellItems : cells.values()) {
            clusters.add(new GridCluster<>(cellItems));
        }
        renderer.onClustersChanged(clusters);
    }

    /** Re-clusters when the zoom differs from that of the last clustering. */
    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    /**
     * An item's marker calls the item-click listener and returns its answer; a cluster marker zooms
     * the camera in on the cluster (two levels) and returns true; other markers return false.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return itemClickListener != null && itemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster == null) {
            return false;
        }
        float zoom = Math.min(21f, map.getCameraPosition().zoom + 2f);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), zoom));
        return true;
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** A cluster positioned at the mean of its items' positions. */
    private static final class GridCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items;
        private final LatLng position;

        GridCluster(List<T> items) {
            this.items = items;
            double lat = 0.0;
            double lng = 0.0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            this.position = new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
