/*
 * Retrofit service: GET /mobileDataService with a places query, delivering the parsed
 * AllDataObject to a callback.
 */
package lt.ixsadex.orai.interfaces;

import lt.ixsadex.orai.objects.AllDataObject;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AllDataInterface {

    @GET("/mobileDataService")
    void allData(@Query("places") String placesData, Callback<AllDataObject> callback);

}
