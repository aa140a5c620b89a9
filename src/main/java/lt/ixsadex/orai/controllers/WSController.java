/*
 * Runs two kinds of asynchronous Retrofit web request, one for the full place list and one for all
 * data of a single place, and reports each result to the listener given at construction.
 * makeWsCall records the task id in an internal queue, then dispatches on the id to a method that
 * builds a service for a base URL read from string resources through the current context. Each
 * callback passes the response, wrapped in a one-element list, to onSuccess with the task id, or
 * calls onFailure, and then drops one matching id from the queue.
 */
package lt.ixsadex.orai.controllers;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.interfaces.AllDataInterface;
import lt.ixsadex.orai.interfaces.DataControllerInterface;
import lt.ixsadex.orai.interfaces.PlacesInterface;
import lt.ixsadex.orai.objects.AllDataObject;
import lt.ixsadex.orai.objects.PlaceObject;
import lt.ixsadex.orai.objects.RequestParamObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class WSController {

    /**
     * Task ids passed into makeWsCall and handed back to the listener with each success; the code
     * here only compares them for equality.
     */
    public static final int TASK_GET_ALL_PLACES = 6544;
    public static final int TASK_GET_DATA = 6545;

    /**
     * Holds the id of each started request until its callback removes it; starting the same task
     * twice adds its id twice, and each completion removes one copy.
     */
    private final Queue queue;
    private Context context;
    private final DataControllerInterface listener;

    WSController(Context context, DataControllerInterface listener) {
        this.context = context;
        this.queue = new Queue();
        this.listener = listener;
    }

    /**
     * Replaces the stored context before dispatching, so base URLs are read through the latest
     * caller's context; params is read only for TASK_GET_DATA, where it must be non-null.
     */
    public void makeWsCall(int WS_typeID, RequestParamObject params, Context context) {

        this.context = context;

        queue.add(WS_typeID);

        executeTask(WS_typeID, params);
    }

    private void getAllPlaces() {
        Callback<ArrayList<PlaceObject>> callback = new Callback<ArrayList<PlaceObject>>() {
            @Override
            public void success(ArrayList<PlaceObject> placeData, Response response) {
                Log.d("places", "Places refreshed");
                listener.onSuccess(setReceivedData(placeData), TASK_GET_ALL_PLACES);
                removeTask(TASK_GET_ALL_PLACES);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onFailure();
                removeTask(TASK_GET_ALL_PLACES);
            }
        };
        PlacesInterface service = createService(PlacesInterface.class, context.getString(R.string.BASE_URL_PLACE_LIST));
        service.placesList(callback);
    }

    /**
     * Wraps the single response object so both tasks hand the listener the same list type; the
     * list always has exactly one element.
     */
    private ArrayList<Object> setReceivedData(Object data){
        ArrayList<Object> receivedData = new ArrayList<>();
        receivedData.add(data);
        return receivedData;
    }

    private void getData(String placeID) {
        Callback<AllDataObject> callback = new Callback<AllDataObject>() {
            @Override
            public void success(AllDataObject data, Response response) {
                Log.d("places", "success");
                listener.onSuccess(setReceivedData(data), TASK_GET_DATA);
                removeTask(TASK_GET_DATA);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onFailure();
                removeTask(TASK_GET_DATA);
            }
        };
        Log.d("places", context.getString(R.string.BASE_URL_GET_ALL_DATA));
        Log.d("places","placeID: "+placeID);
        AllDataInterface service = createService(AllDataInterface.class, context.getString(R.string.BASE_URL_GET_ALL_DATA));
        service.allData(placeID, callback);
    }

    /**
     * Each call builds a new adapter and HTTP client, with full request and response logging.
     */
    private <S> S createService(Class<S> serviceClass, String baseURL) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseURL)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(new OkClient(getHttpClient()))
                .build();
        return restAdapter.create(serviceClass);
    }

    private OkHttpClient getHttpClient() {
        return trustedHttpsClient();
    }

    private OkHttpClient trustedHttpsClient() {
        OkHttpClient httpClient = new OkHttpClient();
        // Connect timeout of 15 seconds: 1000 * 15 = 15000 ms.
        httpClient.setConnectTimeout(1000 * 15, TimeUnit.MILLISECONDS);
        // Uses the platform's default certificate and hostname validation
        return httpClient;
    }

    /**
     * Any id other than the two task constants starts no request and gets no callback.
     */
    private void executeTask(int taskID, RequestParamObject params) {
        if (taskID == TASK_GET_ALL_PLACES){
            getAllPlaces();
        } else if(taskID == TASK_GET_DATA){
            Log.d("places","executeTask -> getData()"+params.cityId);
            getData(params.cityId);
        }
    }

    private void removeTask(int WS_typeID) {
        if (queue.containsTask(WS_typeID)) {
            // The Integer cast selects remove(Object), which deletes the first equal entry; an int
            // argument would remove by index instead.
            queue.remove((Integer) WS_typeID);
        }
    }

    private class Queue extends ArrayList<Integer> {
        private static final long serialVersionUID = 5961018729711048233L;

        @Override
        public boolean add(Integer WS_typeID) {
            return super.add(WS_typeID);
        }
        public boolean containsTask(int WS_typeID) {
            for (Integer wsType : this) {
                // wsType is unboxed here, so the check compares values, not Integer references.
                if (wsType == WS_typeID) {
                    // wsType found;
                    return true;
                }
            }
            // wsType hasn't found
            return false;
        }
    }

}
