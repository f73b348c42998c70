// Stand-in for android-maps-utils' ClusterRenderer: puts ClusterManager's clusters on the map as
// markers and tells which item or cluster a marker shows.
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {
    /** Replaces the markers of the previous clustering with markers for these clusters. */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    /** The item a single-item marker shows, or null. */
    T getClusterItem(Marker marker);

    /** The cluster a cluster marker shows, or null. */
    Cluster<T> getCluster(Marker marker);
}
