package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A latitude/longitude graticule. The spacing is a round number of degrees chosen so that about
 * 4 to 10 lines cross the view at the current zoom.
 */
public final class LineGridOverlay extends GridOverlay {
    private static final double[] WIDE_STEPS = {15.0D, 30.0D, 45.0D, 90.0D};

    public LineGridOverlay(Context context, GoogleMap map) {
        super(context, map, "LineGridOverlay");
    }

    @Override
    protected List<List<LatLng>> gridLines(double south, double west, double north, double east, float zoom) {
        ArrayList<List<LatLng>> lines = new ArrayList<>();
        double span = Math.max(north - south, east - west);
        if (span <= 0.0D) {
            return lines;
        }

        double step = niceStep(span / 10.0D);
        // Counting whole steps keeps each line on an exact multiple of the step.
        for (long i = (long) Math.ceil(west / step); i * step <= east; i++) {
            lines.add(meridian(i * step, south, north));
        }
        for (long i = (long) Math.ceil(south / step); i * step <= north; i++) {
            lines.add(parallel(i * step, west, east));
        }
        return lines;
    }

    /** The smallest of 1, 2, 5 times a power of ten (or 15, 30, 45, 90 above 10) not below raw. */
    private static double niceStep(double raw) {
        if (raw > 10.0D) {
            for (double step : WIDE_STEPS) {
                if (step >= raw) {
                    return step;
                }
            }
            return 90.0D;
        }

        double magnitude = Math.pow(10.0D, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        return (fraction <= 1.0D ? 1.0D : fraction <= 2.0D ? 2.0D : fraction <= 5.0D ? 5.0D : 10.0D) * magnitude;
    }
}
