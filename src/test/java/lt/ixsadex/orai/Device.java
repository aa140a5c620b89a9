package lt.ixsadex.orai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lt.ixsadex.orai.activities.MainActivity;
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.controllers.DataController;
import lt.ixsadex.orai.fragments.ScreenSlidePageFragment;
import lt.ixsadex.orai.server.StandInServer;

/**
 * Plays the device's part in the tests: a fresh app for each test, the stand-in services, and the
 * main thread run until something has happened.
 */
public final class Device {

    /**
     * Static, so the server outlives a single test. stopServices ends it.
     */
    private static HttpServer services;

    private Device() {
    }

    /** Drops the app's singleton of an earlier test, as a new process would. */
    public static void freshApp() throws ReflectiveOperationException {
        // Reads AppController's private static field by the name "appController". A rename there
        // fails here at run time.
        Field appController = AppController.class.getDeclaredField("appController");
        appController.setAccessible(true);
        appController.set(null, null);
    }

    /** A fresh app whose services are running: its data controller. */
    public static DataController freshAppWithServices() throws Exception {
        freshApp();
        startServices();
        return AppController.getInstance(RuntimeEnvironment.getApplication()).getDataController();
    }

    /** The main screen's page at a position, once the pager has made it. */
    public static ScreenSlidePageFragment page(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // This is the tag a FragmentPagerAdapter gives its pages. The result is null until the
        // pager has made the page.
        return (ScreenSlidePageFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    public static void startServices() throws IOException {
        if (services == null) {
            try {
                services = new StandInServer(Paths.get("stubs/server/places.tsv")).start(StandInServer.DEFAULT_PORT);
            } catch (BindException alreadyRunning) {
                // started by a test of another sandbox
            }
        }
    }

    public static void stopServices() {
        if (services != null) {
            services.stop(0);
            services = null;
        }
    }

    /** Runs the main thread until the condition holds; fails after twenty seconds. */
    public static void runUntil(BooleanSupplier condition) {
        // Twenty seconds; each pass runs at least 10 ms, so at most about 2000 passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            run(10);
        }
    }

    /** Runs the main thread for a while. */
    public static void run(long millis) {
        try {
            // The sleep gives server threads real time to post their results. The looper clock
            // then moves the same amount, so delayed messages come due.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
