package lt.ixsadex.orai.objects;

import java.io.Serializable;

/**
 * A place the user saved: its id in the places database and its name.
 */
public class PlaceDBObject implements Serializable {

    /**
     * Serializable, so it can travel in a Bundle or an Intent. Both fields are fixed at
     * construction.
     */
    private final String id;
    private final String cityName;

    public PlaceDBObject(String id, String cityName) {
        this.id = id;
        this.cityName = cityName;
    }

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }
}
