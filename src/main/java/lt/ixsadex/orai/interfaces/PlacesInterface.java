/*
 * Retrofit service that fetches the place list from the root path, delivering it to a callback.
 */
package lt.ixsadex.orai.interfaces;

import java.util.ArrayList;

import lt.ixsadex.orai.objects.PlaceObject;

import retrofit.Callback;
import retrofit.http.GET;

public interface PlacesInterface {

    @GET("/")
    void placesList(Callback<ArrayList<PlaceObject>> callback);
}
