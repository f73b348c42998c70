// Stand-in for the Google Maps SDK's Circle: a handle on a circle of the stand-in GoogleMap. It holds
// the map's list of circles, so remove() takes it off the map; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> map;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private boolean visible;

    /** Made by GoogleMap.addCircle; {@code map} is the map's list of circles, to which it adds this. */
    public Circle(List<Circle> map, CircleOptions options) {
        this.map = map;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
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

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
