/*
 * Tests for DataHelper covering service time parsing, the choice of hourly and period forecasts
 * relative to the current hour in Europe/Vilnius, condition image, icon and text lookup, and
 * temperature range text. The fixtures are built from the real clock. For that reason the expected
 * selections are recomputed with java.time next to the code under test rather than hard-coded.
 */
package lt.ixsadex.orai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.objects.ForecastPeriod;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    private static final ZoneId VILNIUS = ZoneId.of("Europe/Vilnius");
    /**
     * The current hour and today's midnight, both taken once when the test object is built.
     */
    private final ZonedDateTime hour = ZonedDateTime.now(VILNIUS).truncatedTo(ChronoUnit.HOURS);
    private final ZonedDateTime today = hour.truncatedTo(ChronoUnit.DAYS);

    /** Hourly entries from an hour ago to three days on, one of them without a condition. */
    private ArrayList<ForecastObject> hours() {
        ArrayList<ForecastObject> list = new ArrayList<>();
        // 73 entries from h = -1 to h = 71. The entry at h = 2 is marked N/A, giving each filter a
        // missing condition to handle.
        for (int h = -1; h < 72; h++) {
            ForecastObject object = new ForecastObject();
            object.currentTime = hour.plusHours(h).toInstant().toEpochMilli();
            object.condition = h == 2 ? "N/A" : "giedra";
            list.add(object);
        }
        return list;
    }

    private static List<Long> times(List<ForecastObject> list) {
        List<Long> times = new ArrayList<>();
        for (ForecastObject object : list) {
            times.add(object.currentTime);
        }
        return times;
    }

    /** The entries of a day, java.time's way; today's only after the current hour, keeping N/A. */
    private List<Long> expected(int dayOffset) {
        List<Long> times = new ArrayList<>();
        for (ForecastObject object : hours()) {
            ZonedDateTime time = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(object.currentTime), VILNIUS);
            // Compares calendar dates in Vilnius time, so entries after midnight count toward the
            // next day.
            boolean day = time.toLocalDate().equals(hour.toLocalDate().plusDays(dayOffset));
            boolean today = dayOffset == 0;
            // Today keeps only hours strictly after the current one, N/A included. Other days keep
            // every hour except N/A ones. At 22:00, for example, today's list holds just 23:00.
            if (day && (today ? time.isAfter(hour) : !object.condition.equals("N/A"))) {
                times.add(object.currentTime);
            }
        }
        return times;
    }

    @Test
    public void readsServiceTimesWithOffsetOrZ() throws ParseException {
        // 12:00 at +02:00 and 10:00Z are the same instant, so both strings must give these millis.
        long expected = ZonedDateTime.of(2026, 12, 13, 10, 0, 0, 0, ZoneId.of("UTC")).toInstant().toEpochMilli();
        assertEquals(expected, DataHelper.timeToMilis("2026-12-13T12:00:00+02:00"));
        assertEquals(expected, DataHelper.timeToMilis("2026-12-13T10:00:00Z"));
        try {
            DataHelper.timeToMilis("2026-12-13");
            fail("a date without a time is no service time");
        } catch (ParseException expectedException) {
            // A date with no time part is rejected at offset 0.
            assertEquals(0, expectedException.getErrorOffset());
        }
    }

    @Test
    public void choosesTheHoursOfNowAndOfEachDay() {
        ArrayList<ForecastObject> list = hours();
        // The current forecast is the entry one hour ahead (h = 1), not the one for the current
        // hour.
        assertEquals(hour.plusHours(1).toInstant().toEpochMilli(), DataHelper.getCurrentForecastData(list).currentTime);
        List<Long> fromNow = times(DataHelper.getHourlyDataFromCurrentHour(list));
        assertEquals(hour.toInstant().toEpochMilli(), (long) fromNow.get(0));
        // It starts at the current hour, where 72 entries run from h = 0 to h = 71, yet 71 are
        // expected, so one of them is left out.
        assertEquals(71, fromNow.size());
        assertEquals(expected(0), times(DataHelper.getTodayHourlyData(list)));
        assertEquals(expected(1), times(DataHelper.getTommorowsForecast(list)));
        assertEquals(expected(2), times(DataHelper.getTwoDaysFromTodayForecast(list)));
    }

    @Test
    public void choosesTodaysPeriodsFromThreeHoursBackAndTomorrows() {
        ArrayList<ForecastPeriod> periods = new ArrayList<>();
        for (int p = 0; p < 12; p++) {
            ForecastPeriod period = new ForecastPeriod();
            // Four periods a day for three days, starting at 0, 6, 12 and 18. p / 4 picks the day
            // and p % 4 picks the slot, so p = 5 is tomorrow at 06:00.
            period.currentTime = today.plusDays(p / 4).withHour(6 * (p % 4)).toInstant().toEpochMilli();
            periods.add(period);
        }
        int todays = 0;
        for (int start = 0; start < 24; start += 6) {
            // Today keeps periods starting after three hours before now. At 14:00 the limit is 11,
            // so the 12 and 18 periods remain and the sublist is (2, 4); at 02:00 the limit is -1
            // and all four remain.
            if (start > hour.getHour() - 3) {
                todays++;
            }
        }
        assertEquals(periods.subList(4 - todays, 4), DataHelper.getDayForecast(periods, true));
        // false selects tomorrow's four periods.
        assertEquals(periods.subList(4, 8), DataHelper.getDayForecast(periods, false));
    }

    @Test
    public void theNightCodeOfIntermittentLightSnowHasTheSnowImageIconAndText() {
        Context app = RuntimeEnvironment.getApplication();
        String code = "protarpiais_nedidelis_sniegas_n";
        // A night code ending in "_n" maps to the drawable ending in "_2", both for the image and
        // for the icon id.
        assertEquals(R.drawable.protarpiais_nedidelis_sniegas_2,
                shadowOf(DataHelper.getConditionImage(code, app)).getCreatedFromResId());
        assertEquals(R.drawable.protarpiais_nedidelis_sniegas_2, DataHelper.getIconId(code, app));
        // The text is the same for night and day.
        assertEquals("Protarpiais nedidelis sniegas", DataHelper.getConditionText(code, app));
        assertEquals(R.drawable.protarpiais_nedidelis_lietus_2, DataHelper.getIconId("protarpiais_nedidelis_lietus_n", app));
    }

    @Test
    public void writesTemperatureRangesWithSignsAndPadding() {
        // Single digits are written as the sign plus two spaces, and two-digit numbers as the sign
        // alone.
        assertEquals("+  5°C .. +12°C", DataHelper.getTemperatureChangeStr(5, 12));
        // Zero has no sign and is written with four leading spaces.
        assertEquals("-  3°C ..     0°C", DataHelper.getTemperatureChangeStr(-3, 0));
        assertEquals("-15°C .. -  9°C", DataHelper.getTemperatureChangeStr(-15, -9));
    }
}
