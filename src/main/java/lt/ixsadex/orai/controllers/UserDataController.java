/*
 * Keeps user state in one private SharedPreferences file. It stores three scalar settings, plus
 * the saved places list, the stored forecast data and the current place as Gson JSON strings.
 * Adding or removing a saved place also adds or removes its PlaceData entry in the stored forecast
 * data, keeping the two lists in step. getAllData puts the current place in front of the stored
 * list when location search is on.
 */
package lt.ixsadex.orai.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import lt.ixsadex.orai.objects.AllDataObject;
import lt.ixsadex.orai.objects.PlaceDBObject;
import lt.ixsadex.orai.objects.PlaceData;

class UserDataController {

    private static final String LOCALE_KEY = "locale";
    private static final String ANIMATION_DATA_KEY="animation_data";
    private static final String SCREEN_HEIGHT_KEY="screen_height";
    private static final String LOCATION_SEARCH_KEY="gps_search";
    private static final String PREFERENCE_FILE_ROOT = "saved_temp_data";
    private static final String USER_PLACES_KEY="user_places";
    private static final String ALL_USER_LOCATION_DATA="all_user_location_data";
    private static final String CURRENT_LOCATION_KEY="current_location_data";

    private final SharedPreferences userDataManager;

    public UserDataController(Context pContext) {

        this.userDataManager = pContext.getSharedPreferences(PREFERENCE_FILE_ROOT,
                Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private void saveDataObject(String key, String data) {

        SharedPreferences.Editor e = userDataManager.edit();
        e.putString(key, data);
        e.apply();
    }

    private String getSavedData(String key) {
        return userDataManager.getString(key, null);
    }

    public void saveData(int screenHeight) {

        SharedPreferences.Editor e = userDataManager.edit();
        e.putInt(SCREEN_HEIGHT_KEY, screenHeight);
        e.apply();
    }

    public void saveData(String locale) {

        SharedPreferences.Editor e = userDataManager.edit();
        e.putString(LOCALE_KEY, locale);
        e.apply();
    }

    public void saveData(boolean isLocationSearch) {

        SharedPreferences.Editor e = userDataManager.edit();
        e.putBoolean(LOCATION_SEARCH_KEY, isLocationSearch);
        e.apply();
    }

    /**
     * The parameter type selects the key, matching the saveData overloads: int reads the screen
     * height, boolean the location-search flag, String the locale.
     */
    public int getData(int defaultValue) {

        return userDataManager.getInt(SCREEN_HEIGHT_KEY, defaultValue);
    }

    public boolean getData(boolean defaultValue) {

        return userDataManager.getBoolean(LOCATION_SEARCH_KEY, defaultValue);
    }

    public String getData(String defaultValue) {

        return userDataManager.getString(LOCALE_KEY, defaultValue);
    }

    /**
     * Returns false and changes nothing when a place with the same id is already saved. Otherwise
     * the place is appended to the JSON list, and a placeholder PlaceData with its name and id is
     * appended to the stored forecast data, so the place has an entry before any forecast is
     * fetched.
     */
    public boolean insertUserPlace(PlaceDBObject place) {

        boolean canAdd = true;

        Gson gson = new Gson();
        String object =  getSavedData(USER_PLACES_KEY);

        // For the first saved place there is no list to parse or check for duplicates.
        if (object == null) {
            ArrayList<PlaceDBObject> placesList=new ArrayList<>();
            placesList.add(place);
            saveDataObject(USER_PLACES_KEY, gson.toJson(placesList));
            updateAllData(place);
            return true;
        }

        Type type = new TypeToken<ArrayList<PlaceDBObject>>() {
        }.getType();

        ArrayList<PlaceDBObject> data = new Gson().fromJson(object, type);

        for (PlaceDBObject userPlace : data) {

            if (place.getId().equals(userPlace.getId())) {
                canAdd = false;
                break;
            }
        }

        if (canAdd) {
            data.add(place);
            saveDataObject(USER_PLACES_KEY, gson.toJson(data));
            updateAllData(place);
        }

        return canAdd;

    }

    /**
     * Falls back to a new object or list when nothing is stored, then appends without checking for
     * an existing entry with the same code. Repeats are kept out only by insertUserPlace's
     * duplicate check.
     */
    private void updateAllData(PlaceDBObject userPlace){

        AllDataObject data=getAllDataInner();

        if(data==null){
            data=new AllDataObject();
            data.placesData=new ArrayList<>();
        }

        if(data.placesData==null){
            data.placesData=new ArrayList<>();
        }

            PlaceData place=new PlaceData();
            place.placeName=userPlace.getCityName();
            place.placeCode=userPlace.getId();
            data.placesData.add(place);
            saveAllData(data);

    }

    /**
     * With nothing stored, this returns an empty list rather than null.
     */
    public ArrayList<PlaceDBObject> getUserPlaces(){

        String object =  getSavedData(USER_PLACES_KEY);

        if (object == null)
            return new ArrayList<>();

        Type type = new TypeToken<ArrayList<PlaceDBObject>>() {
        }.getType();

        return  new Gson().fromJson(object, type);
    }

    /**
     * The current place is prepended only when one is stored and location search is on (default
     * true). It goes into the returned object only and is never written back. Writers use
     * getAllDataInner so that the current place does not end up in the stored list.
     */
    public AllDataObject getAllData(){

        String object =  getSavedData(ALL_USER_LOCATION_DATA);
        PlaceData currentPlace=getCurrentPlace();
        AllDataObject dataObject;

        if(object==null){
            dataObject=new AllDataObject();
        } else {
            dataObject =  new Gson().fromJson(object, AllDataObject.class);
        }

        if(currentPlace!=null && getData(true)){
            if(dataObject.placesData!=null){
                dataObject.placesData.add(0,currentPlace);
            }else {
                dataObject.placesData=new ArrayList<>();
                dataObject.placesData.add(currentPlace);
            }

            return dataObject;
        }

        return dataObject;
    }

    /**
     * Null when no current place has been saved.
     */
    public PlaceData getCurrentPlace(){

        String object =  getSavedData(CURRENT_LOCATION_KEY);

        if (object == null)
            return null;

        return  new Gson().fromJson(object, PlaceData.class);
    }

    public void saveAllData(final AllDataObject data){
        saveDataObject(ALL_USER_LOCATION_DATA, new Gson().toJson(data));
    }

    public void saveCurrentPlace(final PlaceData data){
        saveDataObject(CURRENT_LOCATION_KEY, new Gson().toJson(data));
    }

    /**
     * When several saved entries share the id, the last one found is removed. Then the first
     * forecast entry with that code is removed as well. If the place is not saved, nothing
     * changes.
     */
    public void removeUserPlace(final PlaceDBObject place){

        ArrayList<PlaceDBObject> data=getUserPlaces();

        if(data==null)
            return;

        PlaceDBObject placeTR=null;

        for (PlaceDBObject userPlace:data){
            if(userPlace.getId().equals(place.getId()))
                placeTR=userPlace;
        }

        if(placeTR!=null){
            data.remove(placeTR);
            saveDataObject(USER_PLACES_KEY, new Gson().toJson(data));
        }else {
            return; //returns if place not removed, no need to make changes
        }

        AllDataObject allData=getAllDataInner();

        if(allData==null || allData.placesData==null)
            return;

        PlaceData placeDataTR=null;

        for(PlaceData _placeData:allData.placesData)
            if(_placeData.placeCode.equals(place.getId())) {
                placeDataTR=_placeData;
                break;
            }

        if(placeDataTR==null)
            return;

        allData.placesData.remove(placeDataTR);

        saveAllData(allData);
    }

    /**
     * Returns the stored forecast data as saved, without the current place that getAllData adds,
     * or an empty object when nothing is stored.
     */
    private AllDataObject getAllDataInner(){
        String object =  getSavedData(ALL_USER_LOCATION_DATA);

        if(object==null){
            return new AllDataObject();
        } else {
            return  new Gson().fromJson(object, AllDataObject.class);
        }

    }

}
