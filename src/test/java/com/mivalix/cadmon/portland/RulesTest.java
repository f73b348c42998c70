/*
 * Plain JUnit tests, with no Android runner, of the AppUtils companion helpers, the category
 * filters and their combinators, and MeasurePoint's distance and bearing. incident() makes an
 * Incident whose text id and category are the given string, and categories() runs a filter over
 * such incidents and returns the kept categories in the order the filter yields them. That lets
 * each assert check which categories pass and in what order.
 */
package com.mivalix.cadmon.portland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivalix.cadmon.portland.model.webdata.Incident;
import com.mivalix.cadmon.portland.model.webdata.filter.AlarmFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.AndCriteria;
import com.mivalix.cadmon.portland.model.webdata.filter.FireFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.Filterable;
import com.mivalix.cadmon.portland.model.webdata.filter.NotInCriteria;
import com.mivalix.cadmon.portland.model.webdata.filter.OrCriteria;
import com.mivalix.cadmon.portland.model.webdata.filter.ShotsFilter;
import com.mivalix.cadmon.portland.model.webdata.filter.TrafficStopFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;
import geo.MeasurePoint;
import org.junit.Test;

/** The rules under the main screen: names, icons and filters of categories, and map measures. */
public class RulesTest {
    /**
     * The Kotlin companion object, reached from Java through its static Companion field.
     */
    private static final AppUtils.Companion UTILS = AppUtils.Companion;

    private static Incident incident(String category) {
        Incident incident = new Incident();
        incident.setTextId(category);
        incident.setCategory(category);
        return incident;
    }

    private static List<String> categories(Filterable filter, String... categories) {
        ArrayList<Incident> incidents = new ArrayList<>();
        for (String category : categories) {
            incidents.add(incident(category));
        }
        List<String> kept = new ArrayList<>();
        for (Incident incident : filter.meetCriteria(incidents)) {
            kept.add(incident.getCategory());
        }
        return kept;
    }

    @Test
    public void formatNameSplitsWordsAndCapitalises() {
        // Words split at lower-to-upper changes, at the end of an upper-case run ("HTTPServer")
        // and before digits, each capitalised; an already spaced name is unchanged.
        assertEquals("Traffic Accident", UTILS.formatName("TrafficAccident"));
        assertEquals("HTTP Server", UTILS.formatName("HTTPServer"));
        assertEquals("Room 12", UTILS.formatName("room12"));
        assertEquals("Incident Id", UTILS.formatName("Incident Id"));
    }

    @Test
    public void iconForCategoryMatchesWholeCategoryOrFallsBack() {
        // A plural category still gets the alarm icon, while "ALARM - RESIDENTIAL" and any
        // unmatched category fall back to ic_call_911.
        assertEquals(R.drawable.ic_alarm, UTILS.getIconForCategory("alarms"));
        assertEquals(R.drawable.ic_traffic_stop, UTILS.getIconForCategory("VEHICLE STOP"));
        assertEquals(R.drawable.ic_call_911, UTILS.getIconForCategory("ALARM - RESIDENTIAL"));
        assertEquals(R.drawable.ic_call_911, UTILS.getIconForCategory("UNKNOWN"));
    }

    /** Every drawer category's filter name leads back to its filter, as the list fragment needs. */
    @Test
    public void filtersByIdAndByNameAgree() {
        int[] ids = {R.id.nav_alarm, R.id.nav_animal, R.id.nav_assault, R.id.nav_bus_metro, R.id.nav_check,
            R.id.nav_death, R.id.nav_drugs_liquor, R.id.nav_elevator, R.id.nav_fire, R.id.nav_flagdown,
            R.id.nav_gas, R.id.nav_hazard, R.id.nav_lock, R.id.nav_lost_property, R.id.nav_marine,
            R.id.nav_medical, R.id.nav_no_parking, R.id.nav_power, R.id.nav_school, R.id.nav_shots_fired,
            R.id.nav_theft, R.id.nav_traffic_accident, R.id.nav_traffic_stop, R.id.nav_warrant, R.id.nav_water};
        // Each drawer id's filter, looked up again by its own getName(), must give the same filter
        // class; the all-alerts and feed entries have no filter, and neither do the names "alarm"
        // and "Unknown".
        for (int id : ids) {
            Filterable byId = UTILS.createFilterById(id);
            assertEquals(byId.getClass(), UTILS.createFilterByName(byId.getName()).getClass());
        }
        assertEquals(ShotsFilter.class, UTILS.createFilterById(R.id.nav_shots_fired).getClass());
        assertNull(UTILS.createFilterById(R.id.nav_all_alerts));
        assertNull(UTILS.createFilterById(R.id.nav_feed));
        assertNull(UTILS.createFilterByName("alarm"));
        assertNull(UTILS.createFilterByName("Unknown"));
    }

    @Test
    public void categoryPatternsMatchWholeWordsInAnyCase() {
        // Matching ignores case and allows the plural "alarms" but not "Alarmed"; "vehicle stop"
        // passes while "vehicle stopped" does not.
        assertEquals(Arrays.asList("ALARM", "Burglar alarms"),
                categories(new AlarmFilter(), "ALARM", "Alarmed", "Burglar alarms", "FIRE"));
        assertEquals(Arrays.asList("TRAFFIC STOP", "vehicle stop"),
                categories(new TrafficStopFilter(), "TRAFFIC STOP", "vehicle stop", "vehicle stopped", "TRAFFIC"));
    }

    @Test
    public void combinatorsJoinIntersectAndExclude() {
        Filterable alarmOrFire = new OrCriteria(new AlarmFilter(), new FireFilter());
        // Or lists the first filter's matches before the second's and keeps "FIRE ALARM", which
        // both match, only once: ALARM, FIRE ALARM come from the alarm filter, then FIRE.
        assertEquals(Arrays.asList("ALARM", "FIRE ALARM", "FIRE"),
                categories(alarmOrFire, "FIRE", "THEFT", "ALARM", "FIRE ALARM"));
        assertEquals(Arrays.asList("ALARM"), categories(new OrCriteria(new AlarmFilter(), new AlarmFilter()), "ALARM"));
        // And keeps what both filters pass; NotIn keeps what the first passes minus what the
        // second passes.
        assertEquals(Arrays.asList("FIRE ALARM"),
                categories(new AndCriteria(alarmOrFire, new FireFilter()), "FIRE ALARM", "ALARM", "THEFT"));
        assertEquals(Arrays.asList("FIRE"),
                categories(new NotInCriteria(alarmOrFire, new AlarmFilter()), "FIRE", "FIRE ALARM", "ALARM", "THEFT"));
    }

    @Test
    public void measurePointGivesKilometresAndBearing() {
        MeasurePoint origin = new MeasurePoint(0, 0);
        // distanceTo$default is the Kotlin default-argument bridge, and mask 2 leaves the radius
        // at its default: one degree of latitude gives 111.19 km, the arc for a 6371 km radius.
        assertEquals(111.19, MeasurePoint.distanceTo$default(origin, new MeasurePoint(1, 0), 0, 2, null), 0.01);
        assertEquals(0.0, origin.distanceTo(origin, 6371), 0);
        // segmentDistanceTo returns a compass bearing in degrees: north 0, east 90, south 180,
        // west 270.
        assertEquals(0.0, origin.segmentDistanceTo(new MeasurePoint(1, 0)), 1e-9);
        assertEquals(90.0, origin.segmentDistanceTo(new MeasurePoint(0, 1)), 1e-9);
        assertEquals(180.0, origin.segmentDistanceTo(new MeasurePoint(-1, 0)), 1e-9);
        assertEquals(270.0, origin.segmentDistanceTo(new MeasurePoint(0, -1)), 1e-9);
    }
}
