/*
 * Static helpers that turn parsed forecast data into what the screens show: timestamps, day and
 * hour labels, temperature ranges, wind arrows and condition icons or texts. There are no fields
 * and no shared state, so the methods can be called in any order. The time filters build a
 * Calendar for the current moment and one for each entry, mostly pinned to Europe/Vilnius, and
 * compare hour, day of year and year. Kept ForecastPeriod and ForecastObject entries are added to
 * new lists, but the filters that keep ForecastObject entries also set their dataType to 0, which
 * changes the caller's objects. The condition lookups compare the incoming condition code with
 * string resources, in a fixed order where the first match wins.
 */
package lt.ixsadex.orai.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.data.Constants;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.objects.ForecastPeriod;

/**
 * Holds only static methods and no instance state, so every call depends only on its arguments,
 * the Context passed in and the current clock.
 */
public class DataHelper {

    /**
     * Works out the vertical space left under the header by asking the WindowManager for the
     * default display's size and taking away the header height from the dimension resources.
     */
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // getDimension gives pixels already scaled for screen density; the cast drops the
        // fraction, so 168.75 becomes 168.
        int headerHeigth = (int) context.getResources().getDimension(R.dimen.header_height);
        Log.i("Debug", "Header height in px: " + headerHeigth);
        // Both values are in pixels, so the result is pixels too: a 1920-pixel-tall display with a
        // 168-pixel header gives 1752.
        return size.y - headerHeigth;
    }

    /**
     * Loads a drawable by resource id with the getDrawable overload that suits the running
     * platform level, so callers make no version checks of their own.
     */
    private static Drawable getDrawable(Resources res, int id) {
        // From API level 22 the overload that takes a Theme is called with a null theme. The two
        // lower branches make the same one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return res.getDrawable(id, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return res.getDrawable(id);
        } else {
            return res.getDrawable(id);
        }
    }


    /**
     * Turns a timestamp string with a time zone offset into epoch milliseconds. The input must be
     * laid out as yyyy-MM-ddTHH:mm:ss followed by "Z" or an offset like +03:00. A string that is
     * too short, or that does not fit the pattern, ends in a ParseException.
     */
    public static long timeToMilis(String date) throws ParseException {
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        // Turns a UTC "Z" suffix into an explicit "+00:00", so both suffix forms have the same
        // length and the offset colon always sits at the same index. The replace acts on every "Z"
        // in the string, not only the last one.
        date = date.replace("Z", "+00:00");
        try {
            // In "yyyy-MM-ddTHH:mm:ss+03:00" the characters at index 0 to 18 are the date and time
            // and index 19 is the sign, so the offset colon is at index 22. Cutting it out gives
            // "+0300". A string shorter than 23 characters makes substring throw, and that becomes
            // a ParseException at offset 0.
            date = date.substring(0, 22) + date.substring(23);  // to get rid of the ":"
        } catch (IndexOutOfBoundsException e) {
            throw new ParseException("Invalid length", 0);
        }
        // The Z letter in this pattern reads the offset as a sign and four digits, which is why
        // the colon has to be removed first. A new formatter is made on each call, so no
        // SimpleDateFormat instance is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        // The offset written in the text decides the parsed instant. The Vilnius time zone on the
        // calendar does not change getTimeInMillis, so the result is the same epoch value in any
        // zone. A failed parse throws ParseException to the caller.
        event.setTime(dateFormat.parse(date));
        return event.getTimeInMillis();
    }

    /**
     * Builds a two-line label: the full weekday name in the given locale, a line break, then the
     * month and day as digits. The first character is made upper case. The calendar here keeps the
     * device's default time zone, unlike the Vilnius-based helpers.
     */
    public static String getDayText(long millis, Locale locale) {
        // "EEEE" gives the full weekday name and "\n" goes into the output as a literal line
        // break, so a TextView shows the date under the day name.
        SimpleDateFormat formatedDate = new SimpleDateFormat("EEEE\nMM-dd",locale);
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(millis);
        String dateText = formatedDate.format(calendar.getTime());
        // Weekday names come in lower case in some locales. Making only the first character upper
        // case turns "pirmadienis" into "Pirmadienis" and leaves the rest, including the date
        // line, as it was.
        String firstLetter = dateText.substring(0, 1);
        return firstLetter.toUpperCase() + dateText.substring(1);

    }

    /**
     * Turns the whole-degree value into a plain decimal string with no sign or unit: 7 gives "7"
     * and -3 gives "-3".
     */
    public static String getTemperatureText(int temp) {
        return temp + "";
    }

    /**
     * Writes the speed, then the gust in brackets, then the units string with no space before it:
     * 5, 9 and " m/s" give "5 (9) m/s". Any space before the units has to be part of the units
     * argument.
     */
    public static String getWindSpeedWithWingGus(int speed, int gust, String units) {
        return speed + " (" + gust + ")" + units;
    }

    /**
     * Writes the value with Java's default double formatting, so 80.0 comes out as "80.0" and not
     * "80", followed by one space and the units.
     */
    public static String getHumidityText(double humidity, String units) {
        return humidity + " " + units;
    }

    /**
     * Keeps the periods whose start time falls in today's window (isToday) when today is true, or
     * on the next calendar day (isTommorow) otherwise. Kept periods stay in input order in a new
     * list, the input list is left as it was, and no period fields are changed.
     */
    public static ArrayList<ForecastPeriod> getDayForecast(ArrayList<ForecastPeriod> periodList, boolean today) {
        Calendar current = GregorianCalendar.getInstance();
        current.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        // The current time is read once before the loop, so every period is checked against the
        // same moment even if the loop runs across a minute or hour boundary.
        current.setTimeInMillis(System.currentTimeMillis());
        ArrayList<ForecastPeriod> todayForecast = new ArrayList<>();
        // One event Calendar is reused for every period to avoid an allocation per entry. Its
        // fields are refreshed by setTimeInMillis before each comparison.
        for (ForecastPeriod period : periodList) {
            event.setTimeInMillis(period.currentTime);
            if (today) {
                if (isToday(current, event)) {
                    todayForecast.add(period);
                }
            } else {
                if (isTommorow(current, event)) {
                    todayForecast.add(period);
                }
            }

        }
        return todayForecast;
    }


    /**
     * Keeps the entries that start in a later hour of the current day of year, strictly after the
     * current hour. At 14:30 Vilnius time, entries at 15:00 up to 23:00 of the same day are kept
     * and 14:00 is dropped. The year is not compared, only the day-of-year number.
     */
    public static ArrayList<ForecastObject> getTodayHourlyData(ArrayList<ForecastObject> list) {
        ArrayList<ForecastObject> hourly = new ArrayList<>();
        Calendar current = GregorianCalendar.getInstance();
        current.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        current.setTimeInMillis(System.currentTimeMillis());
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        int currentHour = current.get(Calendar.HOUR_OF_DAY);
        int days = current.get(Calendar.DAY_OF_YEAR);
        for (ForecastObject object : list) {
            event.setTimeInMillis(object.currentTime);
            // The negated condition skips an entry when its hour is not later than the current
            // hour or when its day of year differs. Tomorrow's entries are never kept, even in the
            // early hours.
            if (!(currentHour < event.get(Calendar.HOUR_OF_DAY) && days == event.get(Calendar.DAY_OF_YEAR))) {
                continue;
            }
            // Changes the caller's own object. Every kept entry is flagged with dataType 0 before
            // it is added.
            object.dataType = 0;
            hourly.add(object);
        }
        return hourly;
    }

    /**
     * Returns the first entry in list order that starts after the current hour. The list has to be
     * sorted by time for this to be the next upcoming entry, because the loop stops at the first
     * match. When nothing qualifies it returns null, and callers have to check for that.
     */
    public static ForecastObject getCurrentForecastData(ArrayList<ForecastObject> list) {
        Calendar current = GregorianCalendar.getInstance();
        current.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        current.setTimeInMillis(System.currentTimeMillis());
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        int currentHour = current.get(Calendar.HOUR_OF_DAY);
        int days = current.get(Calendar.DAY_OF_YEAR);
        for (ForecastObject object : list) {
            event.setTimeInMillis(object.currentTime);
            // Three cases count as "ahead": the same day of year with a later hour, a later day of
            // year in the same year, or any later year. The last case covers the new year: an
            // entry on day 1 of the next year passes even though its day number is smaller than
            // today's 365.
            if (currentHour < event.get(Calendar.HOUR_OF_DAY) && days == event.get(Calendar.DAY_OF_YEAR)
                    || days < event.get(Calendar.DAY_OF_YEAR) && event.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                    || event.get(Calendar.YEAR) > current.get(Calendar.YEAR)
                    ) {
                object.dataType = 0;
                // The match is flagged with dataType 0 on the caller's object before it is
                // returned, like the list filters do.
                return object;
            }
        }
        // Reached for an empty list, or when every entry is in the current hour or earlier.
        return null;
    }

    /**
     * Like getCurrentForecastData, but gathers every qualifying entry instead of the first one,
     * and uses <= so the current hour itself is kept: at 14:30 the 14:00 entry is included.
     * Entries whose condition is "N/A" are left out, and the kept ones are flagged with dataType
     * 0.
     */
    public static ArrayList<ForecastObject> getHourlyDataFromCurrentHour(ArrayList<ForecastObject> list) {
        ArrayList<ForecastObject> hourly = new ArrayList<>();
        Calendar current = GregorianCalendar.getInstance();
        current.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        current.setTimeInMillis(System.currentTimeMillis());
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        int currentHour = current.get(Calendar.HOUR_OF_DAY);
        int days = current.get(Calendar.DAY_OF_YEAR);
        for (ForecastObject object : list) {
            event.setTimeInMillis(object.currentTime);
            // The time test in brackets is done first; the "N/A" check only runs for entries that
            // pass it. condition.equals is called on the entry's field, so a null condition on an
            // entry that passes the time test throws NullPointerException.
            if ((currentHour <= event.get(Calendar.HOUR_OF_DAY) && days == event.get(Calendar.DAY_OF_YEAR)
                    || days < event.get(Calendar.DAY_OF_YEAR) && event.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                    || event.get(Calendar.YEAR) > current.get(Calendar.YEAR))

                    && !object.condition.equals("N/A")) {
                object.dataType = 0;
                hourly.add(object);
            }
        }
        return hourly;
    }


    /**
     * Gathers the entries that fall on the day of year after today in Vilnius, leaving out those
     * whose condition is "N/A". Each kept entry is flagged with dataType 0 on the caller's object.
     */
    public static ArrayList<ForecastObject> getTommorowsForecast(ArrayList<ForecastObject> list) {
        ArrayList<ForecastObject> hourly = new ArrayList<>();
        Calendar current = GregorianCalendar.getInstance();
        current.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        current.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add moves across the end of the year, so on the last day of a year the target
        // becomes day 1. Only the day-of-year number is compared after this, so an entry from
        // another year with the same number would also match.
        current.add(Calendar.DAY_OF_YEAR, 1);
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        int tommorow = current.get(Calendar.DAY_OF_YEAR);
        for (ForecastObject object : list) {
            event.setTimeInMillis(object.currentTime);
            // The day match is checked first. condition.equals is reached only for entries on that
            // day, and a null condition there throws NullPointerException.
            if (tommorow == event.get(Calendar.DAY_OF_YEAR) && !object.condition.equals("N/A")) {
                object.dataType = 0;
                hourly.add(object);
            }
        }
        return hourly;
    }

    /**
     * Same filter as getTommorowsForecast, but with the target day two days after today; the
     * variable called tommorow holds that day-of-year value.
     */
    public static ArrayList<ForecastObject> getTwoDaysFromTodayForecast(ArrayList<ForecastObject> list) {
        ArrayList<ForecastObject> hourly = new ArrayList<>();
        Calendar current = GregorianCalendar.getInstance();
        current.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        current.setTimeInMillis(System.currentTimeMillis());
        // Adding two days goes across the year boundary the same way: on the second-to-last day of
        // a year the target becomes day 1, and on the last day it becomes day 2.
        current.add(Calendar.DAY_OF_YEAR, 2);
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        int tommorow = current.get(Calendar.DAY_OF_YEAR);
        for (ForecastObject object : list) {
            event.setTimeInMillis(object.currentTime);
            if (tommorow == event.get(Calendar.DAY_OF_YEAR) && !object.condition.equals("N/A")) {
                object.dataType = 0;
                hourly.add(object);
            }
        }
        return hourly;
    }


    /**
     * Maps an entry's start hour in Vilnius time to one of four part-of-day labels from resources,
     * using the *_PERIOD_HOURS strings. Only the exact hours 0, 6, 12 and 18 give a label; any
     * other start hour gives an empty string.
     */
    public static String getForeCastperiodName(long millisecons, Context context) {
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        event.setTimeInMillis(millisecons);
        int hour = event.get(Calendar.HOUR_OF_DAY);
        // The switch reads only HOUR_OF_DAY, so minutes don't matter: 18:00 and 18:45 both give
        // the evening string, while 17:59 gives "".
        switch (hour) {
            case 0:
                return context.getString(R.string.NIGHT_PERIOD_HOURS);
            case 6:
                return context.getString(R.string.MORNING_PERIOD_HOURS);
            case 12:
                return context.getString(R.string.DAY_PERIOD_HOURS);
            case 18:
                return context.getString(R.string.EVENING_PERIOD_HOURS);
            default:
                return "";
        }
    }

    /**
     * Same hour-to-label mapping as getForeCastperiodName, with the same 0, 6, 12 and 18 keys and
     * the same empty-string fallback, but it reads the plain *_PERIOD string resources.
     */
    public static String getForeCastperiodNameDay(long millisecons, Context context) {
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        event.setTimeInMillis(millisecons);
        int hour = event.get(Calendar.HOUR_OF_DAY);
        switch (hour) {
            case 0:
                return context.getString(R.string.NIGHT_PERIOD);
            case 6:
                return context.getString(R.string.MORNING_PERIOD);
            case 12:
                return context.getString(R.string.DAY_PERIOD);
            case 18:
                return context.getString(R.string.EVENING_PERIOD);
            default:
                return "";
        }
    }

    /**
     * Picks one label per hour of the day from the HOURLY_FORECAST_0 to HOURLY_FORECAST_23
     * resources, with the hour read in Vilnius time, not the device zone.
     */
    public static String getHourText(long millisecons, Context context) {
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        event.setTimeInMillis(millisecons);
        int hour = event.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY always lies between 0 and 23, so each possible value has its own case and
        // the default branch returning "" is not reached.
        switch (hour) {
            case 0:
                return context.getString(R.string.HOURLY_FORECAST_0);
            case 1:
                return context.getString(R.string.HOURLY_FORECAST_1);
            case 2:
                return context.getString(R.string.HOURLY_FORECAST_2);
            case 3:
                return context.getString(R.string.HOURLY_FORECAST_3);
            case 4:
                return context.getString(R.string.HOURLY_FORECAST_4);
            case 5:
                return context.getString(R.string.HOURLY_FORECAST_5);
            case 6:
                return context.getString(R.string.HOURLY_FORECAST_6);
            case 7:
                return context.getString(R.string.HOURLY_FORECAST_7);
            case 8:
                return context.getString(R.string.HOURLY_FORECAST_8);
            case 9:
                return context.getString(R.string.HOURLY_FORECAST_9);
            case 10:
                return context.getString(R.string.HOURLY_FORECAST_10);
            case 11:
                return context.getString(R.string.HOURLY_FORECAST_11);
            case 12:
                return context.getString(R.string.HOURLY_FORECAST_12);
            case 13:
                return context.getString(R.string.HOURLY_FORECAST_13);
            case 14:
                return context.getString(R.string.HOURLY_FORECAST_14);
            case 15:
                return context.getString(R.string.HOURLY_FORECAST_15);
            case 16:
                return context.getString(R.string.HOURLY_FORECAST_16);
            case 17:
                return context.getString(R.string.HOURLY_FORECAST_17);
            case 18:
                return context.getString(R.string.HOURLY_FORECAST_18);
            case 19:
                return context.getString(R.string.HOURLY_FORECAST_19);
            case 20:
                return context.getString(R.string.HOURLY_FORECAST_20);
            case 21:
                return context.getString(R.string.HOURLY_FORECAST_21);
            case 22:
                return context.getString(R.string.HOURLY_FORECAST_22);
            case 23:
                return context.getString(R.string.HOURLY_FORECAST_23);
            default:
                return "";
        }
    }

    /**
     * Tests whether an entry falls on the current Vilnius day and starts less than three hours
     * before the current hour. A period that began a little earlier still counts as today.
     */
    private static boolean isToday(Calendar current, Calendar event) {
        // The three-hour margin lowers the cut-off: at 14:xx it is 11, so a period starting at 12
        // passes (12 > 11) and one starting at 6 does not. At 01:xx the cut-off is -2, so every
        // period starting from hour 0 of today passes.
        int currentHour = current.get(Calendar.HOUR_OF_DAY) - 3;
        if (!(currentHour < event.get(Calendar.HOUR_OF_DAY) && current.get(Calendar.YEAR) == event.get(Calendar.YEAR)
                && current.get(Calendar.DAY_OF_YEAR) == event.get(Calendar.DAY_OF_YEAR))) {
            return false;
        }
        return true;
    }

    /**
     * True when the entry is on the calendar day after the current one, in the same year or across
     * the new year.
     */
    private static boolean isTommorow(Calendar current, Calendar event) {
        int days = current.get(Calendar.DAY_OF_YEAR);
        int eventDays = event.get(Calendar.DAY_OF_YEAR);
        // The first bracket covers day+1 within the same year. The second covers the year change:
        // on the last day of the year, day+1 would be 366 or 367 and cannot match, so any entry on
        // day 1 of a later year counts as tomorrow. The method returns false only when both fail.
        if (!(current.get(Calendar.YEAR) == event.get(Calendar.YEAR) && days + 1 == eventDays)
                && !(current.get(Calendar.YEAR) < event.get(Calendar.YEAR) && eventDays == 1)
                ) {
            return false;
        }
        return true;
    }

    public static String getTemperatureChangeStr(int temperatureFrom, int temperatureTo) {
        String conditionToText;
        String conditionFromText;
        // Zero is written with four spaces and no sign, "    0°C"; positive values get "+".
        if (temperatureFrom >= 0) {
            if (temperatureFrom == 0) {
                conditionFromText = "    " + temperatureFrom + "\u00B0C";
            } else {
                // Values above 9 are written straight after the sign, "+12°C". Values 1 to 9 get
                // two spaces after the sign, "+  5°C".
                conditionFromText = temperatureFrom > 9 ? "+" + temperatureFrom + "\u00B0C" : "+  " + temperatureFrom + "\u00B0C";
            }
        } else {
            // Negative values are turned positive and written after a minus: -15 gives "-15°C" and
            // -3 gives "-  3°C", the same layout as positive values.
            conditionFromText = temperatureFrom < -9 ? "-" + (temperatureFrom * -1) + "\u00B0C" : "-  " + (temperatureFrom * -1) + "\u00B0C";
        }
        if (temperatureTo >= 0) {
            if (temperatureTo == 0) {
                conditionToText = "    " + temperatureTo + "\u00B0C";
            } else {
                conditionToText = temperatureTo > 9 ? "+" + temperatureTo + "\u00B0C" : "+  " + temperatureTo + "\u00B0C";
            }
        } else {
            conditionToText = temperatureTo < -9 ? "-" + (temperatureTo * -1) + "\u00B0C" : "-  " + (temperatureTo * -1) + "\u00B0C";
        }
        // The two ends are joined with " .. ", so 0 and 7 give "    0°C .. +  7°C".
        return conditionFromText + " .. " + conditionToText;
    }

    /**
     * Scans the locales the runtime offers and returns the country code of the first one whose
     * country is LT, ignoring case. If none is found it returns the fixed string "EN". The result
     * is a country code, not a language tag.
     */
    public static String getAvailableLocale() {
        for (Locale locale : Locale.getAvailableLocales()) {
            String countryStr = locale.getCountry();
            // equalsIgnoreCase makes the match case-insensitive, but the returned string keeps
            // whatever case the Locale reports.
            if (countryStr.equalsIgnoreCase("LT")) {
                return countryStr;
            }

        }
        // Reached when no available locale has the LT country, including when the locale list is
        // empty.
        return "EN";
    }


    // The arrow points the opposite way to the direction the wind blows from
    public static Drawable getWindDirectionImage(String windDirection, Context context) {
        // A null direction returns null before the switch, because switching on a null String
        // throws NullPointerException. Unknown abbreviations fall through the switch and also give
        // null, so callers must handle a missing image.
        if (windDirection == null) return null;
        // Each case loads the drawable of the opposite abbreviation: S gives p, P gives s, R gives
        // v, V gives r, and the two-letter ones swap both letters the same way, so SR gives pv.
        // The case labels have to be compile-time String constants for the switch to compile.
        switch (windDirection) {
            case Constants.WIND_DIRECTION_S_ABBR:
                return getDrawable(context.getResources(), R.drawable.wind_direction_p);
            case Constants.WIND_DIRECTION_P_ABBR:
                return getDrawable(context.getResources(), R.drawable.wind_direction_s);
            case Constants.WIND_DIRECTION_R_ABBR:
                return getDrawable(context.getResources(), R.drawable.wind_direction_v);
            case Constants.WIND_DIRECTION_V_ABBR:
                return getDrawable(context.getResources(), R.drawable.wind_direction_r);

            case Constants.WIND_DIRECTION_SR_ABBR:
                return getDrawable(context.getResources(), R.drawable.wind_direction_pv);
            case Constants.WIND_DIRECTION_PR_ABBR:
                return getDrawable(context.getResources(), R.drawable.wind_direction_sv);
            case Constants.WIND_DIRECTION_SV_ABBR:
                return getDrawable(context.getResources(), R.drawable.wind_direction_pr);
            case Constants.WIND_DIRECTION_PV_ABBR:
                return getDrawable(context.getResources(), R.drawable.wind_direction_sr);
        }

        return null;
    }

    /**
     * Gives the resource id for the same direction-to-arrow mapping as getWindDirectionImage,
     * without loading the drawable. This suits callers that only store or pass an id.
     */
    public static int getWindDirectionIconId(String windDirection) {
        // Returns 0 for null, and also for any abbreviation with no case, so callers can check for
        // 0 before using the id.
        if (windDirection == null) return 0;
        switch (windDirection) {
            case Constants.WIND_DIRECTION_S_ABBR:
                return R.drawable.wind_direction_p;
            case Constants.WIND_DIRECTION_P_ABBR:
                return R.drawable.wind_direction_s;
            case Constants.WIND_DIRECTION_R_ABBR:
                return R.drawable.wind_direction_v;
            case Constants.WIND_DIRECTION_V_ABBR:
                return R.drawable.wind_direction_r;

            case Constants.WIND_DIRECTION_SR_ABBR:
                return R.drawable.wind_direction_pv;
            case Constants.WIND_DIRECTION_PR_ABBR:
                return R.drawable.wind_direction_sv;
            case Constants.WIND_DIRECTION_SV_ABBR:
                return R.drawable.wind_direction_pr;
            case Constants.WIND_DIRECTION_PV_ABBR:
                return R.drawable.wind_direction_sr;
        }

        return 0;
    }


    /**
     * Formats the instant as year-month-day in Vilnius time. The locale argument is used only as a
     * language code to build the Locale; with an all-numeric pattern it changes little in the
     * output.
     */
    public static String getHeaderDate(long time, String locale) {
        // The one-argument Locale constructor takes the string as a language, so "lt" gives the
        // Lithuanian language with no country set.
        Locale languageCode = new Locale(locale);
        SimpleDateFormat formatedDate = new SimpleDateFormat("yyyy-MM-dd", languageCode);
        // The formatter's own time zone decides which calendar day is printed. Setting the
        // calendar's zone below does not change what format produces from getTime.
        formatedDate.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        event.setTimeInMillis(time);
        return formatedDate.format(event.getTime());
    }

    /**
     * Same steps as getHeaderDate with a 24-hour "HH:mm" pattern, so an instant at 21:05 Vilnius
     * time gives "21:05" whatever the device zone is.
     */
    public static String getHeaderTime(long time, String locale) {
        Locale languageCode = new Locale(locale);
        SimpleDateFormat formatedDate = new SimpleDateFormat("HH:mm", languageCode);
        formatedDate.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        Calendar event = GregorianCalendar.getInstance();
        event.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
        event.setTimeInMillis(time);
        return formatedDate.format(event.getTime());
    }


    /**
     * Picks a condition drawable by comparing the condition code with each image_* string resource
     * in turn; the first equal string decides the drawable. Night (_n) codes often share the day
     * drawable, while some point to a separate *_2 or *_n image. The condition must not be null,
     * because equals is called on it.
     */
    public static Drawable getConditionImage(String condition, Context context) {


        // Each branch loads its resource string again with context.getString, so a code that
        // matches late in the chain, or not at all, costs a lookup for every earlier branch.
        if (condition.equals(context.getString(R.string.image_mazai_debesuota))) {
            return getDrawable(context.getResources(), R.drawable.mazai_debesuota);
        } else if (condition.equals(context.getString(R.string.image_nepastoviai_debesuota))) {
            return getDrawable(context.getResources(), R.drawable.nepastoviai_debesuota);
        } else if (condition.equals(context.getString(R.string.image_nepastoviai_debesuota_n))) {
            return getDrawable(context.getResources(), R.drawable.nepastoviai_debesuota_2);
        } else if (condition.equals(context.getString(R.string.image_debesuota_su_pragiedruliais))) {
            return getDrawable(context.getResources(), R.drawable.debesuota_pragiedruliai);
        } else if (condition.equals(context.getString(R.string.image_debesuota))) {
            return getDrawable(context.getResources(), R.drawable.debesuota);
        } else if (condition.equals(context.getString(R.string.image_debesuota_n))) {
            return getDrawable(context.getResources(), R.drawable.debesuota);
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus))) {
            return getDrawable(context.getResources(), R.drawable.trumpas_lietus);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_lietus))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_nedidelis_lietus);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_lietus))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_lietus);
        } else if (condition.equals(context.getString(R.string.image_nedidelis_lietus))) {
            return getDrawable(context.getResources(), R.drawable.nedidelis_lietus);
        } else if (condition.equals(context.getString(R.string.image_nedidelis_lietus_n))) {
            return getDrawable(context.getResources(), R.drawable.nedidelis_lietus);
        } else if (condition.equals(context.getString(R.string.image_lietus))) {
            return getDrawable(context.getResources(), R.drawable.lietus);
        } else if (condition.equals(context.getString(R.string.image_lietus_n))) {
            return getDrawable(context.getResources(), R.drawable.lietus);
        } else if (condition.equals(context.getString(R.string.image_smarkus_lietus))) {
            return getDrawable(context.getResources(), R.drawable.smarkus_lietus);
        } else if (condition.equals(context.getString(R.string.image_smarkus_lietus_n))) {
            return getDrawable(context.getResources(), R.drawable.smarkus_lietus);
        } else if (condition.equals(context.getString(R.string.image_slapdriba))) {
            return getDrawable(context.getResources(), R.drawable.slapdriba);
        } else if (condition.equals(context.getString(R.string.image_slapdriba_n))) {
            return getDrawable(context.getResources(), R.drawable.slapdriba);
        } else if (condition.equals(context.getString(R.string.image_trumpa_slapdriba))) {
            return getDrawable(context.getResources(), R.drawable.trumpa_slapdriba);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_slapdriba))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_slapdriba);
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus_su_perkunija))) {
            return getDrawable(context.getResources(), R.drawable.trumpas_lietus_perkunija);
        } else if (condition.equals(context.getString(R.string.image_trumpas_sniegas))) {
            return getDrawable(context.getResources(), R.drawable.trumpas_sniegas);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_sniegas))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_nedidelis_sniegas);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_sniegas))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_sniegas);
        } else if (condition.equals(context.getString(R.string.image_sniegas))) {
            return getDrawable(context.getResources(), R.drawable.sniegas);
        } else if (condition.equals(context.getString(R.string.image_sniegas_n))) {
            return getDrawable(context.getResources(), R.drawable.sniegas);
        } else if (condition.equals(context.getString(R.string.image_smarkus_sniegas))) {
            return getDrawable(context.getResources(), R.drawable.smarkus_sniegas);
        } else if (condition.equals(context.getString(R.string.image_smarkus_sniegas_n))) {
            return getDrawable(context.getResources(), R.drawable.smarkus_sniegas);
        } else if (condition.equals(context.getString(R.string.image_rukas))) {
            return getDrawable(context.getResources(), R.drawable.rukas);
        } else if (condition.equals(context.getString(R.string.image_rukas_n))) {
            return getDrawable(context.getResources(), R.drawable.rukas);
        } else if (condition.equals(context.getString(R.string.image_lijundra))) {
            return getDrawable(context.getResources(), R.drawable.lijundra);
        } else if (condition.equals(context.getString(R.string.image_lijundra_n))) {
            return getDrawable(context.getResources(), R.drawable.lijundra);
        } else if (condition.equals(context.getString(R.string.image_puga))) {
            return getDrawable(context.getResources(), R.drawable.puga);
        } else if (condition.equals(context.getString(R.string.image_puga_n))) {
            return getDrawable(context.getResources(), R.drawable.puga);
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus_n))) {
            return getDrawable(context.getResources(), R.drawable.trumpas_lietus_2);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_lietus_n))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_nedidelis_lietus_2);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_lietus_n))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_lietus_2);
        } else if (condition.equals(context.getString(R.string.image_trumpa_slapdriba_n))) {
            return getDrawable(context.getResources(), R.drawable.trumpa_slapdriba_2);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_slapdriba_n))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_slapdriba_2);
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus_su_perkunija_n))) {
            return getDrawable(context.getResources(), R.drawable.trumpas_lietus_perkunija_2);
        } else if (condition.equals(context.getString(R.string.image_trumpas_sniegas_n))) {
            return getDrawable(context.getResources(), R.drawable.trumpas_sniegas_2);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_sniegas_n))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_nedidelis_sniegas_2);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_sniegas_n))) {
            return getDrawable(context.getResources(), R.drawable.protarpiais_sniegas_2);
        } else if (condition.equals(context.getString(R.string.image_snygis))) {
            return getDrawable(context.getResources(), R.drawable.snygis);
        } else if (condition.equals(context.getString(R.string.image_giedra))) {
            return getDrawable(context.getResources(), R.drawable.giedra);
        } else if (condition.equals(context.getString(R.string.image_giedra_n))) {
            return getDrawable(context.getResources(), R.drawable.giedra_2);
        } else if (condition.equals(context.getString(R.string.image_perkunija))) {
            return getDrawable(context.getResources(), R.drawable.perkunija);
        } else if (condition.equals(context.getString(R.string.image_mazai_debesuota_n))) {
            return getDrawable(context.getResources(), R.drawable.mazai_debesuota_n);
        } else if (condition.equals(context.getString(R.string.image_debesuota_su_pragiedruliais_n))) {
            return getDrawable(context.getResources(), R.drawable.debesuota_su_pragiedruliais_n);
        } else if (condition.equals(context.getString(R.string.image_lietus_su_perkunija))) {
            return getDrawable(context.getResources(), R.drawable.lietus_perkunija);
        } else if (condition.equals(context.getString(R.string.image_lietus_su_perkunija_n))) {
            return getDrawable(context.getResources(), R.drawable.lietus_perkunija);
        } else if (condition.equals(context.getString(R.string.image_nedidelis_sniegas))) {
            return getDrawable(context.getResources(), R.drawable.nedidelis_sniegas);
        } else if (condition.equals(context.getString(R.string.image_nedidelis_sniegas))) {
            return getDrawable(context.getResources(), R.drawable.nedidelis_sniegas);
        } else if (condition.equals(context.getString(R.string.image_nedidelis_sniegas_n))) {
            return getDrawable(context.getResources(), R.drawable.nedidelis_sniegas);
        } else if (condition.equals(context.getString(R.string.image_nepastoviai_debesuota_n))) {
            return getDrawable(context.getResources(), R.drawable.nepastoviai_debesuota_2);
        } else if (condition.equals(context.getString(R.string.image_nepastoviai_debesuota))) {
            return getDrawable(context.getResources(), R.drawable.nepastoviai_debesuota);
        } else {
            // A code with no matching resource string is logged at error level under the
            // "Datahelper" tag, and null is returned. The caller has to handle a null image.
            Log.e("Datahelper", "Not find image for condition: " + condition);
            return null;
        }
    }

    /**
     * Gives resource ids for the same chain of condition codes as getConditionImage, returning ids
     * without loading drawables. It differs in two places: sniegas_n and smarkus_sniegas_n map to
     * their own *_n drawables here, while getConditionImage uses the day images.
     */
    public static int getIconId(String condition, Context context) {


        if (condition.equals(context.getString(R.string.image_mazai_debesuota))) {
            return R.drawable.mazai_debesuota;
        } else if (condition.equals(context.getString(R.string.image_nepastoviai_debesuota))) {
            return R.drawable.nepastoviai_debesuota;
        } else if (condition.equals(context.getString(R.string.image_nepastoviai_debesuota_n))) {
            return R.drawable.nepastoviai_debesuota_2;
        } else if (condition.equals(context.getString(R.string.image_debesuota_su_pragiedruliais))) {
            return R.drawable.debesuota_pragiedruliai;
        } else if (condition.equals(context.getString(R.string.image_debesuota))) {
            return R.drawable.debesuota;
        } else if (condition.equals(context.getString(R.string.image_debesuota_n))) {
            return R.drawable.debesuota;
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus))) {
            return R.drawable.trumpas_lietus;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_lietus))) {
            return R.drawable.protarpiais_nedidelis_lietus;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_lietus))) {
            return R.drawable.protarpiais_lietus;
        } else if (condition.equals(context.getString(R.string.image_nedidelis_lietus))) {
            return R.drawable.nedidelis_lietus;
        } else if (condition.equals(context.getString(R.string.image_nedidelis_lietus_n))) {
            return R.drawable.nedidelis_lietus;
        } else if (condition.equals(context.getString(R.string.image_lietus))) {
            return R.drawable.lietus;
        } else if (condition.equals(context.getString(R.string.image_lietus_n))) {
            return R.drawable.lietus;
        } else if (condition.equals(context.getString(R.string.image_smarkus_lietus))) {
            return R.drawable.smarkus_lietus;
        } else if (condition.equals(context.getString(R.string.image_smarkus_lietus_n))) {
            return R.drawable.smarkus_lietus;
        } else if (condition.equals(context.getString(R.string.image_slapdriba))) {
            return R.drawable.slapdriba;
        } else if (condition.equals(context.getString(R.string.image_slapdriba_n))) {
            return R.drawable.slapdriba;
        } else if (condition.equals(context.getString(R.string.image_trumpa_slapdriba))) {
            return R.drawable.trumpa_slapdriba;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_slapdriba))) {
            return R.drawable.protarpiais_slapdriba;
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus_su_perkunija))) {
            return R.drawable.trumpas_lietus_perkunija;
        } else if (condition.equals(context.getString(R.string.image_trumpas_sniegas))) {
            return R.drawable.trumpas_sniegas;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_sniegas))) {
            return R.drawable.protarpiais_nedidelis_sniegas;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_sniegas))) {
            return R.drawable.protarpiais_sniegas;
        } else if (condition.equals(context.getString(R.string.image_sniegas))) {
            return R.drawable.sniegas;
        } else if (condition.equals(context.getString(R.string.image_sniegas_n))) {
            // This is the first of the two night snow codes that get a separate *_n drawable in
            // this method only.
            return R.drawable.sniegas_n;
        } else if (condition.equals(context.getString(R.string.image_smarkus_sniegas))) {
            return R.drawable.smarkus_sniegas;
        } else if (condition.equals(context.getString(R.string.image_smarkus_sniegas_n))) {
            return R.drawable.smarkus_sniegas_n;
        } else if (condition.equals(context.getString(R.string.image_rukas))) {
            return R.drawable.rukas;
        } else if (condition.equals(context.getString(R.string.image_rukas_n))) {
            return R.drawable.rukas;
        } else if (condition.equals(context.getString(R.string.image_lijundra))) {
            return R.drawable.lijundra;
        } else if (condition.equals(context.getString(R.string.image_lijundra_n))) {
            return R.drawable.lijundra;
        } else if (condition.equals(context.getString(R.string.image_puga))) {
            return R.drawable.puga;
        } else if (condition.equals(context.getString(R.string.image_puga_n))) {
            return R.drawable.puga;
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus_n))) {
            return R.drawable.trumpas_lietus_2;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_lietus_n))) {
            return R.drawable.protarpiais_nedidelis_lietus_2;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_lietus_n))) {
            return R.drawable.protarpiais_lietus_2;
        } else if (condition.equals(context.getString(R.string.image_trumpa_slapdriba_n))) {
            return R.drawable.trumpa_slapdriba_2;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_slapdriba_n))) {
            return R.drawable.protarpiais_slapdriba_2;
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus_su_perkunija_n))) {
            return R.drawable.trumpas_lietus_perkunija_2;
        } else if (condition.equals(context.getString(R.string.image_trumpas_sniegas_n))) {
            return R.drawable.trumpas_sniegas_2;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_sniegas_n))) {
            return R.drawable.protarpiais_nedidelis_sniegas_2;
        } else if (condition.equals(context.getString(R.string.image_protarpiais_sniegas_n))) {
            return R.drawable.protarpiais_sniegas_2;
        } else if (condition.equals(context.getString(R.string.image_snygis))) {
            return R.drawable.snygis;
        } else if (condition.equals(context.getString(R.string.image_giedra))) {
            return R.drawable.giedra;
        } else if (condition.equals(context.getString(R.string.image_giedra_n))) {
            return R.drawable.giedra_2;
        } else if (condition.equals(context.getString(R.string.image_perkunija))) {
            return R.drawable.perkunija;
        } else if (condition.equals(context.getString(R.string.image_mazai_debesuota_n))) {
            return R.drawable.mazai_debesuota_n;
        } else if (condition.equals(context.getString(R.string.image_debesuota_su_pragiedruliais_n))) {
            return R.drawable.debesuota_su_pragiedruliais_n;
        } else if (condition.equals(context.getString(R.string.image_lietus_su_perkunija))) {
            return R.drawable.lietus_perkunija;
        } else if (condition.equals(context.getString(R.string.image_lietus_su_perkunija_n))) {
            return R.drawable.lietus_perkunija;
        } else if (condition.equals(context.getString(R.string.image_nedidelis_sniegas))) {
            return R.drawable.nedidelis_sniegas;
        } else if (condition.equals(context.getString(R.string.image_nedidelis_sniegas))) {
            return R.drawable.nedidelis_sniegas;
        } else if (condition.equals(context.getString(R.string.image_nedidelis_sniegas_n))) {
            return R.drawable.nedidelis_sniegas;
        } else if (condition.equals(context.getString(R.string.image_nepastoviai_debesuota_n))) {
            return R.drawable.nepastoviai_debesuota_2;
        } else if (condition.equals(context.getString(R.string.image_nepastoviai_debesuota))) {
            return R.drawable.nepastoviai_debesuota;
        } else {
            // An unmatched condition gives 0 with no log line, unlike getConditionImage, which
            // logs the unknown code.
            return 0;
        }
    }


    /**
     * Turns a condition code into its display text. Most day codes and their _n night codes share
     * one string resource, and codes are tried in order until one matches. The condition must not
     * be null.
     */
    public static String getConditionText(String condition, Context context) {


        // Each test joins the day and night code with ||, so image_mazai_debesuota and
        // image_mazai_debesuota_n both give the mazai_debesuota text.
        if (condition.equals(context.getString(R.string.image_mazai_debesuota)) || condition.equals(context.getString(R.string.image_mazai_debesuota_n))) {
            return context.getString(R.string.mazai_debesuota);
        } else if (condition.equals(context.getString(R.string.image_nepastoviai_debesuota)) || condition.equals(context.getString(R.string.image_nepastoviai_debesuota_n))) {
            return context.getString(R.string.nepastoviai_debesuota);
        } else if (condition.equals(context.getString(R.string.image_debesuota_su_pragiedruliais)) || condition.equals(context.getString(R.string.image_debesuota_su_pragiedruliais_n))) {
            return context.getString(R.string.debesuota_su_pragiedruliais);
        } else if (condition.equals(context.getString(R.string.image_debesuota)) || condition.equals(context.getString(R.string.image_debesuota_n))) {
            return context.getString(R.string.debesuota);
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus)) || condition.equals(context.getString(R.string.image_trumpas_lietus_n))) {
            return context.getString(R.string.trumpas_lietus);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_lietus)) || condition.equals(context.getString(R.string.image_protarpiais_nedidelis_lietus_n))) {
            return context.getString(R.string.protarpiais_nedidelis_lietus);

        } else if (condition.equals(context.getString(R.string.image_protarpiais_lietus)) || condition.equals(context.getString(R.string.image_protarpiais_lietus_n))) {
            return context.getString(R.string.protarpiais_lietus);
        } else if (condition.equals(context.getString(R.string.image_nedidelis_lietus)) || condition.equals(context.getString(R.string.image_nedidelis_lietus_n))) {
            return context.getString(R.string.nedidelis_lietus);
        } else if (condition.equals(context.getString(R.string.image_lietus)) || condition.equals(context.getString(R.string.image_lietus_n))) {
            return context.getString(R.string.lietus);
        } else if (condition.equals(context.getString(R.string.image_smarkus_lietus)) || condition.equals(context.getString(R.string.image_smarkus_lietus_n))) {
            return context.getString(R.string.smarkus_lietus);
        } else if (condition.equals(context.getString(R.string.image_slapdriba)) || condition.equals(context.getString(R.string.image_slapdriba_n))) {
            return context.getString(R.string.slapdriba);
        } else if (condition.equals(context.getString(R.string.image_trumpa_slapdriba)) || condition.equals(context.getString(R.string.image_trumpa_slapdriba_n))) {
            return context.getString(R.string.trumpa_slapdriba);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_slapdriba)) || condition.equals(context.getString(R.string.image_protarpiais_slapdriba_n))) {
            return context.getString(R.string.protarpiais_slapdriba);
        } else if (condition.equals(context.getString(R.string.image_trumpas_lietus_su_perkunija)) || condition.equals(context.getString(R.string.image_trumpas_lietus_su_perkunija_n))) {
            return context.getString(R.string.trumpas_lietus_su_perkunija);
        } else if (condition.equals(context.getString(R.string.image_trumpas_sniegas)) || condition.equals(context.getString(R.string.image_trumpas_sniegas_n))) {
            return context.getString(R.string.trumpas_sniegas);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_nedidelis_sniegas)) || condition.equals(context.getString(R.string.image_protarpiais_nedidelis_sniegas_n))) {
            return context.getString(R.string.protarpiais_nedidelis_sniegas);
        } else if (condition.equals(context.getString(R.string.image_protarpiais_sniegas)) || condition.equals(context.getString(R.string.image_protarpiais_sniegas_n))) {
            return context.getString(R.string.protarpiais_sniegas);
        } else if (condition.equals(context.getString(R.string.image_sniegas)) || condition.equals(context.getString(R.string.image_sniegas_n))) {
            return context.getString(R.string.sniegas);
        } else if (condition.equals(context.getString(R.string.image_smarkus_sniegas)) || condition.equals(context.getString(R.string.image_smarkus_sniegas_n))) {
            return context.getString(R.string.smarkus_sniegas);
        } else if (condition.equals(context.getString(R.string.image_rukas)) || condition.equals(context.getString(R.string.image_rukas_n))) {
            return context.getString(R.string.rukas);
        } else if (condition.equals(context.getString(R.string.image_lijundra)) || condition.equals(context.getString(R.string.image_lijundra_n))) {
            return context.getString(R.string.lijundra);
        } else if (condition.equals(context.getString(R.string.image_puga)) || condition.equals(context.getString(R.string.image_puga_n))) {
            return context.getString(R.string.puga);
        } else if (condition.equals(context.getString(R.string.image_snygis))) {
            return context.getString(R.string.snygis);
        } else if (condition.equals(context.getString(R.string.image_perkunija))) {
            return context.getString(R.string.perkunija);
        } else if (condition.equals(context.getString(R.string.image_giedra)) || condition.equals(context.getString(R.string.image_giedra_n))) {
            return context.getString(R.string.giedra);
        } else if (condition.equals(context.getString(R.string.image_nedidelis_sniegas)) || condition.equals(context.getString(R.string.image_nedidelis_sniegas_n))) {
            return context.getString(R.string.nedidelis_sniegas);
        } else if (condition.equals(context.getString(R.string.image_lietus_su_perkunija)) || condition.equals(context.getString(R.string.image_lietus_su_perkunija_n))) {
            return context.getString(R.string.lietus_su_perkunija);
        } else {
            Log.e("Datahelper", "Not find text for condition: " + condition);
            return "";
        }
    }

    /**
     * Reads a dimension resource as pixels, scaled for density, and cuts it to int by truncation:
     * 56.7 px becomes 56, not 57.
     */
    public static int getDimension(Context context, int id) {
        return (int) context.getResources().getDimension(id);
    }

    /**
     * Reports whether the device has location turned on. From KitKat it reads the LOCATION_MODE
     * setting; before KitKat it reads the LOCATION_PROVIDERS_ALLOWED list.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Starting from LOCATION_MODE_OFF means that if the lookup fails, the method reports
            // location as disabled.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                // getInt without a default throws SettingNotFoundException when the setting is
                // absent. The catch prints the stack trace and keeps the OFF value.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Any mode other than off counts as enabled, whether it uses sensors only, battery
            // saving or high accuracy.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat the setting holds the enabled providers as one comma-separated string.
            // TextUtils.isEmpty treats both null and "" as empty, so either one reports location
            // as disabled.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
