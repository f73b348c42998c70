// Stand-in for android-maps-utils' ClusterItem: an item that ClusterManager groups by position.
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
