package lt.ixsadex.orai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import lt.ixsadex.orai.activities.MainActivity;
import lt.ixsadex.orai.server.StandInServer;

/**
 * Starts the app on Robolectric, its host here, the way a device would: the stand-in services run,
 * the location permission is granted and the device reports a fix near Kaunas. After the app has
 * run for a while, the screen is written to target/screen.png. This is no test; the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        HttpServer services = new StandInServer(Paths.get("stubs/server/places.tsv")).start(StandInServer.DEFAULT_PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Granted before the activity is set up, so the permission is already in place at the
            // activity's first lifecycle step.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            run(2000);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(54.90);
            fix.setLongitude(23.92);
            fix.setTime(System.currentTimeMillis());
            // The fix goes through the shadow of the activity's own location service and reaches
            // the listeners registered on it.
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            run(6000);
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The screen is in target/screen.png");
        } finally {
            services.stop(0);
        }
    }

    /** Lets the app's main thread run for the given time, as a device would. */
    private static void run(long millis) throws InterruptedException {
        // Works in wall time. Each pass moves the looper clock 20 ms and then sleeps 20 ms, so
        // 2000 ms means at most about 100 passes. Replies from the server threads get real time to
        // arrive.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
