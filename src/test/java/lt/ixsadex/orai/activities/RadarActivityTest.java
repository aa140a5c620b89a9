/*
 * Robolectric tests of the map screen, which pages through map fragments, lists the frame times of
 * the selected map, and steps, plays and seeks through those frames. setUp builds one
 * RadarActivity against the running services and waits for its hour label, and tearDown destroys
 * the shared ImageLoader. Frames are compared as the shown date and hour joined by a space against
 * the items of the times list, with times computed in the Europe/Vilnius zone. Some tests replace
 * the activity with a newly built or recreated one.
 */
package lt.ixsadex.orai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.R;
import lt.ixsadex.orai.fragments.OneFragment;
import lt.ixsadex.orai.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarActivityTest {

    /**
     * Kept so tests can pause, destroy or recreate the activity built in setUp.
     */
    private ActivityController<RadarActivity> controller;
    /**
     * Replaced in some tests by a newer instance; shown, page and times all read whichever one is
     * current.
     */
    private RadarActivity radar;

    @Before
    public void setUp() throws Exception {
        Device.freshApp();
        Device.startServices();
        controller = Robolectric.buildActivity(RadarActivity.class).setup();
        radar = controller.get();
        // The tests read the hour label through shown, so they wait until it exists.
        Device.runUntil(() -> radar.findViewById(R.id.imageHour) != null);
    }

    /** The image loader is one per process: downloads of an earlier test must not run on into the next. */
    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private String shown() {
        return shown(radar);
    }

    /**
     * Joins the date and hour labels with a space; the tests expect the result to equal a
     * times-list item in yyyy-MM-dd HH:mm:ss form.
     */
    private static String shown(RadarActivity activity) {
        return ((TextView) activity.findViewById(R.id.imageDate)).getText() + " "
                + ((TextView) activity.findViewById(R.id.imageHour)).getText();
    }

    /**
     * Looks for an attached map fragment with the given number and returns null when none is
     * attached with that number.
     */
    private OneFragment page(int number) {
        for (Fragment fragment : radar.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OneFragment && ((OneFragment) fragment).getFragmentNum() == number) {
                return (OneFragment) fragment;
            }
        }
        return null;
    }

    private ListView times() {
        return (ListView) radar.findViewById(R.id.radarasListView);
    }

    @Test
    public void showsTheTemperatureMapOfTheCurrentHourFromTheService() {
        // The current hour in Vilnius with minutes and seconds written as zeros, which is expected
        // as the first frame's label.
        String now = ZonedDateTime.now(ZoneId.of("Europe/Vilnius")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00:00"));
        assertEquals(now, shown());
        assertEquals(now, times().getItemAtPosition(0));
        ImageView map = (ImageView) page(0).getView().findViewById(R.id.imgFragmentView);
        // The map image of page 0 arrives asynchronously, so its drawable is awaited.
        Device.runUntil(() -> map.getDrawable() != null);

        ((Spinner) radar.findViewById(R.id.radar_dropdown)).setSelection(4);
        // After choosing the fifth dropdown entry, the pager is on page 4, which has 12 frames and
        // opens at the last one, index 11.
        Device.run(100);
        assertEquals(4, radar.viewPager.getCurrentItem());
        assertEquals(12, times().getCount());
        assertEquals(times().getItemAtPosition(11), shown());
    }

    @Test
    public void aForecastMapOpensAtThisHourAndTheRadarAtItsLatestFrameWithTheSeekBarInStep() {
        // The seek bar must follow the frame: page 1 opens at the current hour with progress 0,
        // and page 4 opens at its last frame with progress 11.
        SeekBar seekBar = (SeekBar) radar.findViewById(R.id.radarasSeekBar);
        String thisHour = shown();
        radar.viewPager.setCurrentItem(1);
        assertEquals(thisHour, shown());
        assertEquals(0, seekBar.getProgress());
        radar.viewPager.setCurrentItem(4);
        assertEquals(times().getItemAtPosition(11), shown());
        assertEquals(11, seekBar.getProgress());
        ((Spinner) radar.findViewById(R.id.radar_dropdown)).setSelection(2);
        // Choosing page 2 from the dropdown opens at the current hour again, with progress 0.
        Device.run(100);
        assertEquals(thisHour, shown());
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void shiftsTheForecastFramesToStartAtTheCurrentHour() {
        // Truncated to the hour, so frame i must read the current hour plus i hours; for i = 3
        // that is three hours later, at minute zero.
        ZonedDateTime hour = ZonedDateTime.now(ZoneId.of("Europe/Vilnius")).truncatedTo(ChronoUnit.HOURS);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // More than 24 frames are required, so the check spans more than a day.
        assertTrue(times().getCount() > 24);
        for (int i = 0; i < times().getCount(); i++) {
            assertEquals(format.format(hour.plusHours(i)), times().getItemAtPosition(i));
        }
    }

    @Test
    public void stepsThroughTheFramesWrappingAtTheEndsAndClampsTheSeekBar() {
        int count = times().getCount();
        // From frame 0, previous wraps to the last frame, and next then wraps back to frame 0.
        radar.findViewById(R.id.radarasPrevButton).performClick();
        assertEquals(times().getItemAtPosition(count - 1), shown());
        radar.findViewById(R.id.radarasNextButton).performClick();
        assertEquals(times().getItemAtPosition(0), shown());
        radar.findViewById(R.id.radarasNextButton).performClick();
        assertEquals(times().getItemAtPosition(1), shown());
        ((SeekBar) radar.findViewById(R.id.radarasSeekBar)).setProgress(count);
        // Setting progress to count, one past the last index, shows frame count − 1, so the
        // position is clamped.
        assertEquals(times().getItemAtPosition(count - 1), shown());
        ((SeekBar) radar.findViewById(R.id.radarasSeekBar)).setProgress(3);
        assertEquals(times().getItemAtPosition(3), shown());
    }

    @Test
    public void theLegendOpensItsPopupWhichClosesWithItsButton() {
        page(0).getView().findViewById(R.id.imgLegendView).performClick();
        // The legend is the dialog shown last.
        Dialog legend = ShadowDialog.getLatestDialog();
        assertTrue(legend.isShowing());
        legend.findViewById(R.id.info_dialog_close).performClick();
        assertFalse(legend.isShowing());
    }

    @Test
    public void playStepsThroughTheFramesUntilPaused() {
        View play = radar.findViewById(R.id.radarasPlayButton);
        play.performClick();
        // Play must reach frame 1; after a pause, 2.5 s more must not change the frame.
        Device.runUntil(() -> shown().equals(times().getItemAtPosition(1)));
        play.performClick();
        String paused = shown();
        Device.run(2500);
        assertEquals(paused, shown());

        // Playing again and then destroying the activity must also stop the stepping.
        play.performClick();
        controller.pause().stop().destroy();
        String closed = shown();
        Device.run(2500);
        assertEquals(closed, shown());
    }

    @Test
    public void withoutNetworkTheMapsCloseWithoutFetching() {
        // The network is cleared through the first activity's manager, and the activity built next
        // must see it as gone.
        ConnectivityManager connectivity = (ConnectivityManager) radar.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RadarActivity offline = Robolectric.buildActivity(RadarActivity.class).setup().get();
        // The offline activity finishes at once, and no hour label appears even after 2 s.
        assertTrue(offline.isFinishing());
        Device.run(2000);
        assertNull(offline.findViewById(R.id.imageHour));
    }

    /** A map service whose precipitation layer has eight steps fewer than the others, forwarded to the stand-in. */
    @Test
    public void aForecastLayerWithFewerStepsKeepsEveryMap() throws Exception {
        // Listens on the loopback address; port 0 lets the system pick a free port.
        HttpServer shorter = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        shorter.createContext("/mapsfree", exchange -> {
            // Each request is passed on, with its raw query, to the server at
            // StandInServer.DEFAULT_PORT.
            URLConnection standIn = new URL("http://localhost:" + StandInServer.DEFAULT_PORT + "/mapsfree?" + exchange.getRequestURI().getRawQuery()).openConnection();
            byte[] body;
            try (InputStream in = standIn.getInputStream()) {
                body = in.readAllBytes();
            }
            // Only XML replies are rewritten: the regex keeps the NP2_debesuotumas_krituliai text
            // up to PT39H and drops the rest of that text up to the next tag, which is how that
            // layer loses eight steps.
            if (standIn.getContentType().startsWith("text/xml")) {
                body = new String(body, StandardCharsets.UTF_8).replaceFirst("(NP2_debesuotumas_krituliai.*?PT39H)[^<]*", "$1").getBytes(StandardCharsets.UTF_8);
            }
            // The content length is that of the rewritten body, not the one received.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        shorter.start();
        // Setting http.proxyPort to this server's port is how the new activity's requests reach
        // it; the finally block sets it back to StandInServer.DEFAULT_PORT and stops the server
        // even if an assertion fails.
        System.setProperty("http.proxyPort", String.valueOf(shorter.getAddress().getPort()));
        try {
            String thisHour = shown();
            radar = Robolectric.buildActivity(RadarActivity.class).setup().get();
            Device.runUntil(() -> radar.findViewById(R.id.imageHour) != null);
            assertEquals(thisHour, shown());
            int temperatureFrames = times().getCount();
            radar.viewPager.setCurrentItem(1);
            assertEquals(thisHour, shown());
            // The precipitation page lists eight frames fewer than the temperature page and still
            // opens at the current hour.
            assertEquals(temperatureFrames - 8, times().getCount());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(StandInServer.DEFAULT_PORT));
            shorter.stop(0);
        }
    }

    @Test
    public void turningTheDeviceKeepsTheMapTheFrameAndTheSpeed() {
        String thisHour = shown();
        // A paused executor holds AsyncTask work, so the activity can be recreated before its
        // download runs; runAll then releases that work.
        PausedExecutorService download = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(download);
        // recreate right after setup rebuilds the activity while its download is still held.
        RadarActivity turnedEarly = Robolectric.buildActivity(RadarActivity.class).setup().recreate().get();
        download.runAll();
        Device.runUntil(() -> turnedEarly.findViewById(R.id.imageHour) != null);
        // The recreated activity still ends up at the current hour.
        assertEquals(thisHour, shown(turnedEarly));

        ((Spinner) radar.findViewById(R.id.radar_dropdown)).setSelection(1);
        // On page 1, one step forward and one speed-up; after turning the device, the page, the
        // frame and a 2x speed must all be kept.
        Device.run(100);
        radar.findViewById(R.id.radarasNextButton).performClick();
        radar.findViewById(R.id.radarasSpeedUpButton).performClick();
        String frame = shown();
        // The +land qualifier switches the configuration to landscape before the controller
        // recreates the activity.
        RuntimeEnvironment.setQualifiers("+land");
        radar = controller.recreate().get();
        Device.run(100);
        assertEquals(1, radar.viewPager.getCurrentItem());
        assertEquals(frame, shown());
        assertEquals("2x", ((TextView) radar.findViewById(R.id.radarasSpeedIndicator)).getText().toString());
    }
}
