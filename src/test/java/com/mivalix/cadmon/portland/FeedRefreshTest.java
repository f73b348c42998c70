/*
 * Tests the feed refresh through MainActivity, DownloadWorker and IncidentRepository, with
 * MockWebServer answering each fetch. TestFeeds.setUp supplies the context and seed stores a first
 * feed, so each test starts with stored incidents. The first test holds the WorkManager executor
 * so it can check the spinner while the worker is queued. It then checks the list, badges,
 * subtitle and stored preference. Other tests check the unchanged and failed paths, the worker's
 * request-code rule and the entry-to-incident mapping. restartRepository drops the singleton so
 * the next getInstance reloads from the JSON file.
 */
package com.mivalix.cadmon.portland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.navigation.NavigationView;
import com.mivalix.cadmon.portland.common.DownloadWorker;
import com.mivalix.cadmon.portland.model.webdata.Incident;
import com.mivalix.cadmon.portland.view.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;

import app.util.AppUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import repository.IncidentRepository;

/** Job 2: refreshing the feed, and the worker and repository rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class FeedRefreshTest {
    /**
     * The updated value of TestFeeds.sampleFeed; a refresh copies it into the subtitle and the
     * prefLastUpdated preference.
     */
    private static final String SAMPLE_UPDATED = "2026-12-17T09:45:00-08:00";

    /**
     * As a Rule the server is started before and shut down after each test.
     */
    @Rule
    public MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() {
        context = TestFeeds.setUp(server);
    }

    @Test
    public void toolbarRefreshShowsNewFeedInListBadgesAndSubtitle() throws Exception {
        // Seeds one fire entry, so the list starts with a single row.
        TestFeeds.seed(context, server, feed(entry("F1", "FIRE at 1 SE MAIN ST, PORT", "45.5 -122.6", "<p>fire</p>")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        assertEquals(1, rowCount(activity));

        // As on a device, the worker runs on its own thread after the screen has seen the work start.
        ArrayDeque<Runnable> workerThread = new ArrayDeque<>();
        // The executor only queues tasks in the deque, so the worker runs when the test says and
        // not at enqueue time.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(workerThread::add).build());
        server.enqueue(new MockResponse().setBody(TestFeeds.sampleFeed()));
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_choose_feed));
        idle();
        // The spinner is already showing while the work sits queued.
        assertTrue(swipe.isRefreshing());
        // remove() throws if nothing was queued, so this also proves the refresh enqueued work.
        workerThread.remove().run();
        idle();

        assertEquals(10, rowCount(activity)); // prefFeedMaxRecords defaults to "10" of the 12
        assertEquals("ALARM at 1200 SW MORRISON ST, PORT", rowTitle(activity, 0));
        // Two alarm entries fall within the ten kept records.
        assertEquals("2", badge(activity, R.id.nav_alarm));
        assertEquals("10", badge(activity, R.id.nav_all_alerts));
        // No kept incident has the elevator category, so its drawer item is hidden.
        assertFalse(drawer(activity).getMenu().findItem(R.id.nav_elevator).isVisible());
        assertEquals(SAMPLE_UPDATED, activity.getSupportActionBar().getSubtitle().toString());
        assertEquals(SAMPLE_UPDATED, AppUtils.Companion.getPreference(context, "cadmonPrefs", "prefLastUpdated", ""));
        // A successful refresh with a new updated value shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void unchangedOrFailedFetchKeepsTheStoredIncidents() throws Exception {
        TestFeeds.seed(context, server, TestFeeds.sampleFeed());
        // Stores the same updated value the next fetch returns, so the refresh sees no change.
        AppUtils.Companion.setPreference(context, "cadmonPrefs", "prefLastUpdated", SAMPLE_UPDATED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);

        server.enqueue(new MockResponse().setBody(TestFeeds.sampleFeed()));
        // The first of three refresh paths: swipe, then the drawer's feed item below.
        activity.onFeedRefresh(swipe); // what the list's swipe calls
        idle();
        assertEquals("No updates", ShadowToast.getTextOfLatestToast());

        MockResponse[] failures = {new MockResponse().setResponseCode(500),
                new MockResponse().setBody("<feed><updated>x</updated><entry><id>1</id>")}; // 500, then a cut-off feed
        for (MockResponse failure : failures) {
            ShadowToast.reset();
            server.enqueue(failure);
            // Picking the drawer's feed item starts a refresh like the toolbar and swipe.
            drawer(activity).getMenu().performIdentifierAction(R.id.nav_feed, 0);
            idle();
            assertEquals("Unable to retrieve feed", ShadowToast.getTextOfLatestToast());
            assertFalse(swipe.isRefreshing());
        }
        assertEquals(4, server.getRequestCount()); // the seed's fetch, then three refreshes
        // Any non-empty fetch is saved, so the unchanged fetch replaced the seed with its first 10
        // entries. The two failures returned empty lists and replaced nothing.
        assertEquals(10, rowCount(activity)); // as the unchanged feed left them
        assertEquals("2", badge(activity, R.id.nav_alarm));
        assertEquals(10, IncidentRepository.Companion.getInstance(context).getIncidents(context).size());
        restartRepository();
        // After the singleton is dropped, a new repository loads the same 10 from incidents.json.
        assertEquals(10, IncidentRepository.Companion.getInstance(context).getIncidents(context).size());
    }

    @Test
    public void workerFailsUnknownCodesAndKeepsMaxRecords() throws Exception {
        // Codes outside 0 to 3 are rejected.
        for (int code : new int[] {-1, 4}) {
            assertEquals(Result.failure(), work(code, 10));
        }
        // No request reached the server, so rejection happens before any fetch.
        assertEquals(0, server.getRequestCount());

        server.enqueue(new MockResponse().setBody(TestFeeds.sampleFeed()));
        Data output = new Data.Builder().putInt("REQUEST_CODE", 3).putString("KEY_FEED_UPDATED", SAMPLE_UPDATED).build();
        // maxRecords 3 makes the repository take only the first three feed entries.
        assertEquals(Result.success(output), work(3, 3));
        ArrayList<Incident> kept = IncidentRepository.Companion.getInstance(context).getIncidents(context);
        assertEquals(3, kept.size());
        // Index 2 is the third entry in feed order; nothing re-sorts the kept entries.
        assertEquals("MEDICAL at 1000 SW BROADWAY, PORT", kept.get(2).getTitle());
    }

    @Test
    public void entriesBecomeIncidentsThatSurviveARestart() throws Exception {
        // Two dt/dd pairs become data1's field names and values, and the href becomes the link.
        String details = "<dl><dt>Agency</dt><dd>Portland Police</dd><dt>Priority</dt><dd>4</dd></dl>"
                + "<a href=\"https://incidents.example.org/P1\">Details</a>";
        TestFeeds.seed(context, server, feed(entry("P1", "THEFT at 700 SW 5TH AVE, PORT", "45.5178 -122.6773", details),
                entry("P2", "TRAFFIC STOP at W BURNSIDE ST / NW 10TH AVE, PORT", "45.5230 -122.6814", "<p>none</p>")));
        ArrayList<Incident> fetched = IncidentRepository.Companion.getInstance(context).getIncidents(context);
        restartRepository();
        IncidentRepository repository = IncidentRepository.Companion.getInstance(context);
        // Every field must survive the JSON write and read for the reloaded list to equal the
        // fetched one.
        assertEquals(fetched, repository.getIncidents(context));

        Incident theft = repository.getIncidentByTextId("tag:test,2026:P1");
        assertEquals("THEFT at 700 SW 5TH AVE, PORT", theft.getTitle());
        assertEquals("THEFT", theft.getCategory());
        assertEquals("2026-12-17T09:00:00-08:00", theft.getPublished());
        // The description comes from the entry's summary, which entry() builds as the title plus
        // the bracketed id.
        assertEquals("THEFT at 700 SW 5TH AVE, PORT [#P1]", theft.getDescription());
        // The georss point is split on whitespace: the first part becomes lat and the second lng,
        // each kept as a string.
        assertEquals("45.5178,-122.6773", theft.getLat() + "," + theft.getLng());
        // The address is everything after the first " at " in the title, so a category containing
        // spaces stays out of it.
        assertEquals("700 SW 5TH AVE, PORT", theft.getAddress());
        assertEquals("Link: https://incidents.example.org/P1\nAgency: Portland Police\nPriority: 4\n",
                AppUtils.Companion.toDebugString(theft));

        Incident stop = repository.getIncidentByTextId("tag:test,2026:P2");
        assertEquals("TRAFFIC STOP", stop.getCategory());
        assertEquals("W BURNSIDE ST / NW 10TH AVE, PORT", stop.getAddress());
        // With no dl and no href, the link is empty and there are no field lines.
        assertEquals("Link: \n", AppUtils.Companion.toDebugString(stop));
        // An unknown text id returns null rather than throwing.
        assertNull(repository.getIncidentByTextId("tag:test,2026:P3"));
    }

    private Result work(int code, int maxRecords) {
        // Building a Worker directly and calling doWork runs it on the test thread, bypassing
        // WorkManager scheduling.
        return ((Worker) TestListenableWorkerBuilder.from(context, DownloadWorker.Companion.buildRequest(code, maxRecords))
                .build()).doWork();
    }

    /** As a new process would: the repository's one instance is gone and is loaded from storage. */
    private static void restartRepository() throws Exception {
        // Clearing the private static instance makes the next getInstance build a new repository,
        // whose field initializer reads the stored file.
        Field instance = IncidentRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String feed(String... entries) {
        return "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:georss=\"http://www.georss.org/georss\">"
                + "<updated>2026-12-17T09:00:00-08:00</updated>" + String.join("", entries) + "</feed>";
    }

    private static String entry(String id, String title, String point, String html) {
        // The title must contain " at "; otherwise indexOf returns -1 and substring throws.
        String category = title.substring(0, title.indexOf(" at "));
        return "<entry><id>tag:test,2026:" + id + "</id><title>" + title + "</title>"
                + "<updated>2026-12-17T09:00:00-08:00</updated><summary>" + title + " [#" + id + "]</summary>"
                + "<category label=\"" + category + "\" term=\"" + category + "\"/>"
                + "<published>2026-12-17T09:00:00-08:00</published><georss:point>" + point + "</georss:point>"
                + "<content type=\"html\">" + html.replace("&", "&amp;").replace("<", "&lt;") + "</content></entry>";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NavigationView drawer(MainActivity activity) {
        return activity.findViewById(R.id.navigation_view);
    }

    private static String badge(MainActivity activity, int id) {
        return ((TextView) drawer(activity).getMenu().findItem(id).getActionView()).getText().toString();
    }

    private static int rowCount(MainActivity activity) {
        // The adapter's item count covers every incident, unlike the RecyclerView's child count.
        return ((RecyclerView) activity.findViewById(R.id.incidentList)).getAdapter().getItemCount();
    }

    private static String rowTitle(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.incidentList);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so only on-screen
        // positions work.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.titleTextView)).getText().toString();
    }
}
