package lt.ixsadex.orai.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class PlaceData implements Serializable {
    @SerializedName("placeCode")
    public String placeCode;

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

    /**
     * Built from the same code and name as equals, so equal places share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(placeCode, placeName);
    }

    @SerializedName("placeName")
    public String placeName; // Name of the place

    @SerializedName("forecastPeriods")
    public ArrayList<ForecastPeriod> forecastPeriods; // Contains forecast periods from API

    @SerializedName("forecast")
    public ArrayList<ForecastObject> forecastData; // Contains forecast data from API

}
