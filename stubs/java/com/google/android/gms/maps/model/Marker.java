// Stand-in for the Google Maps SDK's Marker: a handle on a marker of the stand-in GoogleMap. It holds
// the map's list of markers, so remove() takes it off the map; nothing is drawn, no info window.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean visible;
    private Object tag;

    /** Made by GoogleMap.addMarker; {@code map} is the map's list of markers, to which it adds this. */
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.visible = options.isVisible();
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
