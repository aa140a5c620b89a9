package lt.ixsadex.orai.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceData implements Serializable {
    @SerializedName("placeCode")
    public String placeCode;

    /**
     * equals is overridden without hashCode, so equal objects may land in different buckets of
     * hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (!(obj instanceof PlaceData)) {
            return false;
        }

        PlaceData placeData = (PlaceData) obj;
        // Equal only when both placeCode and placeName match; throws NullPointerException if this
        // object's code or name is null.
        return !(!placeCode.equals(placeData.placeCode) || !placeName.equals(placeData.placeName));
    }

    @SerializedName("placeName")
    public String placeName; // Name of the place

    @SerializedName("forecastPeriods")
    public ArrayList<ForecastPeriod> forecastPeriods; // Contains forecast periods from API

    @SerializedName("forecast")
    public ArrayList<ForecastObject> forecastData; // Contains forecast data from API

}
