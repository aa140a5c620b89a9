/*
 * Adapts one list of ForecastObject items into the rows of a single ListView. getItemViewType maps
 * each item's dataType code to one of seven view types. getView then either returns one of four
 * views built by the caller or inflates and recycles a row through a ViewHolder kept in the view's
 * tag, with setRowData filling it in. The description row is bound to the page fragment's hourly
 * toggle: a tap flips the fragment's state and then redraws the arrow icon from that state.
 */
package lt.ixsadex.orai.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.fragments.ScreenSlidePageFragment;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.utils.DataHelper;

/** Single ArrayAdapter class for the main listView in second window (includes both hourly and 10day forecast).
 * ViewType:
 *  - TYPE_ROW: 0
 *  - TYPE_SECTION: 1
 *  - TYPE_MAIN_BOTTOM: 2
 *  - TYPE_GRAPH: 3
 *  - TYPE_HOURS_DESCRIPTION: 4
 *  - TYPE_GRAPH_NAME: 5
 *  - TYPE_MAIN_TOP: 6 */

public class ForecastAdapter extends ArrayAdapter<ForecastObject> {
    private final Context context;
    private final ArrayList<ForecastObject> forecastData;

    /**
     * Views built by the caller; getView hands back these same instances every time, whatever
     * convertView it is given.
     */
    private final RelativeLayout mainTopView;
    private final RelativeLayout mainBottomView;
    private final View graphView;
    private final View graphNameView;

    private final LayoutInflater inflater;
    /**
     * Supplies the hourly state read by collapseViewIfExpanded and receives the toggle when the
     * description row is tapped.
     */
    private ScreenSlidePageFragment screenSlidePageFragment;
    /**
     * Both fields point into the description row inflated most recently; each new inflation of
     * that row overwrites them.
     */
    private ImageView expandHourlyImageView;
    private LinearLayout hourlyName;

    private static final int TYPE_ROW = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAIN_BOTTOM = 2;
    private static final int TYPE_GRAPH = 3;
    private static final int TYPE_HOURS_DESCRIPTION = 4;
    private static final int TYPE_GRAPH_NAME = 5;
    private static final int TYPE_MAIN_TOP = 6;
    /**
     * Must be greater than every value getItemViewType can return (0 to 6), because ListView sorts
     * recycled views by type index.
     */
    private static final int TYPE_MAX_COUNT = 7;

    public ForecastAdapter(Context context, ArrayList<ForecastObject> forecastData,
                           RelativeLayout mainTopView, RelativeLayout mainBottomView, View graphNameView,
                           View graphView, ScreenSlidePageFragment screenSlidePageFragment) {
        super(context, 0, forecastData);
        this.context = context;
        this.forecastData = forecastData;
        this.mainTopView = mainTopView;
        this.mainBottomView = mainBottomView;
        this.graphNameView = graphNameView;
        this.graphView = graphView;
        this.screenSlidePageFragment = screenSlidePageFragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The codes map one to one, so 0 gives TYPE_ROW and 5 gives TYPE_GRAPH_NAME. Code 4, and
        // any code not listed (such as 7 or -1), falls through to TYPE_HOURS_DESCRIPTION.
        if (forecastData.get(position).dataType == 0) {        // hourly forecast
            return TYPE_ROW;
        } else if (forecastData.get(position).dataType == 1) { // 10day forecast
            return TYPE_SECTION;
        } else if (forecastData.get(position).dataType == 6) {
            return TYPE_MAIN_TOP;
        } else if (forecastData.get(position).dataType == 2) {
            return TYPE_MAIN_BOTTOM;
        } else if (forecastData.get(position).dataType == 3) {
            return TYPE_GRAPH;
        } else if (forecastData.get(position).dataType == 5) {
            return TYPE_GRAPH_NAME;
        } else {
            return TYPE_HOURS_DESCRIPTION;
        }
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        int dataType = getItemViewType(position);

        // The fixed views skip the holder path completely, so convertView is ignored for these
        // types and no tag is set on them.
        if (dataType == TYPE_MAIN_TOP) {
            return mainTopView;
        }

        if (dataType == TYPE_MAIN_BOTTOM) {
            return mainBottomView;
        }
        if (dataType == TYPE_GRAPH) {
            // A child of a ListView needs AbsListView.LayoutParams. It gets full width and a
            // height that fits its content, and requestLayout makes it measure again with them.
            AbsListView.LayoutParams p =
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            graphView.setLayoutParams(p);
            graphView.requestLayout();
            return graphView;
        }
        if (dataType == TYPE_GRAPH_NAME) {
            AbsListView.LayoutParams p =
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            graphNameView.setLayoutParams(p);
            graphNameView.requestLayout();
            return graphNameView;
        }

        ForecastObject rowItem = forecastData.get(position);

        // ListView only hands back a convertView that came from an earlier row of the same type,
        // so the cached holder always has the fields that type needs.
        if (view == null) {
            holder = new ViewHolder();

            switch (dataType) {
                case TYPE_ROW:
                    // Passing a null root means the layout's own root layout_ attributes are
                    // dropped, and the ListView applies its default params.
                    view = inflater.inflate(R.layout.second_window_row, null);

                    holder.hour = (TextView) view.findViewById(R.id.hour_text);
                    holder.temperature = (TextView) view.findViewById(R.id.hour_temperature_text);
                    holder.wind = (TextView) view.findViewById(R.id.hour_wind_text);
                    holder.humidity = (TextView) view.findViewById(R.id.hour_humidity_text);
                    holder.condition = (ImageView) view.findViewById(R.id.second_screen_condition_image);
                    holder.windDirection = (ImageView) view.findViewById(R.id.wind_dir_image);
                    break;
                case TYPE_SECTION:
                    view = inflater.inflate(R.layout.second_window_section, null);

                    holder.dayName = (TextView) view.findViewById(R.id.section_name);
                    break;
                // A description row has a holder with no fields set, and setRowData does nothing
                // for this type.
                case TYPE_HOURS_DESCRIPTION:
                    view = inflater.inflate(R.layout.second_window_description_view, null);
                    expandHourlyImageView = (ImageView) view.findViewById(R.id.expand_hourly_image_view);
                    // Runs before hourlyName is looked up; it sets the arrow icon to the state the
                    // fragment reports.
                    collapseViewIfExpanded();
                    hourlyName = (LinearLayout) view.findViewById(R.id.hourly_forecast_description);

                    // The click changes the fragment's hourly state first, then reads it back so
                    // the arrow icon matches the new state.
                    hourlyName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            screenSlidePageFragment.toggleHourly();
                            collapseViewIfExpanded();
                        }
                    });
                    break;
            }

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Runs for both newly inflated and recycled views, so every field is overwritten from the
        // current item.
        setRowData(rowItem, holder, dataType);

        return view;
    }

    private void setRowData(ForecastObject rowItem, ViewHolder holder, int dataType) {
        if (dataType == TYPE_ROW) {
            holder.hour.setText(rowItem.hourText);
            holder.temperature.setText(rowItem.temperatureText);
            holder.wind.setText(rowItem.windText);
            // Both branches set the enabled flag so that a recycled row does not keep the state of
            // the item it showed before. Zero precipitation shows the humidity text in its
            // disabled state.
            if (rowItem.precipitation == 0) {
                holder.humidity.setEnabled(false);
            } else {
                holder.humidity.setEnabled(true);
            }
            holder.humidity.setText(rowItem.humidityText);
            holder.condition.setImageDrawable(DataHelper.getConditionImage(rowItem.condition, context));
            holder.windDirection.setImageDrawable(DataHelper.getWindDirectionImage(rowItem.windDirectionGround, context));
        } else if (dataType == TYPE_SECTION) {
            holder.dayName.setText(rowItem.dayText);
        }
    }

    /**
     * Caches the findViewById lookups for one row. Only the fields for that row's type are filled
     * in.
     */
    static class ViewHolder {
        TextView dayName;
        TextView hour;
        TextView temperature;
        TextView wind;
        TextView humidity;
        ImageView condition;
        ImageView windDirection;
    }

    /**
     * Shows the collapse icon while hourly is shown and the expand icon otherwise.
     */
    private void collapseViewIfExpanded() {
        if (screenSlidePageFragment.isShowHourly()) {
            expandHourlyImageView.setImageResource(R.drawable.ic_expand_less_blue_36dp);
        } else {
            expandHourlyImageView.setImageResource(R.drawable.ic_arrow_drop_down_black_36dp);
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }
}
