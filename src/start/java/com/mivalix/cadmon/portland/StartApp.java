/*
 * Runs the app end to end from a main method. It starts a Python feed server as a child process on
 * a fixed local port and waits for that port to accept connections. It then runs the nested Device
 * class through JUnit under Robolectric. Device points the app's feed endpoint preference at the
 * local server, starts MainActivity and triggers the toolbar refresh. It steps the main looper
 * until the swipe spinner stops, then prints the title, subtitle, visible rows and drawer badges,
 * and draws the screen to a PNG. The server is destroyed in a finally block, and the process exit
 * code reports whether any test failed.
 */
package com.mivalix.cadmon.portland;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.mivalix.cadmon.portland.view.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

import app.util.AppUtils;

/**
 * Starts the app here: the feed stand-in (stubs/feed) on 127.0.0.1, then the launcher activity under
 * Robolectric, which plays the device. It refreshes the feed once, prints what the main screen shows
 * and saves target/main-screen.png.
 */
public final class StartApp {
    /**
     * Must match the port passed to the server script and the endpoint URL Device stores; both are
     * built from this constant.
     */
    private static final int PORT = 8911;

    public static void main(String[] args) throws Exception {
        // The script and feed paths are relative, so this only works when run from a directory one
        // level below the stubs folder. inheritIO sends the server's output to this console.
        Process server = new ProcessBuilder("python3", "../stubs/feed/serve.py", "../stubs/feed/sample-feed.xml",
                String.valueOf(PORT)).inheritIO().start();
        int failures = 0;
        try {
            // Tries 50 times at 100 ms intervals, about five seconds. If the port never opens it
            // returns silently and the tests run anyway, failing at fetch time.
            waitForPort();
            // JUnitCore honours Device's RunWith annotation, so the Robolectric runner and its
            // Config and GraphicsMode apply.
            for (Failure failure : JUnitCore.runClasses(Device.class).getFailures()) {
                System.err.println(failure.getTrace());
                failures++;
            }
        } finally {
            server.destroy();
        }
        // Exit status 0 only when no failure was collected, so a calling script can tell success
        // from failure.
        System.exit(failures == 0 ? 0 : 1);
    }

    private static void waitForPort() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // A successful connect means the server is listening; try-with-resources closes the
            // probe socket at once.
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
    }

    /**
     * The qualifiers give a 360 by 640 dp screen at xhdpi, and NATIVE graphics makes draw()
     * produce real pixels for the PNG.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        @Test
        public void start() throws Exception {
            // Stored before the activity is built, since the repository reads this preference each
            // time it fetches.
            AppUtils.Companion.setPreference(RuntimeEnvironment.getApplication(), "cadmonPrefs", "prefFeedEndpoint",
                    "http://127.0.0.1:" + PORT + "/");
            // What Android does at start and Robolectric doesn't: the manifest's providers (WorkManager's).
            Robolectric.setupContentProvider(InitializationProvider.class, "com.mivalix.cadmon.portland.androidx-startup");
            // setup() drives the activity through create, start, resume and a first layout.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            MenuItem refresh = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar))
                    .getMenu().findItem(R.id.menu_choose_feed);
            // Selecting the menu_choose_feed item starts the feed refresh.
            activity.onOptionsItemSelected(refresh);
            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
            // Polls for at most 30 seconds of wall time. Each pass advances the paused main looper
            // 100 ms and sleeps 100 ms of real time so background threads can finish the fetch.
            for (long end = System.nanoTime() + Duration.ofSeconds(30).toNanos(); swipe.isRefreshing()
                    && System.nanoTime() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            // Runs whatever was posted to the main thread as the refresh ended, so the printed
            // views are current.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Title:    " + activity.getSupportActionBar().getTitle());
            System.out.println("Subtitle: " + activity.getSupportActionBar().getSubtitle());
            RecyclerView list = activity.findViewById(R.id.incidentList);
            // getChildCount counts only rows laid out on the 640 dp screen, not every incident in
            // the adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println("Row:      " + ((TextView) row.findViewById(R.id.titleTextView)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.timeTextView)).getText());
            }
            NavigationView drawer = activity.findViewById(R.id.navigation_view);
            for (int i = 0; i < drawer.getMenu().size(); i++) {
                MenuItem item = drawer.getMenu().getItem(i);
                // Only visible drawer items whose action view is a TextView carry a count badge,
                // so the rest are skipped.
                if (item.isVisible() && item.getActionView() instanceof TextView) {
                    System.out.println("Badge:    " + item.getTitle() + " " + ((TextView) item.getActionView()).getText());
                }
            }
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour for the
            // PNG.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen:   app/target/main-screen.png");
        }
    }
}
