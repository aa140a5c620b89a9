/*
 * Gson target for the data response; the JSON "place" array maps to placesData.
 */
package lt.ixsadex.orai.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AllDataObject implements Serializable {

    @SerializedName("place")
    public ArrayList<PlaceData> placesData;

}
