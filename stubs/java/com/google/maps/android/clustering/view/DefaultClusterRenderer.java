// Stand-in for android-maps-utils' DefaultClusterRenderer. Clusters of 4 or more items become one
// marker whose icon is a small bitmap showing the count (also its title); smaller ones one marker per
// item. No animation; the stand-in map draws nothing on screen.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Replaces every marker on each clustering, on the calling thread, and keeps marker-to-item and
 * marker-to-cluster maps for resolving clicks; the real renderer updates in the background.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private static final int MIN_CLUSTER_SIZE = 4;
    private final Context context;
    private final ClusterManager<T> clusterManager;
    private final Map<Marker, T> markerToItem = new HashMap<>();
    private final Map<Marker, Cluster<T>> markerToCluster = new HashMap<>();

    /**
     * The map argument is ignored; markers go through the manager's collections.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.clusterManager = clusterManager;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        markerToItem.clear();
        markerToCluster.clear();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() >= MIN_CLUSTER_SIZE) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition())
                        .icon(BitmapDescriptorFactory.fromBitmap(drawCount(cluster.getSize())))
                        .title(String.valueOf(cluster.getSize()));
                markerToCluster.put(clusterManager.getClusterMarkerCollection().addMarker(options), cluster);
                continue;
            }
            for (T item : cluster.getItems()) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition())
                        .title(item.getTitle()).snippet(item.getSnippet());
                onBeforeClusterItemRendered(item, options);
                Marker marker = clusterManager.getMarkerCollection().addMarker(options);
                markerToItem.put(marker, item);
                onClusterItemRendered(item, marker);
            }
        }
    }

    @Override
    public T getClusterItem(Marker marker) {
        return markerToItem.get(marker);
    }

    @Override
    public Cluster<T> getCluster(Marker marker) {
        return markerToCluster.get(marker);
    }

    /** Called before an item's marker is added; subclasses may change the options. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Called after an item's marker is added. */
    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    private Bitmap drawCount(int count) {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x33, 0x66, 0xcc));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shows the exact count, where the real renderer shows bucketed text such as 10+ for
        // larger clusters.
        canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
