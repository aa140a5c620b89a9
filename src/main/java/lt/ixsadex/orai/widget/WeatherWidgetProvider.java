/*
 * Renders a home-screen weather widget from the first stored place and redraws it on system
 * updates, on taps, and on a "meteo_data_update" broadcast. Both onUpdate and onReceive lead to
 * makeWidgetUpdate, which builds one RemoteViews per widget id. It fills current conditions
 * through getMainWindow and a section header plus a period row through setMainWindowBottom, then
 * wires two click broadcasts back to this provider. A refresh tap first redraws with the loading
 * indicator and then asks the data controller for new data. A "meteo_data_update" broadcast
 * redraws without the indicator. An open-app tap is routed through a broadcast that starts
 * MainActivity.
 */
package lt.ixsadex.orai.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.activities.MainActivity;
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.objects.AllDataObject;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.objects.ForecastPeriod;
import lt.ixsadex.orai.objects.PlaceData;
import lt.ixsadex.orai.utils.DataHelper;
import lt.ixsadex.orai.utils.Network;

public class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * Actions for the widget's own click broadcasts; onReceive matches on these same fields, so
     * both sides stay in step.
     */
    private final String ACTION_UPDATE = "meteo_widget_manual_update";
    private final String ACTION_OPEN_APP = "meteo_widget_open_app";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Stored data is drawn first so the widget shows something at once; the network request
        // only starts when Network reports a connection.
        makeWidgetUpdate(context, appWidgetManager, false);
        if (Network.isNetworkAvailable(context)) requestDataUpdateFromWS(context);
    }

    /**
     * Only the first entry of placesData is shown. Null is returned for missing data, a missing
     * list or an empty list, and getMainWindow turns that into the error message.
     */
    private PlaceData getcurentPlaceData(Context context) {
        AllDataObject allDataObject = AppController.getInstance(context).getDataController().ctrGetAllData();
        if (allDataObject == null || allDataObject.placesData == null || allDataObject.placesData.isEmpty())
            return null;
        return allDataObject.placesData.get(0);
    }

    /**
     * The full layout is filled only when the place, its forecastData and the current entry chosen
     * by DataHelper are all present. Any missing level falls back to hideRemoteViews, with the
     * city name still set whenever placeData existed.
     */
    private RemoteViews getMainWindow(PlaceData placeData, Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_provider_layout);
        if (placeData != null) {
            remoteViews.setTextViewText(R.id.city_name, placeData.placeName);
            if (placeData.forecastData != null) {
                ForecastObject forecastObject = DataHelper.getCurrentForecastData(placeData.forecastData);
                if (forecastObject != null) {
                    remoteViews.setTextViewText(R.id.current_temperature, forecastObject.temperature + "°");

                    // Precipitation is rounded half-up, so 0.4 becomes 0 (gray text, translucent
                    // drop icon) while 0.5 becomes 1 (black text, solid blue icon).
                    int prec = (int) Math.round(forecastObject.precipitation);
                    if (prec <= 0) {
                        remoteViews.setTextColor(R.id.humidity_text, context.getResources().getColor(R.color.gray_main_window_text));
                        remoteViews.setImageViewResource(R.id.liquid_image, R.drawable.liquid_icon_blus_trans);
                    } else {
                        remoteViews.setTextColor(R.id.humidity_text, context.getResources().getColor(R.color.black));
                        remoteViews.setImageViewResource(R.id.liquid_image, R.drawable.liquid_icon_blue);
                    }
                    remoteViews.setTextViewText(R.id.humidity_text, prec + " " + context.getString(R.string.PRECIPITATION_UNITS));
                    remoteViews.setTextViewText(R.id.weather_description, DataHelper.getConditionText(forecastObject.condition, context));
                    remoteViews.setTextViewText(R.id.wind_direction_text, forecastObject.windSpeedGround + " " + context.getString(R.string.WIND_SPEED));

                    int currIconId = DataHelper.getIconId(forecastObject.condition, context);
                    remoteViews.setImageViewResource(R.id.weather_image, currIconId);
                    remoteViews.setImageViewResource(R.id.wind_direction_view, DataHelper.getWindDirectionIconId(forecastObject.windDirectionGround));

                    // The bottom rows are built before the holders are made visible, so the
                    // visible state always includes them.
                    setMainWindowBottom(placeData.forecastPeriods, remoteViews, context);
                    remoteViews.setViewVisibility(R.id.error_message, View.INVISIBLE);
                    remoteViews.setViewVisibility(R.id.bottom_holder, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.all_top_holder, View.VISIBLE);
                } else hideRemoteViews(remoteViews);
            } else hideRemoteViews(remoteViews);
        } else {
            hideRemoteViews(remoteViews);
        }
        return remoteViews;
    }

    private void hideRemoteViews(RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.bottom_holder, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.all_top_holder, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.error_message, View.VISIBLE);
    }

    private void setMainWindowBottom(ArrayList<ForecastPeriod> forecastPeriods, RemoteViews remoteViews, Context context) {
        // An empty list returns before removeAllViews, leaving bottom_holder as the layout
        // inflates it.
        if (forecastPeriods.isEmpty()) return;
        // Caps the number of period rows; it is only lowered to the list size when that size is
        // below 1.
        int lastPeriod = 1;

        // Clears the holder so the section and rows added below are its only children.
        remoteViews.removeAllViews(R.id.bottom_holder);

        // Today's periods are tried first; only when that list is empty is the tomorrow list (flag
        // false) used, under the tomorrow separator.
        ArrayList<ForecastPeriod> todayData = DataHelper.getDayForecast(forecastPeriods, true);

        if (!todayData.isEmpty()) {
            // For a non-empty today list the size is at least 1, so lastPeriod stays 1 and exactly
            // one row follows the header.
            if (todayData.size() < 1) lastPeriod = todayData.size();
            if (lastPeriod == 0) return;
            remoteViews.addView(R.id.bottom_holder, getSection(context.getString(R.string.SEPARATOR_TODAY), context));
            for (int i = 0; i < lastPeriod; i++) {
                RemoteViews row = getPeriodRow(todayData.get(i), context);
                remoteViews.addView(R.id.bottom_holder, row);
            }
        } else {
            ArrayList<ForecastPeriod> tomorrowData = DataHelper.getDayForecast(forecastPeriods, false);
            // An empty tomorrow list sets lastPeriod to 0 and returns after the holder was
            // cleared, so the bottom area stays empty.
            if (tomorrowData.size() < 1) lastPeriod = tomorrowData.size();
            if (lastPeriod == 0) return;
            remoteViews.addView(R.id.bottom_holder, getSection(context.getString(R.string.SEPARATOR_TOMORROW), context));
            for (int i = 0; i < lastPeriod; i++) {
                RemoteViews row = getPeriodRow(tomorrowData.get(i), context);
                remoteViews.addView(R.id.bottom_holder, row);
            }
        }
    }

    private RemoteViews getSection(String sectinName, Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_section_layout);
        remoteViews.setTextViewText(R.id.section_name, sectinName);
        return remoteViews;
    }

    /**
     * Builds one row from the period's preformatted text fields and the icon for its condition.
     */
    private RemoteViews getPeriodRow(ForecastPeriod forecastPeriod, Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_row_layout);
        remoteViews.setTextViewText(R.id.time_in_day, forecastPeriod.periodDayExplain);
        remoteViews.setTextViewText(R.id.temperature_text, forecastPeriod.temperatureChange);
        remoteViews.setTextViewText(R.id.day_period_name, forecastPeriod.periodDayTime);
        remoteViews.setImageViewResource(R.id.row_condition_image, DataHelper.getIconId(forecastPeriod.condition, context));

        return remoteViews;
    }

    /**
     * With showLoadingAnimation true, the spinner replaces the refresh image and no refresh click
     * intent is attached, so a tap during loading sends nothing.
     */
    private void makeWidgetUpdate(Context context, AppWidgetManager manager, boolean showLoadingAnimation) {
        ComponentName componentName = new ComponentName(context, WeatherWidgetProvider.class);
        int[] widgetIds = manager.getAppWidgetIds(componentName);

        for (int widgetId : widgetIds) {
            // The place is looked up inside the loop, but every widget id gets the same first
            // place.
            PlaceData placeData = getcurentPlaceData(context);

            RemoteViews remoteViews = getMainWindow(placeData, context);

            if (showLoadingAnimation) {
                remoteViews.setViewVisibility(R.id.refresh_indicator, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.refresh_image, View.INVISIBLE);
            } else {

                Intent intent = new Intent(context, WeatherWidgetProvider.class);
                intent.setAction(ACTION_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                intent.putExtra("refresh_manual", true);
                // Both PendingIntents use request code 0 but differ in action, so they stay
                // distinct; FLAG_UPDATE_CURRENT replaces their extras with the current widget ids.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.refresh_listener, pendingIntent);

                remoteViews.setViewVisibility(R.id.refresh_indicator, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.refresh_image, View.VISIBLE);
            }

            Intent intent = new Intent(context, WeatherWidgetProvider.class);
            intent.setAction(ACTION_OPEN_APP);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            intent.putExtra("refresh_manual", true);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // A tap anywhere on the root layout sends ACTION_OPEN_APP rather than starting the
            // activity directly.
            remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);

            manager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * The boolean returned by ctrGetData(true) is passed straight through as the argument to
     * ctrRequestPlacesUpdate.
     */
    private void requestDataUpdateFromWS(Context context) {
        if (AppController.getInstance(context).getDataController().ctrGetData(true)) {
            AppController.getInstance(context).getDataController().ctrRequestPlacesUpdate(true);
        } else {
            AppController.getInstance(context).getDataController().ctrRequestPlacesUpdate(false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first handles the standard widget broadcasts, such as the periodic
        // update that reaches onUpdate.
        super.onReceive(context, intent);
        if (intent.getAction().equals("meteo_data_update")) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            makeWidgetUpdate(context, manager, false);
        } else if (intent.getAction().equals(ACTION_UPDATE)) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            makeWidgetUpdate(context, manager, true);
            // The loading frame is pushed before the request, and this path does not check network
            // availability the way onUpdate does.
            requestDataUpdateFromWS(context);
        } else if (intent.getAction().equals(ACTION_OPEN_APP)) {
            Intent openIntent = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver
            // context, not from an activity.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openIntent);
        }
    }
}
