package lt.ixsadex.orai.objects;

import com.google.gson.annotations.SerializedName;

/**
 * One place of the places list as the service sends it.
 */
public class PlaceObject {

    /**
     * The key names in SerializedName must match the service's JSON keys; the Java field names are
     * free to change.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("country")
    public String country;

    /**
     * A missing key leaves Gson's primitive default of 0 here and in lng.
     */
    @SerializedName("lat")
    public double lat;

    /**
     * Stored in the database column lon.
     */
    @SerializedName("lng")
    public double lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
