/*
 * Robolectric tests of the detail, settings and about screens against the same seeded feed. setUp
 * seeds the server, which is a JUnit rule that starts and stops around each test, and keeps the
 * cadmonPrefs preferences for reading back. detail() builds IncidentDetailActivity from its
 * createIntent, menu() dispatches a toolbar item and returns whatever activity it started, and
 * clickRow() scrolls a RecyclerView before clicking so the row's holder exists. Tests register app
 * handlers with the shadow package manager where an intent must resolve, and read toasts where it
 * must not.
 */
package com.mivalix.cadmon.portland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivalix.cadmon.portland.view.AboutActivity;
import com.mivalix.cadmon.portland.view.IncidentDetailActivity;
import com.mivalix.cadmon.portland.view.SettingsActivity;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPackageManager;

/** Jobs 9, 10 and 11: the detail, settings and about screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String FIRE = "tag:incidents.example.org,2026:PF26000124";
    /**
     * An incident without a link, which the detail menu reports as "No link to open".
     */
    private static final String ALARM = "tag:incidents.example.org,2026:PP26000123";

    @Rule
    public final MockWebServer server = new MockWebServer();
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        context = TestFeeds.setUp(server);
        TestFeeds.seed(context, server, TestFeeds.sampleFeed());
        prefs = context.getSharedPreferences("cadmonPrefs", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IncidentDetailActivity detail(String textId) {
        Intent intent = IncidentDetailActivity.Companion.createIntent(context, textId);
        return Robolectric.buildActivity(IncidentDetailActivity.class, intent).setup().get();
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the toolbar's menu item and returns the started intent (null when none was). */
    private static Intent menu(AppCompatActivity activity, int id) {
        // The item is looked up in the toolbar's own menu and passed to onOptionsItemSelected, the
        // path a real toolbar click takes.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the row at position of a RecyclerView. */
    private static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list scrolls and idles first.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static PreferenceFragmentCompat prefsFragment(AppCompatActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void detailShowsIncidentAndMenuSendsIntents() throws Exception {
        IncidentDetailActivity activity = detail(FIRE);
        assertEquals("FIRE at 900 NW LOVEJOY ST, PORT", activity.getSupportActionBar().getTitle());
        assertEquals("900 NW LOVEJOY ST, PORT", activity.getSupportActionBar().getSubtitle());
        assertEquals("FIRE at 900 NW LOVEJOY ST, PORT", text(activity, R.id.detail_title));
        assertEquals("FIRE", text(activity, R.id.detail_category));
        assertEquals("2026-12-17T09:38:00-08:00", text(activity, R.id.detail_published));
        assertEquals("900 NW LOVEJOY ST, PORT", text(activity, R.id.detail_address));
        assertEquals("FIRE at 900 NW LOVEJOY ST, PORT [Portland Fire and Rescue #PF26000124]",
                text(activity, R.id.detail_description));
        String other = text(activity, R.id.detail_other);
        // The free-form field lists link, agency, incident id and priority as "Name: value" lines.
        assertTrue(other, other.contains("Link: https://incidents.example.org/PF26000124\n"));
        assertTrue(other, other.contains("Agency: Portland Fire and Rescue\nIncident Id: PF26000124\nPriority: 1\n"));

        // An app that takes geo:, google.streetview: and https: links and plain text.
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.Main");
        pm.addActivityIfNotPresent(maps);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("geo");
        view.addDataScheme("google.streetview");
        view.addDataScheme("https");
        pm.addIntentFilterForActivity(maps, view);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(maps, send);

        Intent intent = menu(activity, R.id.menu_gmap_incident);
        // The geo URI centres on the coordinates and labels the point with the URI-encoded title:
        // spaces as %20, commas as %2C.
        assertEquals("geo:45.5298,-122.6802?q=45.5298%2C-122.6802(FIRE%20at%20900%20NW%20LOVEJOY%20ST%2C%20PORT)",
                intent.getDataString());
        intent = menu(activity, R.id.menu_share_incident);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("Agency: Portland Fire and Rescue\n"));
        intent = menu(activity, R.id.menu_streetview_incident);
        assertEquals("google.streetview:cbll=45.5298,-122.6802&cbp=0,0.0,0,1.0,0.0&mz=16", intent.getDataString());
        intent = menu(activity, R.id.menu_open_link_in_browser);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://incidents.example.org/PF26000124", intent.getDataString());
    }

    @Test
    public void detailMenuShowsWhyNothingOpened() {
        IncidentDetailActivity activity = detail(ALARM);
        // No handlers are registered in this test, so each item starts nothing and shows its own
        // toast.
        Object[][] cases = {{R.id.menu_gmap_incident, "Unable to open Maps"}, {R.id.menu_share_incident, "Unable to share"},
                {R.id.menu_streetview_incident, "Unable to open StreetView"}, {R.id.menu_open_link_in_browser, "No link to open"}};
        for (Object[] c : cases) {
            assertEquals(null, menu(activity, (Integer) c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // A link that no installed app opens.
        assertEquals(null, menu(detail(FIRE), R.id.menu_open_link_in_browser));
        assertEquals("Unable to open link", ShadowToast.getTextOfLatestToast());
        // The up button closes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1000dp")
    public void twoPanesSideListPicksIncident() {
        IncidentDetailActivity activity = detail(FIRE);
        clickRow(activity.findViewById(R.id.simple_list_fragment), 3);
        assertEquals("THEFT at 700 SW 5TH AVE, PORT", activity.getSupportActionBar().getTitle());
        assertEquals("700 SW 5TH AVE, PORT", activity.getSupportActionBar().getSubtitle());
        assertEquals("THEFT at 700 SW 5TH AVE, PORT", text(activity, R.id.detail_title));
        assertEquals("700 SW 5TH AVE, PORT", text(activity, R.id.detail_address));
    }

    @Test
    public void settingsStoreNightModeAndMaxRecords() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = prefsFragment(settings);
        assertEquals("Follow system", fragment.findPreference("prefNightMode").getSummary());
        assertEquals("10", fragment.findPreference("prefFeedMaxRecords").getSummary());

        // Row 1 is the max-records text preference; the value is stored as the string "25".
        clickRow(fragment.getListView(), 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("25");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("25", prefs.getString("prefFeedMaxRecords", null));

        clickRow(fragment.getListView(), 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Night mode entry 2 is stored as index 2 and sets MODE_NIGHT_YES at once.
        dialog.getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals(2, prefs.getInt("prefNightModeIdx", -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        AppCompatActivity next = null;
        // Each screen reapplies the stored night mode when it starts: the global mode is reset to
        // follow-system before each build and must be YES again after it.
        for (Class<? extends AppCompatActivity> type : List.of(AboutActivity.class, IncidentDetailActivity.class,
                SettingsActivity.class)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            next = Robolectric.buildActivity(type).setup().get();
            assertEquals(type.getSimpleName(), AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        }
        // Back leaves settings with the framework's fade.
        next.onBackPressed();
        assertTrue(next.isFinishing());
        assertEquals(android.R.anim.fade_in, shadowOf(next).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void aboutShowsLastUpdateAndLegalNotices() {
        // The last-update text is shown exactly as stored, with no reformatting.
        prefs.edit().putString("prefLastUpdated", "Dec 17, 2026 9:45 AM").commit();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PreferenceFragmentCompat fragment = prefsFragment(about);
        assertEquals("Dec 17, 2026 9:45 AM", fragment.findPreference("prefLastUpdated").getSummary());
        assertEquals("4.5.101", fragment.findPreference("prefVersion").getSummary());
        assertEquals("Portland 911 Incidents", fragment.findPreference("prefFeed").getSummary());

        // Row 4 opens the legal notices dialog.
        clickRow(fragment.getListView(), 4);
        assertEquals("Legal Notices", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
