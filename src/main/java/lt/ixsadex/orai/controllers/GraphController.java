/*
 * Draws the hourly forecast as three charts: temperature with condition icons, ground wind speed
 * and precipitation bars. The constructor looks the chart views up in the given root view. Each
 * updateGraphs call builds one list of hour and day labels from the forecast list and passes it to
 * every chart along with a single data series. Because all three take the labels and the data from
 * the same list, they share one time axis.
 */
package lt.ixsadex.orai.controllers;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.ListIterator;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.objects.TimeObject;
import lt.ixsadex.orai.utils.DataHelper;
import lt.ixsadex.orai.views.BarView;
import lt.ixsadex.orai.views.LineView;
import lt.ixsadex.orai.views.LineViewWithImage;

public class GraphController{

    private LineView windGraph;
    private BarView humidityGraph;
    private LineViewWithImage temperatureGraph;
    private final Context context;

    public GraphController(final View rootView, Context pContext){
        this.context=pContext;
        initalizeGraphs(rootView);
    }

    /**
     * The root must contain views with these ids and of these types; a missing view stays null,
     * and the first update then fails.
     */
    private void initalizeGraphs(final View rootView ){

        temperatureGraph=(LineViewWithImage) rootView.findViewById(R.id.temperature_graph_view);
        windGraph=(LineView) rootView.findViewById(R.id.wind_line_view);
        humidityGraph=(BarView) rootView.findViewById(R.id.humidity_bar_view);
    }

    public void updateGraphs(ArrayList<ForecastObject> forecastData) {

        ArrayList<TimeObject> timeObjectArrayList = new ArrayList<>();

        ListIterator<ForecastObject> listIterator = forecastData.listIterator();

        while (listIterator.hasNext()) {

            ForecastObject object = listIterator.next();

            TimeObject temp = new TimeObject(object.hourText, object.dayText);
            timeObjectArrayList.add(temp);
        }

        updateTemperatureGraph(forecastData, timeObjectArrayList);
        updateWindGraph(forecastData, timeObjectArrayList);
        updateHumidityGraph(forecastData, timeObjectArrayList);
    }

    /**
     * Each point pairs the temperature with the icon resource for its condition. The series is
     * wrapped in an outer list because the view takes a list of series.
     */
    private void updateTemperatureGraph(ArrayList<ForecastObject> forecastData, ArrayList<TimeObject> timeList){

        ArrayList<LineViewWithImage.LineData> temperatureValuesData = new ArrayList<>();

        for (ForecastObject _forecastData : forecastData) {

            temperatureValuesData.add(
                    new LineViewWithImage.LineData(_forecastData.temperature,
                            DataHelper.getIconId(_forecastData.condition, context)));
        }

        ArrayList<ArrayList<LineViewWithImage.LineData>> tempeatureValues = new ArrayList<>();

            tempeatureValues.add(temperatureValuesData);

        temperatureGraph.setBottomTextList(timeList);
        temperatureGraph.setShowPopup();
        temperatureGraph.setDataList(tempeatureValues);
    }

    /**
     * The bar ceiling is the largest precipitation plus 0.5, measured from 0. Values [0.2, 1.3]
     * give 1.8, and an all-zero list gives 0.5.
     */
    private void updateHumidityGraph(ArrayList<ForecastObject> forecastData, ArrayList<TimeObject> timeList){

        ArrayList<Double> values = new ArrayList<>();
        double maxVal=0;
        for (ForecastObject _forecastData : forecastData){
            values.add(_forecastData.precipitation);
            if(maxVal<_forecastData.precipitation)
                maxVal=_forecastData.precipitation;
        }

        humidityGraph.setBottomTextList(timeList);
        humidityGraph.setDataList(values,maxVal+0.5);
    }

    /**
     * Only the ground wind speed is charted, as a single series.
     */
    private void updateWindGraph(ArrayList<ForecastObject> forecastData, ArrayList<TimeObject> timeList){

        ArrayList<Integer> windValueslist = new ArrayList<>();

        for (ForecastObject _forecastData : forecastData) {

            windValueslist.add(_forecastData.windSpeedGround);
        }

        ArrayList<ArrayList<Integer>> windValues = new ArrayList<>();

        windValues.add(windValueslist);

        windGraph.setBottomTextList(timeList);
        windGraph.setShowPopup();
        windGraph.setDataList(windValues);
    }

}
