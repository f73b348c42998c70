package geo;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A point on a sphere in degrees. Distances are great-circle distances in kilometres, and
 * segmentDistanceTo gives the initial bearing towards another point in degrees.
 */
public final class MeasurePoint {
    private static final double EARTH_RADIUS_KM = 6371.0D;
    private final double latitude;
    private final double longitude;
    private final double altitude;

    public MeasurePoint(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /** Bit 4 of {@code mask} set: altitude defaults to 0.0. */
    public MeasurePoint(double latitude, double longitude, double altitude, int mask, DefaultConstructorMarker marker) {
        this(latitude, longitude, (mask & 4) != 0 ? 0.0D : altitude);
    }

    public MeasurePoint(double latitude, double longitude) {
        this(latitude, longitude, 0.0D);
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    /** Haversine distance to {@code other}, in kilometres on a sphere of {@code radius} km. */
    public final double distanceTo(MeasurePoint other, double radius) {
        double lat1 = Math.toRadians(this.latitude);
        double lat2 = Math.toRadians(other.latitude);
        double halfDLat = (lat2 - lat1) / 2.0D;
        double halfDLng = Math.toRadians(other.longitude - this.longitude) / 2.0D;
        double a = Math.sin(halfDLat) * Math.sin(halfDLat)
            + Math.cos(lat1) * Math.cos(lat2) * Math.sin(halfDLng) * Math.sin(halfDLng);
        return radius * 2.0D * Math.atan2(Math.sqrt(a), Math.sqrt(1.0D - a));
    }

    /** Bit 2 of {@code mask} set: the radius defaults to the Earth's, 6371 km. */
    public static double distanceTo$default(MeasurePoint self, MeasurePoint other, double radius, int mask, Object unused) {
        return self.distanceTo(other, (mask & 2) != 0 ? EARTH_RADIUS_KM : radius);
    }

    /** Initial bearing from this point to {@code other}, in degrees in [0, 360), 0 being north. */
    public final double segmentDistanceTo(MeasurePoint other) {
        double lat1 = Math.toRadians(this.latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLng = Math.toRadians(other.longitude - this.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0D) % 360.0D;
    }
}
