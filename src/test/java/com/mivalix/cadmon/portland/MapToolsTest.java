/*
 * Drives the map tab of MainActivity under Robolectric against a feed served by a MockWebServer
 * and seeded before each test, checking marker selection and the bottom sheet, the circle and
 * distance tools, the map menu, state kept across recreation and map choices read back from
 * preferences at start. setUp seeds the feed, then start() builds the activity, selects the second
 * tab and fetches the GoogleMap through the fragment's getMapAsync. Every helper that acts on a
 * view or the map idles the main looper afterwards, so posted UI work has run before a test
 * asserts. The fields activity and map point at one activity instance, so a test that recreates or
 * restarts it must reassign both before using them.
 */
package com.mivalix.cadmon.portland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mivalix.cadmon.portland.view.IncidentDetailActivity;
import com.mivalix.cadmon.portland.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.map.CadmonMapFragment;
import okhttp3.mockwebserver.MockWebServer;

/** The map screen of MainActivity (one pane, map tab) on the map stand-in: jobs 5 to 8 and 13. */
@RunWith(RobolectricTestRunner.class)
public class MapToolsTest {
    /**
     * Text ids of two seeded incidents; marker() finds a marker by comparing these with the
     * marker's tag, and the detail and link intents carry the same value.
     */
    private static final String FIRE = "tag:incidents.example.org,2026:PF26000124";
    private static final String MEDICAL = "tag:incidents.example.org,2026:PF26000125";
    /**
     * A new server per test instance; tearDown shuts it down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        context = TestFeeds.setUp(server);
        TestFeeds.seed(context, server, TestFeeds.sampleFeed());
        start();
    }

    /**
     * setup() runs the activity through create, start and resume; selecting the second tab makes
     * the map pane the one on screen before the map is fetched.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        map = mapOf(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Runs every task queued on the paused main looper, so callbacks and view updates posted by a
     * click or camera move are visible to the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so the fragment is attached and its map created; the callback stores into a
     * one-element array because a lambda cannot assign a local, and the second idle lets a
     * callback posted to the looper run; null comes back if it never fires.
     */
    private static GoogleMap mapOf(MainActivity activity) {
        idle();
        GoogleMap[] map = new GoogleMap[1];
        ((CadmonMapFragment) activity.getSupportFragmentManager().findFragmentByTag("CadmonMapFragment"))
                .getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /**
     * Linear search over the current markers by tag; throwing AssertionError fails the test with
     * the missing id instead of returning null.
     */
    private Marker marker(String textId) {
        for (Marker marker : map.getMarkers()) {
            if (textId.equals(marker.getTag())) {
                return marker;
            }
        }
        throw new AssertionError("no marker for " + textId);
    }

    private void tap(String textId) {
        map.clickMarker(marker(textId));
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MenuItem item(int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Asserting visibility first makes a test fail when the item is hidden, rather than running an
     * action the user could not reach; selection goes through onMenuItemSelected as the options
     * panel would dispatch it.
     */
    private void menu(int id) {
        assertTrue(item(id).isVisible());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(id));
        idle();
    }

    /**
     * Clicks the row at index in the most recent AlertDialog's list, such as the grid or layer
     * choice dialogs.
     */
    private void choose(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /**
     * Returns the raw stored object, so asserts also check its type: 3 must be an Integer, and the
     * grid colour is compared as (long) Color.RED because it is stored as a long.
     */
    private Object pref(String key) {
        return context.getSharedPreferences("cadmonPrefs", 0).getAll().get(key);
    }

    /**
     * Keeps the current zoom so only the camera target changes, which is what the distance tool
     * measures against.
     */
    private void moveTo(double lat, double lng) {
        moveTo(lat, lng, map.getCameraPosition().zoom);
    }

    private void moveTo(double lat, double lng, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        idle();
    }

    /**
     * Tapping the fire marker fills the sheet; each sheet button is then checked for the intent it
     * starts or the toast it shows when nothing can handle it.
     */
    @Test
    public void markerTapFillsBottomSheetAndMapTapClearsIt() throws Exception {
        View sheet = activity.findViewById(R.id.bottom_sheet1);
        tap(FIRE);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals("FIRE at 900 NW LOVEJOY ST, PORT [Portland Fire and Rescue #PF26000124]",
                text(R.id.bottomTitleTextView));

        click(R.id.moreInfoButton);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncidentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(FIRE, detail.getStringExtra("item_id"));
        click(R.id.directionsButton);
        // Only the prefix is checked: the URI starts with the fire incident's coordinates.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("geo:45.5298,-122.6802"));
        click(R.id.openLinkButton);
        // No app is registered for https yet, so nothing is started and the toast explains why.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("Unable to open link", ShadowToast.getTextOfLatestToast());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        // Registering an activity with an https VIEW filter makes the same click start the browser
        // intent.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, https);
        click(R.id.openLinkButton);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://incidents.example.org/PF26000124", link.getDataString());

        // The medical incident has no link, which gives a different toast from the unhandled-link
        // case above.
        tap(MEDICAL);
        click(R.id.openLinkButton);
        assertEquals("No link to open", ShadowToast.getTextOfLatestToast());

        // Moving the camera away first proves that the title click is what brings it back to the
        // selected medical incident at 45.5166, -122.6818.
        moveTo(45.0, -122.0);
        click(R.id.bottomTitleTextView);
        assertEquals(new LatLng(45.5166, -122.6818), map.getCameraPosition().target);
        // A tap on empty map clears the selection and hides the sheet.
        map.clickMap(new LatLng(45.5, -122.6));
        idle();
        assertEquals(View.GONE, sheet.getVisibility());
        // A map fragment whose map isn't ready yet has no camera to recentre.
        new CadmonMapFragment().moveCameraKeepingZoom(45.5, -122.6, true);
    }

    @Test
    public void selectionWithoutIncidentOpensNothing() {
        // An id that matches no seeded incident selects nothing, so every sheet button below must
        // start no activity and open neither tool layout; the last toast comes from the link
        // button.
        activity.onMarkerSelected("tag:incidents.example.org,2026:GONE", -1, "");
        idle();
        for (int id : new int[] {R.id.bottomTitleTextView, R.id.circleButton, R.id.distanceButton,
                R.id.directionsButton, R.id.moreInfoButton, R.id.openLinkButton}) {
            click(id);
        }
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("No link to open", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.radiusLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.distanceLayout).getVisibility());
    }

    @Test
    public void circleToolDrawsStoredRadiusAndRadiusDialogChangesIt() {
        tap(FIRE);
        // Preferences are written after the tap but before the click, so the circle reads them
        // when drawn: radius 2 with unit index 1 gives 2000 m, so index 1 is kilometres.
        context.getSharedPreferences("cadmonPrefs", 0).edit()
                .putInt("prefCircleRadius", 2).putInt("prefCircleRadiusUnitIdx", 1).commit();
        click(R.id.circleButton);
        assertEquals(1, map.getCircles().size());
        Circle circle = map.getCircles().get(0);
        assertEquals(new LatLng(45.5298, -122.6802), circle.getCenter());
        assertEquals(2000.0, circle.getRadius(), 1e-9);

        click(R.id.radiusButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText value = dialog.findViewById(R.id.radius_value);
        // An empty value leaves the dialog open, as the following assert shows.
        value.setText("");
        dialog.findViewById(R.id.radius_ok).performClick();
        assertTrue(dialog.isShowing());
        value.setText("3");
        ((Spinner) dialog.findViewById(R.id.radius_units)).setSelection(4);
        dialog.findViewById(R.id.radius_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, map.getCircles().size());
        assertEquals(3 * 1609.344, map.getCircles().get(0).getRadius(), 1e-9);
        assertEquals(3, pref("prefCircleRadius"));
        assertEquals(4, pref("prefCircleRadiusUnitIdx"));
        assertEquals("3", text(R.id.radiusButton));
        assertEquals("Radius (mi)", text(R.id.radiusLabelButton));

        // Turning on the distance tool removes the circle and hides the radius layout; the
        // distance layout stays hidden, and a later map tap draws no path.
        click(R.id.distanceButton);
        assertTrue(map.getCircles().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.radiusLayout).getVisibility());
        map.clickMap(new LatLng(45.5, -122.6));
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.distanceLayout).getVisibility());
    }

    @Test
    public void distanceToolReportsDistanceAndBearingOfPath() {
        tap(FIRE);
        // Distance runs from the selected incident to the camera target: 0.01° of latitude north
        // is 0.01 × π/180 × 6371000 ≈ 1111.9493 m at bearing 0.0°.
        click(R.id.distanceButton);
        moveTo(45.5398, -122.6802);
        assertEquals("1111.9493", text(R.id.distanceValueButton));
        assertEquals("0.0°", text(R.id.bearingValueUnitButton));
        // Adding fixes the camera target as a point; moving back to the incident adds another
        // 1111.9493 m, for 2223.8985 in total, with the last leg bearing 180°, and the path holds
        // incident, added point and target.
        click(R.id.addPointButton);
        moveTo(45.5298, -122.6802);
        assertEquals("2223.8985", text(R.id.distanceValueButton));
        assertEquals("180.0°", text(R.id.bearingValueUnitButton));
        assertEquals(3, map.getPolylines().get(0).getPoints().size());

        // Undo drops the added point, leaving the camera on the incident, so the distance is
        // 0.0000; with no added point left a second undo only shows a toast.
        click(R.id.undoPointButton);
        assertEquals("0.0000", text(R.id.distanceValueButton));
        click(R.id.undoPointButton);
        assertEquals("No previous point to remove", ShadowToast.getTextOfLatestToast());

        click(R.id.distanceUnitButton);
        ViewGroup popup = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the ListView itself or a group whose first child is
        // the list.
        ListView units = popup instanceof ListView ? (ListView) popup : (ListView) popup.getChildAt(0);
        units.performItemClick(null, 1, 1);
        idle();
        assertEquals("km", text(R.id.distanceUnitButton));
        assertEquals(1, pref("prefDistanceUnitIdx"));
        // Unit index 1 is km, so the same 0.01° move now reads 1.1119.
        moveTo(45.5398, -122.6802);
        assertEquals("1.1119", text(R.id.distanceValueButton));
    }

    @Test
    public void mapMenuFitsAllSwitchesGridHeatmapAndLayers() {
        // Fit all must leave every marker inside the visible bounds while zooming in past level
        // 10.
        menu(R.id.menu_fit_all);
        LatLngBounds shown = map.getProjection().getVisibleRegion().latLngBounds;
        for (Marker marker : map.getMarkers()) {
            assertTrue(marker.getTitle(), shown.contains(marker.getPosition()));
        }
        assertTrue(map.getCameraPosition().zoom > 10);

        menu(R.id.menu_grid);
        choose(1);
        assertFalse(map.getPolylines().isEmpty());
        for (Polyline line : map.getPolylines()) {
            assertTrue(line.isVisible());
        }
        assertEquals(1, pref("prefGridTypeIdx"));
        menu(R.id.menu_grid);
        choose(2);
        assertFalse(map.getPolylines().isEmpty());
        assertEquals(2, pref("prefGridTypeIdx"));
        // Red is stored as a long before the colour dialog opens; after confirming, the stored
        // colour and every grid line are red, and the grid type index stays 2 because entry 3 is
        // the colour choice, not a grid type.
        context.getSharedPreferences("cadmonPrefs", 0).edit().putLong("prefGridLineColor", 0xFFFF0000L).commit();
        menu(R.id.menu_grid);
        choose(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals((long) Color.RED, pref("prefGridLineColor"));
        for (Polyline line : map.getPolylines()) {
            assertEquals(Color.RED, line.getColor());
        }
        assertEquals(2, pref("prefGridTypeIdx"));
        menu(R.id.menu_grid);
        // Entry 0 removes the grid and stores index 0.
        choose(0);
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(0, pref("prefGridTypeIdx"));

        int markers = map.getMarkers().size();
        // Heatmap mode swaps every marker for one of 12 translucent circles; toggling again
        // restores the earlier marker count and stores "Markers".
        menu(R.id.menu_heatmap);
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(12, map.getCircles().size());
        int alpha = Color.alpha(map.getCircles().get(0).getFillColor());
        assertTrue(alpha > 0 && alpha < 255);
        assertEquals("Heatmap", pref("prefEventVisualization"));
        menu(R.id.menu_heatmap);
        assertEquals(markers, map.getMarkers().size());
        assertTrue(map.getCircles().isEmpty());
        assertEquals("Markers", pref("prefEventVisualization"));

        // Layer entry 2 is terrain, stored as index 2.
        menu(R.id.menu_layers);
        choose(2);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        assertEquals(2, pref("prefMapTypeIdx"));
    }

    @Test
    public void filterSelectedMarkerAndTabSurviveRecreation() {
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        // The fire filter leaves one incident, which the test selects before recreation.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_fire));
        idle();
        tap(FIRE);

        // recreate() destroys the old instance, so activity and map are reassigned from the
        // controller before any check.
        controller.recreate();
        activity = controller.get();
        map = mapOf(activity);
        // The filter title, selected tab, map pane, filtered marker and list counts, camera target
        // and selected incident in the sheet all come back after recreation.
        assertEquals("Fire", activity.getSupportActionBar().getTitle().toString());
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_map).getVisibility());
        assertEquals(1, map.getMarkers().size());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.incidentList)).getAdapter().getItemCount());
        assertEquals(45.5298, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_sheet1).getVisibility());
        assertEquals("FIRE at 900 NW LOVEJOY ST, PORT [Portland Fire and Rescue #PF26000124]",
                text(R.id.bottomTitleTextView));
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp")
    public void fullScreenToggleSurvivesRecreationInTwoPanes() {
        View list = activity.findViewById(R.id.container);
        assertEquals(View.VISIBLE, list.getVisibility());
        menu(R.id.menu_toggle_screen);
        assertEquals(View.GONE, list.getVisibility());

        controller.recreate();
        activity = controller.get();
        mapOf(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        menu(R.id.menu_toggle_screen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void clusterTapZoomsInWithoutSelecting() {
        // At zoom 12 every incident falls into one cluster marker; tapping it zooms in by 2 to 14
        // and shows the 12 separate markers without opening the sheet.
        moveTo(45.52, -122.68, 12f);
        assertEquals(1, map.getMarkers().size());
        map.clickMarker(map.getMarkers().get(0));
        idle();
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        assertEquals(12, map.getMarkers().size());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet1).getVisibility());
    }

    @Test
    public void storedMapChoicesApplyAtNextStart() {
        // The activity is fully torn down and the fragment's reference set through setInstanceRef
        // is cleared before preferences are rewritten, so start() reads them on a fresh start.
        controller.pause().stop().destroy();
        CadmonMapFragment.setInstanceRef(null);
        // Camera position is stored as floats, hence the 1e-5 tolerance on latitude; map type
        // index 1 comes back as satellite.
        context.getSharedPreferences("cadmonPrefs", 0).edit().putString("prefEventVisualization", "Heatmap")
                .putInt("prefGridTypeIdx", 2).putInt("prefMapTypeIdx", 1)
                .putFloat("lat", 45.52f).putFloat("lng", -122.68f).putFloat("zoom", 15f).commit();
        start();
        assertEquals(45.52, map.getCameraPosition().target.latitude, 1e-5);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(12, map.getCircles().size());
        assertFalse(map.getPolylines().isEmpty());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // In heatmap mode the toggle item is titled "Markers", and selecting it brings back the 12
        // markers.
        assertEquals("Markers", item(R.id.menu_heatmap).getTitle().toString());
        menu(R.id.menu_heatmap);
        assertEquals(12, map.getMarkers().size());
    }
}
