/*
 * Builds one forecast page as a ListView whose rows come from the rows list through
 * ForecastAdapter. The top block, the periods block and the graph view are inflated once and
 * handed to that adapter. New data comes in through setPlaceData, which only stores it and raises
 * dataChanged. setPageData then refills the top block, the periods, the graphs and the rows, but
 * only while the views exist, so a page whose views are built later fills itself in onCreateView.
 * The main screen's header is pushed from updateHeader after each rebuild, and again whenever
 * scrolling moves the top block into or out of view.
 */
package lt.ixsadex.orai.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.activities.MainActivity;
import lt.ixsadex.orai.adapters.ForecastAdapter;
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.controllers.DataController;
import lt.ixsadex.orai.controllers.GraphController;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.objects.ForecastPeriod;
import lt.ixsadex.orai.objects.PlaceData;
import lt.ixsadex.orai.utils.DataHelper;

/**
 * One page of the main screen: the forecast of one place, or a blank page for null data. The list
 * holds the current weather, the day's periods, the graphs and, while shown, the hourly forecast.
 */
public class ScreenSlidePageFragment extends Fragment {

    /**
     * Argument keys. The data is stored as Serializable so that a page the system recreates can
     * read it back in onCreate.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_DATA = "data";

    private int position;
    private PlaceData placeData;
    /**
     * Kept apart from placeData so that setCityName can change the shown name without new data.
     * setPlaceData overwrites it with the place's own name.
     */
    private String cityName;
    private String headerDate;
    private String headerTime;
    /**
     * True from a data swap until the views are built from the new data.
     */
    private boolean dataChanged;
    private boolean showHourly;
    /**
     * Starts true to match a fresh list at position 0, so the scroll listener changes the header
     * only once the list has really moved.
     */
    private boolean currentForecastVisible = true;

    private ListView listView;
    private RelativeLayout mainTopView;
    private RelativeLayout mainBottomView;
    private GraphController graphController;
    private ForecastAdapter adapter;
    /**
     * Passed to the adapter and refilled in place by fillRows, which notifies the adapter after
     * every refill.
     */
    private final ArrayList<ForecastObject> rows = new ArrayList<>();

    public static ScreenSlidePageFragment create(int position, PlaceData data) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putSerializable(ARG_DATA, data);
        fragment.setArguments(args);
        // Set directly as well as in the arguments, because onCreate reads the arguments only when
        // restoring. At this point the fragment has no activity, so setPlaceData starts no
        // progress animation.
        fragment.position = position;
        fragment.setPlaceData(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page restored by the system has only its arguments.
        if (savedInstanceState != null) {
            position = getArguments().getInt(ARG_POSITION);
            setPlaceData((PlaceData) getArguments().getSerializable(ARG_DATA));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three blocks are inflated with the list as parent but not attached, so their layout
        // parameters fit list rows. They are handed to the adapter instead.
        listView = (ListView) inflater.inflate(R.layout.forecast_page, container, false);
        mainTopView = (RelativeLayout) inflater.inflate(R.layout.forecast_top, listView, false);
        mainBottomView = (RelativeLayout) inflater.inflate(R.layout.forecast_bottom, listView, false);
        View graphView = inflater.inflate(R.layout.graph_view, listView, false);
        graphController = new GraphController(graphView, getActivity());
        adapter = new ForecastAdapter(getActivity(), rows, mainTopView, mainBottomView,
                inflater.inflate(R.layout.graph_name, listView, false), graphView, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The header changes only when the top block leaves or comes back into view.
                boolean visible = isCurrentForecastVisible();
                if (currentForecastVisible != visible) {
                    currentForecastVisible = visible;
                    updateHeader();
                }
            }
        });
        // Fills the new views at once, so a page whose data arrived before its views existed still
        // shows that data.
        setPageData();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // While listView is null, setPageData returns early and dataChanged stays set until the
        // views are rebuilt. isCurrentForecastVisible also reports true in the meantime.
        listView = null;
    }

    public PlaceData getPlaceData() {
        return placeData;
    }

    /**
     * Swaps the data without rebuilding the views, and shows the main screen's update state.
     */
    public void setPlaceData(PlaceData data) {
        placeData = data;
        // A null place clears the city name too.
        cityName = data != null ? data.placeName : null;
        dataChanged = true;
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).animateProgressIndicator();
        }
    }

    public boolean checkDataChanges() {
        // Stays true while a swap has not yet reached the views, for example for a page whose
        // views were destroyed.
        return dataChanged;
    }

    /**
     * Rebuilds the views from the data; a page without views builds them when it is shown.
     */
    public void setPageData() {
        if (listView == null) {
            return;
        }
        dataChanged = false;
        // The controller's reply is passed as the locale for both the header date and the header
        // time. Both are taken from the one clock reading below, so they agree.
        String locale = AppController.getInstance(getActivity()).getDataController().ctrGetData("");
        long now = System.currentTimeMillis();
        setClock(DataHelper.getHeaderDate(now, locale), DataHelper.getHeaderTime(now, locale));
        fillTop();
        // Without forecast data, the periods holder and the graphs are left as they were, while
        // fillTop blanks the top block.
        if (hasForecast()) {
            fillPeriods();
            ArrayList<ForecastObject> hourly = DataHelper.getHourlyDataFromCurrentHour(placeData.forecastData);
            // An empty hourly list leaves the graphs as they were last drawn.
            if (!hourly.isEmpty()) {
                graphController.updateGraphs(hourly);
            }
        }
        fillRows();
        // The pager may build this page inside its measure pass, which would leave the header's
        // new texts unmeasured; the header is filled in once the pass is over.
        listView.post(new Runnable() {
            @Override
            public void run() {
                updateHeader();
            }
        });
    }

    private boolean hasForecast() {
        return placeData != null && placeData.forecastData != null;
    }

    private ForecastObject getCurrentForecast() {
        return hasForecast() ? DataHelper.getCurrentForecastData(placeData.forecastData) : null;
    }

    private void fillTop() {
        // With no current forecast, each field is emptied rather than left showing an earlier
        // place.
        ForecastObject current = getCurrentForecast();
        ((TextView) mainTopView.findViewById(R.id.top_city_name)).setText(cityName);
        ((TextView) mainTopView.findViewById(R.id.top_temperature)).setText(current == null ? "" : current.temperature + "°");
        ((TextView) mainTopView.findViewById(R.id.top_condition_text)).setText(
                current == null ? "" : DataHelper.getConditionText(current.condition, getActivity()));
        ((ImageView) mainTopView.findViewById(R.id.top_condition_image)).setImageDrawable(
                current == null ? null : DataHelper.getConditionImage(current.condition, getActivity()));
        ((ImageView) mainTopView.findViewById(R.id.top_wind_image)).setImageDrawable(
                current == null ? null : DataHelper.getWindDirectionImage(current.windDirectionGround, getActivity()));
        ((TextView) mainTopView.findViewById(R.id.top_wind_text)).setText(current == null ? "" : current.windText);
        ((TextView) mainTopView.findViewById(R.id.top_precipitation_text)).setText(current == null ? "" : current.humidityText);
        // INVISIBLE rather than GONE, so the wind area keeps its space in the top block even
        // without a forecast.
        mainTopView.findViewById(R.id.top_wind).setVisibility(current == null ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Today's periods, or tomorrow's when today has none left.
     */
    private void fillPeriods() {
        LinearLayout holder = (LinearLayout) mainBottomView.findViewById(R.id.periods_holder);
        // Cleared first so that a rebuild does not stack a second set of rows under the old ones.
        holder.removeAllViews();
        if (placeData.forecastPeriods == null) {
            return;
        }
        ArrayList<ForecastPeriod> periods = DataHelper.getDayForecast(placeData.forecastPeriods, true);
        if (periods.isEmpty()) {
            periods = DataHelper.getDayForecast(placeData.forecastPeriods, false);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (ForecastPeriod period : periods) {
            // Inflated against the holder without attaching it, so addView below attaches each row
            // once, with the holder's layout parameters.
            View row = inflater.inflate(R.layout.widget_row_layout, holder, false);
            ((TextView) row.findViewById(R.id.time_in_day)).setText(period.periodDayExplain);
            ((TextView) row.findViewById(R.id.day_period_name)).setText(period.periodDayTime);
            ((TextView) row.findViewById(R.id.temperature_text)).setText(period.temperatureChange);
            ((ImageView) row.findViewById(R.id.row_condition_image)).setImageDrawable(
                    DataHelper.getConditionImage(period.condition, getActivity()));
            holder.addView(row);
        }
    }

    /**
     * The list in the order ForecastAdapter draws it: top, periods, graph name, graphs, the
     * hourly description and, while hourly is shown, each day's section over its hours.
     */
    private void fillRows() {
        // With no place data the list is empty, and a place without a forecast gives one row. With
        // a forecast there are five rows, plus one section row and its hours for each shown day.
        // For example, with hourly on, 3 hours left today, 24 tomorrow and none the day after give
        // 5 + 4 + 25 = 34 rows.
        rows.clear();
        if (placeData != null) {
            rows.add(row(6));
        }
        if (hasForecast()) {
            rows.add(row(2));
            rows.add(row(5));
            rows.add(row(3));
            rows.add(row(4));
            if (showHourly) {
                addDay(DataHelper.getTodayHourlyData(placeData.forecastData));
                addDay(DataHelper.getTommorowsForecast(placeData.forecastData));
                addDay(DataHelper.getTwoDaysFromTodayForecast(placeData.forecastData));
            }
        }
        // Needed after every refill, since the adapter's list was changed in place.
        adapter.notifyDataSetChanged();
    }

    private void addDay(ArrayList<ForecastObject> hours) {
        // A day with no hours adds no section row, so no empty heading appears.
        if (hours.isEmpty()) {
            return;
        }
        ForecastObject section = row(1);
        // The section takes its day text from the day's first hour.
        section.dayText = hours.get(0).dayText;
        rows.add(section);
        rows.addAll(hours);
    }

    /**
     * Rows built here carry only their dataType. The hour rows that addDay adds are the forecast
     * objects themselves.
     */
    private static ForecastObject row(int dataType) {
        ForecastObject row = new ForecastObject();
        row.dataType = dataType;
        return row;
    }

    /**
     * While this page is the one shown, the main screen's header shows its city and either its
     * current condition, once the top block is scrolled out of view, or the clock.
     */
    private void updateHeader() {
        // Only the page the user sees writes the header, so pages the pager builds off screen do
        // not overwrite it. A page with null data never touches the header.
        if (!(getActivity() instanceof MainActivity) || !getUserVisibleHint() || placeData == null) {
            return;
        }
        MainActivity activity = (MainActivity) getActivity();
        activity.setHeaderCityName(cityName);
        activity.showHeaderCityName(true);
        activity.showGpsIcon(isPlaceByLocation());
        activity.setDateTime(headerDate, headerTime);
        String condition = getConditionString();
        // Without a current condition, the header image keeps its previous picture.
        if (condition != null) {
            activity.setHeaderConditionImageViewImage(DataHelper.getConditionImage(condition, activity));
        }
        activity.setHeaderCurrentTemperature(getCurrentTemperature());
        activity.setHeaderTemperatureUnits("°C");
        // While an update runs, the clock is shown even if the top block has been scrolled away.
        boolean show = hasForecast() && !isCurrentForecastVisible() && !activity.isUpdateStarted;
        activity.showHeaderCurrentCondition(show);
        activity.showHeaderClock(!show);
    }

    public void setClock(String date, String time) {
        headerDate = date;
        headerTime = time;
    }

    public String getHeaderDate() {
        return headerDate;
    }

    public String getHeaderTime() {
        return headerTime;
    }

    public void setCityName(String name) {
        cityName = name;
        // Before the views exist, only the field changes, and the next fillTop shows the name.
        if (mainTopView != null) {
            ((TextView) mainTopView.findViewById(R.id.top_city_name)).setText(name);
        }
    }

    public String getCityName() {
        return cityName;
    }

    public String getConditionString() {
        ForecastObject current = getCurrentForecast();
        return current != null ? current.condition : null;
    }

    public String getCurrentTemperature() {
        ForecastObject current = getCurrentForecast();
        return current != null ? DataHelper.getTemperatureText(current.temperature) : "";
    }

    /**
     * The first page shows the saved current place while location search is on.
     */
    public boolean isPlaceByLocation() {
        DataController dataController = AppController.getInstance(getActivity()).getDataController();
        PlaceData currentPlace = dataController.ctrGetCurrentPlaceData();
        // All of these must hold: first position, place data present, ctrGetData(true) true, and a
        // saved current place whose place code matches this page's.
        return position == 0 && placeData != null && dataController.ctrGetData(true)
                && currentPlace != null && currentPlace.placeCode.equals(placeData.placeCode);
    }

    public boolean isCurrentForecastVisible() {
        // A page without views counts as showing its top block, so the header shows the clock for
        // it.
        return listView == null || listView.getFirstVisiblePosition() == 0;
    }

    public void toggleHourly() {
        showHourly = !showHourly;
        // Only the rows change; the top block, the periods and the graphs are not rebuilt.
        fillRows();
    }

    public boolean isShowHourly() {
        return showHourly;
    }
}
