/*
 * Tests MainActivity's main screen on the sample feed seeded before each test. The tests cover the
 * one-pane and two-pane layouts, drawer filtering of the list and map, and what a row shows and
 * opens. They also cover the commands in a row's more menu. Helpers read the laid-out rows, fetch
 * the GoogleMap from the fragment tagged CadmonMapFragment and collect marker tags. Every helper
 * idles the main looper after acting, so posted work has run before the asserts. The MockWebServer
 * is shut down after each test.
 */
package com.mivalix.cadmon.portland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mivalix.cadmon.portland.view.IncidentDetailActivity;
import com.mivalix.cadmon.portland.view.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import app.map.CadmonMapFragment;
import app.map.IncidentDetailFragment;
import app.util.AppUtils;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import repository.IncidentRepository;

/** Jobs 1, 3 and 4: the main screen starts, filters by drawer category, and its list rows act. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Incident text ids are this prefix followed by a number; marker tags and the detail intent
     * use the same ids.
     */
    private static final String ID = "tag:incidents.example.org,2026:PP";
    /**
     * Not a Rule here, so tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Seeds the 12-entry sample feed, so every test starts with 12 stored incidents.
        TestFeeds.seed(TestFeeds.setUp(server), server, TestFeeds.sampleFeed());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the work the activity posted at startup finish before the test looks.
        idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.incidentList);
    }

    private List<String> rowTitles() {
        List<String> titles = new ArrayList<>();
        // Only rows laid out on screen are children, so this is not the full list.
        for (int i = 0; i < list().getChildCount(); i++) {
            titles.add(((TextView) list().getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }

    private GoogleMap map() {
        // A one-element array lets the callback store the map; the lambda can't assign a local.
        GoogleMap[] map = new GoogleMap[1];
        ((CadmonMapFragment) activity.getSupportFragmentManager().findFragmentByTag("CadmonMapFragment"))
                .getMapAsync(m -> map[0] = m);
        idle();
        // Null if the map callback never ran during the idle.
        return map[0];
    }

    private TreeSet<Object> markerTags() {
        // The TreeSet drops duplicate tags and sorts them for comparison; untagged markers are
        // left out.
        TreeSet<Object> tags = new TreeSet<>();
        for (Marker marker : map().getMarkers()) {
            if (marker.getTag() != null) {
                tags.add(marker.getTag());
            }
        }
        return tags;
    }

    @Test
    public void startsInOnePaneWithTabsAndStoredIncidents() {
        start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("List", tabs.getTabAt(0).getText());
        assertEquals("Map", tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        // The narrow default screen has no twoPaneLayout, so the list and map share one container
        // switched by tabs.
        assertNull(activity.findViewById(R.id.twoPaneLayout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.container_map).getVisibility());
        // All 12 sample incidents are shown at startup, with none cut off.
        assertEquals(12, list().getAdapter().getItemCount());
        assertEquals(12, markerTags().size());
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp")
    public void startsInTwoPanesSideBySide() {
        start();
        assertNotNull(activity.findViewById(R.id.twoPaneLayout));
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_map).getVisibility());
        assertEquals(12, list().getAdapter().getItemCount());
        assertEquals(12, markerTags().size());
    }

    @Test
    public void drawerCategoryFiltersListAndMapAndBadgesCount() {
        start();
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        assertEquals("12", ((TextView) menu.findItem(R.id.nav_all_alerts).getActionView()).getText());
        assertEquals("2", ((TextView) menu.findItem(R.id.nav_alarm).getActionView()).getText());
        assertEquals("1", ((TextView) menu.findItem(R.id.nav_traffic_stop).getActionView()).getText());
        assertTrue(menu.findItem(R.id.nav_alarm).isVisible());
        // No sample incident has the gas category, so its drawer item is hidden.
        assertFalse(menu.findItem(R.id.nav_gas).isVisible());

        // Picking a category sets the toolbar title and filters both the list and the map markers.
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_traffic_stop));
        idle();
        assertEquals("Traffic Stop", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("TRAFFIC STOP at W BURNSIDE ST / NW 10TH AVE, PORT"), rowTitles());
        assertEquals(new TreeSet<>(Arrays.asList(ID + "26000127")), markerTags());
    }

    @Test
    public void rowShowsIncidentAndTapOpensDetail() {
        start();
        View row = list().getChildAt(0);
        assertEquals("ALARM at 1200 SW MORRISON ST, PORT", ((TextView) row.findViewById(R.id.titleTextView)).getText());
        // The time cell shows the published value as stored, unformatted.
        assertEquals("2026-12-17T09:45:00-08:00", ((TextView) row.findViewById(R.id.timeTextView)).getText());
        // The row's icon is the drawable for its category.
        assertEquals(R.drawable.ic_alarm, shadowOf(((android.widget.ImageView) row.findViewById(R.id.categoryImageView))
                .getDrawable()).getCreatedFromResId());

        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncidentDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen receives the incident's text id under the fragment's argument key.
        assertEquals(ID + "26000123", started.getStringExtra(IncidentDetailFragment.ARG_KEYS.getArgId()));
    }

    /** Opens the row's more menu and picks the command at position. */
    private void moreCommand(int position) {
        // The more button opens a popup list whose positions are the row commands.
        list().getChildAt(0).findViewById(R.id.moreButton).performClick();
        idle();
        // The most recent popup's content view is the command list.
        ListView commands = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicking by position needs no item view, so null is passed.
        commands.performItemClick(null, position, 0);
        idle();
    }

    @Test
    public void moreMenuCommandsSendIntentsOrMoveTheMap() {
        // With the stored zoom at 10, the camera check below expects 16.
        AppUtils.Companion.setPreference(RuntimeEnvironment.getApplication(), "cadmonPrefs", "zoom", 10f);
        start();
        // Position 0 opens a geo intent at the incident's coordinates, with the title URL-encoded
        // as the label.
        moreCommand(0);
        assertEquals("geo:45.5206,-122.6845?q=45.5206%2C-122.6845(ALARM%20at%201200%20SW%20MORRISON%20ST%2C%20PORT)",
                shadowOf(activity).getNextStartedActivity().getDataString());
        moreCommand(2);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is exactly the incident's debug string.
        assertEquals(AppUtils.Companion.toDebugString(IncidentRepository.Companion.getInstance(activity)
                .getIncidentByTextId(ID + "26000123")), text);
        assertTrue(text, text.contains("Agency: Portland Police\nIncident Id: PP26000123\nPriority: 3\n"));
        // Position 3 opens Street View at the same coordinates.
        moreCommand(3);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("google.streetview:cbll=45.5206,-122.6845&"));

        // Position 1 runs last because it switches to the Map tab and moves the camera.
        moreCommand(1);
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_map).getVisibility());
        CameraPosition camera = map().getCameraPosition();
        assertEquals(45.5206, camera.target.latitude, 1e-9);
        assertEquals(-122.6845, camera.target.longitude, 1e-9);
        // A delta of 0 demands the exact zoom value.
        assertEquals(16f, camera.zoom, 0f);
    }
}
