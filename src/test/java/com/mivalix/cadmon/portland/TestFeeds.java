package com.mivalix.cadmon.portland;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.map.CadmonMapFragment;
import app.util.AppUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.RuntimeEnvironment;
import repository.IncidentRepository;

/** Shared test setup: the sample feed served on 127.0.0.1, WorkManager for tests, a fresh map fragment. */
public final class TestFeeds {
    private TestFeeds() {
    }

    /** stubs/feed/sample-feed.xml, the feed stand-in's sample (12 incidents). */
    public static String sampleFeed() throws Exception {
        return new String(Files.readAllBytes(Paths.get("../stubs/feed/sample-feed.xml")), StandardCharsets.UTF_8);
    }

    /** Points the app at the server, initialises WorkManager and forgets the last test's map fragment. */
    public static Context setUp(MockWebServer server) {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.Companion.setPreference(context, "cadmonPrefs", "prefFeedEndpoint", server.url("/").toString());
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CadmonMapFragment.setInstanceRef(null);
        return context;
    }

    /** Stores the feed's incidents as a fetch would, so the next screen starts with them. */
    public static void seed(Context context, MockWebServer server, String feed) {
        server.enqueue(new MockResponse().setBody(feed));
        IncidentRepository.Companion.getInstance(context).getIncidents(0, 100);
    }
}
