package lt.ixsadex.orai.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForecastPeriod implements Serializable {

    @SerializedName("time")
    public String time; // hour string from API

    @SerializedName("condition")
    public String condition; // contains weather condition

    @SerializedName("temperatureMin")
    public int temperatureMin; // minimal temperature for period

    @SerializedName("temperatureMax")
    public int temperatureMax; // maximal temperature for period

    /**
     * Not mapped from JSON; set by the app for display after parsing.
     */
    public String periodDayExplain;
    public String periodDayTime;
    public String temperatureChange;
    public long currentTime;
}
