/*
 * Measures a path on a Google map: a line runs from an origin, through the points the user has
 * added, to the current camera center, and a marker is drawn at that center. The overlay registers
 * itself as the map's camera-move listeners. On each camera event while visible, it removes the
 * old polyline, rebuilds it with drawPolyline, reports the total and last-segment distances to the
 * context's DistanceListener, and moves the marker. addPoint appends the camera center, and
 * removeLastPoint pops a point but never the first one.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import app.util.AppUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import geo.MeasurePoint;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DistanceOverlay extends OverlayLayer implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener {
    public static final DistanceOverlay.DistanceOverlayCompanion Companion = new DistanceOverlay.DistanceOverlayCompanion(null);
    private static final String TAG = DistanceOverlay.class.getSimpleName();
    /**
     * No-op placeholder that keeps listener non-null until the context is cast in the constructor.
     */
    private static final DistanceOverlay.DistanceListener emptyListener = new DistanceOverlay.DistanceListener() {
        @Override
        public void onDistanceChanged(double totalDistance, double lastSegmentDistance) {
        }
    };
    /**
     * Stored path vertices in order, starting at the origin. The moving camera center is never
     * stored here.
     */
    private final ArrayList<MeasurePoint> points;
    private final int lineColor;
    private final int lineWidth;
    private final int circleStrokeColor;
    private final int circleStrokeWidth;
    private final int circleFillColor;
    private MeasurePoint origin;
    private double totalDistance;
    private double lastSegmentDistance;
    private LatLngBounds bounds;
    private Polyline polyline;
    private Marker marker;
    private BitmapDrawable markerIcon;
    private DistanceOverlay.DistanceListener listener;
    private MeasurePoint startPoint;

    /**
     * The context must implement DistanceListener; otherwise a RuntimeException is thrown, though
     * only after the camera listeners have already been set on the map.
     */
    public DistanceOverlay(Context context, GoogleMap map, double latitude, double longitude) {
        super(context, map, "DistanceOverlay");
        this.points = new ArrayList<>();
        this.origin = new MeasurePoint(latitude, longitude, 0.0, 4, null);
        this.lineColor = Color.parseColor("#ffFF0000");
        this.lineWidth = 2;
        this.circleStrokeColor = Color.parseColor("#ffFF0000");
        this.circleStrokeWidth = 1;
        this.circleFillColor = Color.parseColor("#55FB1701");
        // The icon is built after the circle colors are assigned, because createMarkerIcon reads
        // those colors.
        this.markerIcon = this.createMarkerIcon();
        this.listener = emptyListener;
        this.startPoint = this.origin;
        this.points.add(new MeasurePoint(latitude, longitude, 0.0, 4, null));
        this.bounds = ((new LatLngBounds.Builder()).include(new LatLng(latitude, longitude))).build();
        // GoogleMap keeps one listener per setter, so these calls replace any camera-move
        // listeners set earlier on the same map.
        this.getMap().setOnCameraMoveStartedListener(this);
        this.getMap().setOnCameraMoveListener(this);
        if (!(this.getContext() instanceof DistanceOverlay.DistanceListener)) {
            throw new RuntimeException(context.getClass().getSimpleName() + " must implement " + TAG + " Callbacks");
        } else {
            this.listener = (DistanceOverlay.DistanceListener)this.getContext();
        }
    }

    private final BitmapDrawable createMarkerIcon() {
        AppUtils.Companion utils = AppUtils.Companion;
        // Sizes are converted from dp, giving a 24 dp square bitmap with an 8 dp circle in the
        // middle, which leaves a margin around the circle.
        int width = utils.dpToPx(this.getContext(), 24);
        int height = utils.dpToPx(this.getContext(), 24);
        int radius = utils.dpToPx(this.getContext(), 8);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(this.circleFillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        float cx = (float)width / 2.0F;
        float cy = (float)height / 2.0F;
        // The fill is drawn first and then the stroke over the same circle, so the outline sits on
        // top of the translucent fill.
        canvas.drawCircle(cx, cy, (float)radius, fillPaint);
        Paint strokePaint = new Paint();
        strokePaint.setColor(this.circleStrokeColor);
        strokePaint.setStrokeWidth((float)this.circleStrokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, (float)radius, strokePaint);
        return new BitmapDrawable(this.getContext().getResources(), bitmap);
    }

    private final void placeMarker(LatLng target) {
        MarkerOptions options = new MarkerOptions();
        options.position(target);
        // A centered anchor puts the middle of the circle icon on the target, rather than the
        // library's default bottom-center point.
        options.anchor(0.5F, 0.5F);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(this.markerIcon.getBitmap());
        options.icon(icon);
        this.marker = this.getMap().addMarker(options);
    }

    // The last segment runs from the final stored point to the given coordinates.
    private final Pair<Double, Double> drawPolyline(LatLng target) {
        PolylineOptions options = new PolylineOptions();
        double totalDistance = 0.0;
        double lastSegment = totalDistance;
        int i = 0;

        // Each stored point is paired with its successor, and the last stored point is paired with
        // the target, so n points give n segments. For example, with points A and B and target T,
        // the total is A to B plus B to T.
        for(int size = this.points.size(); i < size; ++i) {
            MeasurePoint point = this.points.get(i);
            MeasurePoint next;
            if (i + 1 < this.points.size()) {
                next = this.points.get(i + 1);
            } else {
                next = new MeasurePoint(target.latitude, target.longitude, 0.0, 4, null);
            }

            totalDistance = totalDistance + MeasurePoint.distanceTo$default(point, next, 0, 2, null);
            // Segment distances are never negative, so once the running total turns positive,
            // lastSegment is refreshed on every later pass. After the loop it holds the segment
            // that ends at the target, or stays 0 if the whole path has zero length.
            if (totalDistance > 0.0) {
                lastSegment = point.segmentDistanceTo(next);
            }
        }

        for (MeasurePoint point : this.points) {
            options.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }

        // The target closes the line, matching the extra segment counted in the loop above.
        options.add(target);
        options.width((float)this.lineWidth);
        options.color(this.lineColor);
        // Geodesic drawing follows the earth's curvature, so long lines appear bent on the flat
        // map.
        options.geodesic(true);
        this.polyline = this.getMap().addPolyline(options);
        return new Pair<Double, Double>(totalDistance, lastSegment);
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        if (!this.isVisible()) {
            return;
        }

        LatLng target = this.getMap().getCameraPosition().target;
        Polyline current = this.polyline;
        if (current != null) {
            current.setVisible(false);
        }

        current = this.polyline;
        if (current != null) {
            current.remove();
        }

        Pair<Double, Double> distances = this.drawPolyline(target);
        this.totalDistance = distances.getFirst();
        this.lastSegmentDistance = distances.getSecond();
        // The listener is called after both fields are stored, so the values it receives match the
        // overlay's state.
        this.listener.onDistanceChanged(this.totalDistance, this.lastSegmentDistance);
        Marker currentMarker = this.marker;
        if (currentMarker != null) {
            currentMarker.remove();
        }

        this.placeMarker(target);
    }

    @Override
    public void onCameraMove() {
        if (!this.isVisible()) {
            return;
        }

        LatLng target = this.getMap().getCameraPosition().target;
        Polyline current = this.polyline;
        if (current != null) {
            current.setVisible(false);
        }

        current = this.polyline;
        if (current != null) {
            current.remove();
        }

        Pair<Double, Double> distances = this.drawPolyline(target);
        this.totalDistance = distances.getFirst();
        this.lastSegmentDistance = distances.getSecond();
        this.listener.onDistanceChanged(this.totalDistance, this.lastSegmentDistance);
        Marker currentMarker = this.marker;
        if (currentMarker != null) {
            currentMarker.remove();
        }

        this.placeMarker(target);
    }

    /**
     * The line is not redrawn here. The new point shows up on the next camera event, where it
     * becomes the start of the last segment.
     */
    public final void addPoint() {
        LatLng target = this.getMap().getCameraPosition().target;
        this.points.add(new MeasurePoint(target.latitude, target.longitude, 0.0, 4, null));
    }

    protected void resetPoints() {
        Polyline current = this.polyline;
        if (current != null) {
            current.remove();
        }

        this.points.clear();
        // The origin is put back as the only point, so drawPolyline always has a start.
        this.points.add(this.origin);
        Marker currentMarker = this.marker;
        if (currentMarker != null) {
            currentMarker.remove();
        }

    }

    public final boolean removeLastPoint() {
        // With a single point, only the origin is left. It is kept, nothing changes, and false is
        // returned.
        if (this.points.size() < 2) {
            return false;
        } else {
            MeasurePoint removed = this.points.remove(this.points.size() - 1);
            LatLng target = this.getMap().getCameraPosition().target;
            Polyline current = this.polyline;
            if (current != null) {
                current.setVisible(false);
            }

            current = this.polyline;
            if (current != null) {
                current.remove();
            }

            Pair<Double, Double> distances = this.drawPolyline(target);
            this.totalDistance = distances.getFirst();
            this.lastSegmentDistance = distances.getSecond();
            this.listener.onDistanceChanged(this.totalDistance, this.lastSegmentDistance);
            Marker currentMarker = this.marker;
            if (currentMarker != null) {
                currentMarker.remove();
            }

            this.placeMarker(target);
            return true;
        }
    }

    public final void setOrigin(MeasurePoint value) {
        // The new origin is stored before resetPoints so that the reset list starts from it.
        // Nothing is redrawn until the next camera event or redraw.
        this.origin = value;
        this.resetPoints();
        this.startPoint = value;
    }

    public void updateVisibility(boolean visible) {
        this.setVisible(visible);
        if (this.isVisible()) {
            this.redraw();
        } else {
            // Hiding also discards the added points along with the line and marker, so showing the
            // layer again starts from the origin.
            this.resetPoints();
        }

    }

    protected void redraw() {
        // Redraw always resets to the origin first, so the line runs straight from the origin to
        // the camera center.
        this.resetPoints();
        LatLng center = this.getMap().getCameraPosition().target;
        Polyline current = this.polyline;
        if (current != null) {
            current.setVisible(false);
        }

        current = this.polyline;
        if (current != null) {
            current.remove();
        }

        Pair<Double, Double> distances = this.drawPolyline(center);
        this.totalDistance = distances.getFirst();
        this.lastSegmentDistance = distances.getSecond();
        this.listener.onDistanceChanged(this.totalDistance, this.lastSegmentDistance);
        Marker currentMarker = this.marker;
        if (currentMarker != null) {
            currentMarker.remove();
        }

        this.placeMarker(center);
    }

    public static final class DistanceOverlayCompanion {
        private DistanceOverlayCompanion() {
        }

        public DistanceOverlayCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public interface DistanceListener {
        void onDistanceChanged(double totalDistance, double lastSegmentDistance);
    }
}
