package lt.ixsadex.orai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.R;
import lt.ixsadex.orai.fragments.OneFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarActivityTest {

    private ActivityController<RadarActivity> controller;
    private RadarActivity radar;

    @Before
    public void setUp() throws Exception {
        Device.freshApp();
        Device.startServices();
        controller = Robolectric.buildActivity(RadarActivity.class).setup();
        radar = controller.get();
        Device.runUntil(() -> radar.findViewById(R.id.imageHour) != null);
    }

    /** The image loader is one per process: downloads of an earlier test must not run on into the next. */
    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private String shown() {
        return ((TextView) radar.findViewById(R.id.imageDate)).getText() + " "
                + ((TextView) radar.findViewById(R.id.imageHour)).getText();
    }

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
        String now = ZonedDateTime.now(ZoneId.of("Europe/Vilnius")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00:00"));
        assertEquals(now, shown());
        assertEquals(now, times().getItemAtPosition(0));
        ImageView map = (ImageView) page(0).getView().findViewById(R.id.imgFragmentView);
        Device.runUntil(() -> map.getDrawable() != null);

        ((Spinner) radar.findViewById(R.id.radar_dropdown)).setSelection(4);
        Device.run(100);
        assertEquals(4, radar.viewPager.getCurrentItem());
        assertEquals(12, times().getCount());
        assertEquals(times().getItemAtPosition(11), shown());
    }

    @Test
    public void aForecastMapOpensAtThisHourAndTheRadarAtItsLatestFrameWithTheSeekBarInStep() {
        SeekBar seekBar = (SeekBar) radar.findViewById(R.id.radarasSeekBar);
        String thisHour = shown();
        radar.viewPager.setCurrentItem(1);
        assertEquals(thisHour, shown());
        assertEquals(0, seekBar.getProgress());
        radar.viewPager.setCurrentItem(4);
        assertEquals(times().getItemAtPosition(11), shown());
        assertEquals(11, seekBar.getProgress());
        ((Spinner) radar.findViewById(R.id.radar_dropdown)).setSelection(2);
        Device.run(100);
        assertEquals(thisHour, shown());
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void shiftsTheForecastFramesToStartAtTheCurrentHour() {
        ZonedDateTime hour = ZonedDateTime.now(ZoneId.of("Europe/Vilnius")).truncatedTo(ChronoUnit.HOURS);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        assertTrue(times().getCount() > 24);
        for (int i = 0; i < times().getCount(); i++) {
            assertEquals(format.format(hour.plusHours(i)), times().getItemAtPosition(i));
        }
    }

    @Test
    public void stepsThroughTheFramesWrappingAtTheEndsAndClampsTheSeekBar() {
        int count = times().getCount();
        radar.findViewById(R.id.radarasPrevButton).performClick();
        assertEquals(times().getItemAtPosition(count - 1), shown());
        radar.findViewById(R.id.radarasNextButton).performClick();
        assertEquals(times().getItemAtPosition(0), shown());
        radar.findViewById(R.id.radarasNextButton).performClick();
        assertEquals(times().getItemAtPosition(1), shown());
        ((SeekBar) radar.findViewById(R.id.radarasSeekBar)).setProgress(count);
        assertEquals(times().getItemAtPosition(count - 1), shown());
        ((SeekBar) radar.findViewById(R.id.radarasSeekBar)).setProgress(3);
        assertEquals(times().getItemAtPosition(3), shown());
    }

    @Test
    public void theLegendOpensItsPopupWhichClosesWithItsButton() {
        page(0).getView().findViewById(R.id.imgLegendView).performClick();
        Dialog legend = ShadowDialog.getLatestDialog();
        assertTrue(legend.isShowing());
        legend.findViewById(R.id.info_dialog_close).performClick();
        assertFalse(legend.isShowing());
    }

    @Test
    public void playStepsThroughTheFramesUntilPaused() {
        View play = radar.findViewById(R.id.radarasPlayButton);
        play.performClick();
        Device.runUntil(() -> shown().equals(times().getItemAtPosition(1)));
        play.performClick();
        String paused = shown();
        Device.run(2500);
        assertEquals(paused, shown());
    }

    @Test
    public void turningTheDeviceKeepsTheMapTheFrameAndTheSpeed() {
        ((Spinner) radar.findViewById(R.id.radar_dropdown)).setSelection(1);
        Device.run(100);
        radar.findViewById(R.id.radarasNextButton).performClick();
        radar.findViewById(R.id.radarasSpeedUpButton).performClick();
        String frame = shown();
        RuntimeEnvironment.setQualifiers("+land");
        radar = controller.recreate().get();
        Device.run(100);
        assertEquals(1, radar.viewPager.getCurrentItem());
        assertEquals(frame, shown());
        assertEquals("2x", ((TextView) radar.findViewById(R.id.radarasSpeedIndicator)).getText().toString());
    }
}
