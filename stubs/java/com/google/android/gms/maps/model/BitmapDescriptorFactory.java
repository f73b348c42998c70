// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: wraps a Bitmap or resource id in a
// BitmapDescriptor. No image is loaded or drawn.
// Part of the map stand-in: no tiles, no drawing on screen, no gestures.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
