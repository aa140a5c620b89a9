/*
 * Serializable hourly forecast entry mapped by Gson. Annotated fields come from the API JSON keys.
 * Fields without @SerializedName are still matched by Gson under their own names, so they keep
 * their defaults unless the JSON has matching keys, and the app can fill them afterwards.
 */
package lt.ixsadex.orai.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForecastObject implements Serializable {
    /**
     * Starts at 0 and changes only if the JSON carries a dataType key or code sets it.
     */
    public int dataType = 0;

    @SerializedName("time")
    public String time; // hour string from API

    @SerializedName("temperature")
    public int temperature;

    @SerializedName("condition")
    public String condition;

    @SerializedName("feelLike")
    public int feelLike; // feel like temperature

    @SerializedName("precipitation")
    public double precipitation;

    @SerializedName("windGustGround")
    public int windGustGround; // ground wind gusts

    @SerializedName("windSpeedGround")
    public int windSpeedGround; // ground wind speed

    @SerializedName("windDirectionGround")
    public String windDirectionGround; // ground wind direction

    public long currentTime;
    public String dayText;
    public String hourText;
    public String temperatureText;
    public String humidityText;
    public String windText;
}
