/*
 * Coordinates the app's data. Settings and saved places go to UserDataController, place search to
 * LocationsDatabaseController, images to CacheController and network calls to WSController, which
 * is handed this object as its DataControllerInterface. A refresh starts in
 * ctrRequestPlacesUpdate, which sends the chosen place ids to the service. A TASK_GET_DATA result
 * gets display texts, is reordered and saved on a worker thread, and then a "meteo_data_update"
 * broadcast is posted through uiHandler. A TASK_GET_ALL_PLACES result is reordered, cleaned and
 * written to the places database the same way, and ctrSendInnerUpdate announces other state
 * changes as broadcasts.
 */
package lt.ixsadex.orai.controllers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.database.LocationsDatabaseController;
import lt.ixsadex.orai.interfaces.DataControllerInterface;
import lt.ixsadex.orai.objects.AllDataObject;
import lt.ixsadex.orai.objects.ForecastObject;
import lt.ixsadex.orai.objects.ForecastPeriod;
import lt.ixsadex.orai.objects.PlaceDBObject;
import lt.ixsadex.orai.objects.PlaceData;
import lt.ixsadex.orai.objects.PlaceObject;
import lt.ixsadex.orai.objects.RequestParamObject;
import lt.ixsadex.orai.utils.DataHelper;

public class DataController implements DataControllerInterface {

    /**
     * Bound to the looper of the thread that runs the constructor; the worker threads post their
     * closing broadcasts through it.
     */
    private final Handler uiHandler;
    private final CacheController cacheContoler;
    private final UserDataController userDataController;
    private final WSController wsController;
    private final LocationsDatabaseController locationsDatabase;
    private final LocationController locationController;
    private final Context context;

    public DataController(Context pContext) {

        this.context = pContext;
        this.uiHandler = new Handler();
        this.cacheContoler = new CacheController(context);
        this.userDataController = new UserDataController(context);
        this.wsController = new WSController(context, this);
        this.locationsDatabase = new LocationsDatabaseController();
        this.locationController = new LocationController(this, context);
    }

    public void ctrRemovePlace(final PlaceDBObject place){
        userDataController.removeUserPlace(place);
    }

    /**
     * The overloads differ only by parameter type, and the type picks the stored setting: int for
     * screen height, String for locale, boolean for the location-search flag. The argument is what
     * comes back when nothing is stored.
     */
    public int ctrGetData(final int pDefault){
        return userDataController.getData(pDefault);
    }

    public String ctrGetData(final String pDefault){
        return userDataController.getData(pDefault);
    }

    public boolean ctrGetData(final boolean pDefault){
        return userDataController.getData(pDefault);
    }

    public void ctrSaveData(final int screenHeight){
        userDataController.saveData(screenHeight);
    }

    public void ctrSaveData(final boolean isLocationSearch){
        userDataController.saveData(isLocationSearch);
    }
    public void ctrSaveData(final String pLocale){
        userDataController.saveData(pLocale);
    }

    public void ctrDbCreate(final Context pContext){
        locationsDatabase.dbCreate(pContext);
    }

    public void makeWsCall(final int wsTaskCode, final RequestParamObject param,
                           final Context pContext){
        wsController.makeWsCall(wsTaskCode, param, pContext);
    }

    /**
     * Rewrites the forecast list in saved-place order before storing it. With saved places [A, B]
     * and a response holding [B, A, C], the stored list is [A, B]. Entries whose code matches no
     * saved place are dropped, and a saved place missing from the response gets a placeholder from
     * findPlaceById.
     */
    private void ctrSaveAllData(AllDataObject places){

        ArrayList<PlaceDBObject> userPlaces =ctrGetUserPlaces();
        ArrayList<PlaceData> orderedPlaces=new ArrayList<>();

        // Only a null list of saved places leaves placesData as received; an empty list empties
        // it.
        if(userPlaces !=null){
            for(PlaceDBObject place:userPlaces)
            orderedPlaces.add(findPlaceById(place, places.placesData));

            places.placesData=orderedPlaces;
        }

        userDataController.saveAllData(places);

    }

    /**
     * Returns the entry whose placeCode equals the saved place id. When the list is null, empty or
     * has no match, it returns a new PlaceData holding only the saved name and id, so the ordered
     * list gets exactly one entry per saved place.
     */
    private PlaceData findPlaceById(PlaceDBObject userPlace, ArrayList<PlaceData> placeData){

        if(placeData==null|| placeData.isEmpty()){
            PlaceData place=new PlaceData();
            place.placeName=userPlace.getCityName();
            place.placeCode=userPlace.getId();

            return place;
        }

        for (PlaceData place:placeData)
            if(place.placeCode.equals(userPlace.getId()))
                return place;

        PlaceData place=new PlaceData();
        place.placeName=userPlace.getCityName();
        place.placeCode=userPlace.getId();

        return place;
    }

    public void ctrSaveCurrentPlace(final PlaceData place) {
        userDataController.saveCurrentPlace(place);
    }

    public boolean ctrInsertUserPlace(final PlaceDBObject place){
        return userDataController.insertUserPlace(place);
    }

    public ArrayList<PlaceDBObject> ctrGetUserPlaces(){
        return userDataController.getUserPlaces();
    }

    public AllDataObject ctrGetAllData(){
        return userDataController.getAllData();
    }

    public PlaceData ctrGetCurrentPlaceData(){
        return  userDataController.getCurrentPlace();
    }

    /**
     * Success broadcast; receivers tell tasks apart by the "task" extra, TASK_GET_ALL_PLACES for
     * the places list and TASK_GET_DATA for forecasts.
     */
    private void sendData(int dataTask){

        Intent intent = new Intent();
        intent.putExtra("task",dataTask);
        intent.setAction("meteo_data_update");
        intent.putExtra("success",true);

        context.sendBroadcast(intent);
    }

    /**
     * Goes out on the same action as the success broadcast, with the text under "message" and
     * neither a "task" nor a "success" extra. onFailure sends it with an empty message.
     */
    private void sendErrorMessage(String msg){

        Intent intent = new Intent();
        intent.setAction("meteo_data_update");
        intent.putExtra("message",msg);

        context.sendBroadcast(intent);
    }

    /**
     * Broadcasts an intent whose action is the given name, with "success" set to true. A name
     * outside the five known ones leaves key at -1, so the intent goes out with no action at all.
     * For "meteo_user_places_add" the value must be a PlaceDBObject, and for
     * "meteo_user_gps_search_change" a non-null Boolean, or the cast or unboxing throws.
     */
    public void ctrSendInnerUpdate(final String name, final Object value){

        Intent intent = new Intent();
        int key=-1;
        intent.putExtra("success",true);

        if(name.equals("meteo_current_city_update"))
            key=0;

        if(name.equals("meteo_user_places_add"))
            key=1;

        if(name.equals("meteo_user_places_remove"))
            key=2;

        if(name.equals("meteo_user_gps_search_change"))
            key=3;

        if(name.equals("meteo_started_update"))
            key=4;

        switch (key){
            case 0: {
                intent.setAction("meteo_current_city_update");
                break;
            }


            case 1: {
                intent.setAction("meteo_user_places_add");
                intent.putExtra("data",(PlaceDBObject)value);
                break;
            }


            case 2: {
                intent.setAction("meteo_user_places_remove");
                break;
            }

            case 3: {
                intent.setAction("meteo_user_gps_search_change");
                intent.putExtra("data",((Boolean)value).booleanValue());
                break;
            }

            case 4: {
                intent.setAction("meteo_started_update");
                break;
            }



        }

        context.sendBroadcast(intent);
    }

    public void ctrStartLocationProvider(){
        locationController.startLocationProvider();
    }

    /**
     * Builds the comma-separated id list for the forecast call. The current place leads it only
     * when location search is on (stored default true) and either pForceGPS is set or no places
     * are saved; every saved id follows. With current place X and saved A and B, pForceGPS true
     * gives "X,A,B" and false gives "A,B".
     */
    public void ctrRequestPlacesUpdate(boolean pForceGPS){

        String userLocatoinStr=null;
        PlaceData currentPlace=ctrGetCurrentPlaceData();
        boolean isLocationSearch=ctrGetData(true);
        ArrayList<PlaceDBObject> placeData=ctrGetUserPlaces();

        if(currentPlace!=null&&isLocationSearch && (pForceGPS||placeData.isEmpty())){
            userLocatoinStr=currentPlace.placeCode;
        }

        for(PlaceDBObject place:placeData){

            if(userLocatoinStr==null)
                userLocatoinStr=place.getId();
            else
                userLocatoinStr=userLocatoinStr+","+place.getId();

        }

        // Nothing qualified, so only the error broadcast goes out: no started broadcast and no
        // call.
        if(userLocatoinStr==null){
            sendErrorMessage(context.getString(R.string.warning_dialog_message_no_place_selected));
            return;
        }

        ctrSendInnerUpdate("meteo_started_update",null);
        RequestParamObject param=new RequestParamObject();
        param.cityId=userLocatoinStr;
        Log.d("places","userLocatoinStr: "+userLocatoinStr);
        // The request goes through the controller obtained from AppController, not this instance's
        // wsController field.
        AppController.getInstance(context).getDataController().makeWsCall(WSController.TASK_GET_DATA, param, context);

    }

    public void stopReceivingLocation(){
        locationController.stopLocationProvider();
    }

    /**
     * Runs on the worker thread started by updatePlacesData and fills the display fields of each
     * forecast period and hourly forecast from their raw values. placesData and each place's
     * forecastPeriods and forecastData must be non-null, or the loops throw. The "lt" locale is
     * used only for the day text.
     */
    private void upDateAllDataWithExtraData(AllDataObject dataObject){

        Locale locale=new Locale("lt");
        for(PlaceData placeData:dataObject.placesData){

            for(ForecastPeriod period:placeData.forecastPeriods){

                try {
                    period.temperatureChange = DataHelper.getTemperatureChangeStr(period.temperatureMin, period.temperatureMax);
                    period.currentTime=DataHelper.timeToMilis(period.time);
                    period.periodDayTime=DataHelper.getForeCastperiodName(period.currentTime,context);
                    period.periodDayExplain=DataHelper.getForeCastperiodNameDay(period.currentTime, context);
                }catch (ParseException e){
                    period.currentTime=0;
                    period.periodDayTime="";
                    e.printStackTrace();
                }
            }

            for (ForecastObject forecast:placeData.forecastData){

                try{

                    forecast.currentTime=DataHelper.timeToMilis(forecast.time);
                    forecast.dayText=DataHelper.getDayText(forecast.currentTime, locale);
                    forecast.temperatureText=DataHelper.getTemperatureText(forecast.temperature);
                    forecast.windText=DataHelper.getWindSpeedWithWingGus(forecast.windSpeedGround,
                            forecast.windGustGround, context.getString(R.string.WIND_SPEED));
                    forecast.humidityText=DataHelper.getHumidityText(forecast.precipitation, context.getString(R.string.PRECIPITATION_UNITS));
                    forecast.hourText=DataHelper.getHourText(forecast.currentTime, context);

                }catch (ParseException e){

                    forecast.currentTime=0;
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Enrichment and saving run on a new thread. The success broadcast is posted to uiHandler only
     * after savePlaceData returns, so a receiver that reloads through ctrGetAllData reads the new
     * data.
     */
    private void updatePlacesData(final AllDataObject dataObject, final int taskCode){

        Runnable runnable= new Runnable()
        {
            public void run()
            {
                upDateAllDataWithExtraData(dataObject);
                savePlaceData(dataObject);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendData(taskCode);
                    }
                });
            }
        };

        Thread thr = new Thread(runnable);
        thr.start();

    }

    /**
     * Hands removeCurrentPlace the stored current place code, or null if none is stored, then
     * saves the result in saved-place order.
     */
    private void savePlaceData(AllDataObject dataObject){

        PlaceData currentPlaceCode=ctrGetCurrentPlaceData();

       if(currentPlaceCode!=null)
           dataObject=removeCurrentPlace(dataObject, currentPlaceCode.placeCode);
        else
            dataObject=removeCurrentPlace(dataObject, null);

        ctrSaveAllData(dataObject);
    }

    /**
     * Reconciles a forecast response with the stored places in three steps. First, when no places
     * are saved or location search is on, the entry whose placeCode equals currentPlaceCode
     * replaces the stored current place. Next, each saved place whose city name no entry carries
     * lends its name and code to the first entry with a null placeName. Last, if the current code
     * is not a saved place id, the entry whose placeName equals currentPlaceCode is stored as
     * current and taken out of the list.
     */
    private AllDataObject removeCurrentPlace(AllDataObject dataObject, String currentPlaceCode){

        ArrayList<PlaceDBObject> places=ctrGetUserPlaces();
        boolean gpsSearch=ctrGetData(true);

        if((places==null || places.isEmpty()) || gpsSearch){
            if(dataObject.placesData!=null&&!dataObject.placesData.isEmpty()){
                for (PlaceData place: dataObject.placesData)
                    if(place.placeCode.equals(currentPlaceCode))
                        ctrSaveCurrentPlace(place);
            }
        }

        // Names are filled in saved-place order. With saved places A and B and entries named [A,
        // null], B is unmatched, so the second entry becomes B.
        for(PlaceDBObject place:places){

            if(gotPlaceDataFromWs(place.getCityName(), dataObject.placesData))
                continue;

            for (PlaceData _place:dataObject.placesData){

                if(_place.placeName==null) {
                    _place.placeName = place.getCityName();
                    _place.placeCode = place.getId();
                    break;
                }
            }
        }

        if(currentPlaceCode==null)
            return dataObject;

        if(!hasCurrentPlaceAsPlace(places, currentPlaceCode) && dataObject.placesData!=null){

            PlaceData currentPlace=null;
            for (PlaceData place: dataObject.placesData)
                if(place.placeName.equals(currentPlaceCode)) {
                    ctrSaveCurrentPlace(place);
                    currentPlace=place;
                    break;
                }


            if(currentPlace!=null)
                dataObject.placesData.remove(currentPlace);

            return dataObject;

        }else {
            return dataObject;
        }

    }

    /**
     * Entries without a name never match.
     */
    private boolean gotPlaceDataFromWs(String place, ArrayList<PlaceData> placeDataLis){

        for(PlaceData _place:placeDataLis)
            if(_place.placeName!=null)
                if(_place.placeName.equals(place))
                    return true;

        return false;
    }

    private boolean hasCurrentPlaceAsPlace(ArrayList<PlaceDBObject> places, String currentPlace){

        for(PlaceDBObject place:places){
            if(place.getId().equals(currentPlace))
                return true;
        }

        return false;

    }

    /**
     * Writes the place list to the database on a new thread, then posts the success broadcast to
     * uiHandler once the write has returned.
     */
    private void updatePlacesDb(final ArrayList<PlaceObject> places, final int taskCode){

        Runnable runnable= new Runnable()
        {
            public void run()
            {
                locationsDatabase.dbUpdateDataBase(places, context);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendData(taskCode);
                    }
                });
            }
        };

        Thread thr = new Thread(runnable);
        thr.start();

    }

    @Override
    public void onSuccess(ArrayList<Object> data, int taskCode) {

    // TASK_GET_ALL_PLACES carries the places list; TASK_GET_DATA carries forecast data for the ids
    // sent by ctrRequestPlacesUpdate.
    if(taskCode== WSController.TASK_GET_ALL_PLACES){

        // The payload is the first element of data, cast unchecked to the list type this task
        // implies.
        ArrayList<PlaceObject> tempPlace = (ArrayList<PlaceObject>) data.get(0);

        // clone makes a shallow copy holding the same PlaceObject references, so moveMainCitiesUp
        // can loop over the copy while moving those objects within tempPlace without a
        // ConcurrentModificationException.
        ArrayList<PlaceObject> copyTempPlace= (ArrayList<PlaceObject>) tempPlace.clone();

        moveMainCitiesUp(tempPlace, copyTempPlace);

        cleanupCityNames(tempPlace);
         updatePlacesDb(tempPlace, taskCode);

    } else if(taskCode==WSController.TASK_GET_DATA){
            AllDataObject dataObject=(AllDataObject) data.get(0);
            updatePlacesData(dataObject,taskCode);
        }


    }

    @Override
    public void onFailure() {
        sendErrorMessage("");
    }


    public PlaceData ctrGetPlace(final float lat, final float lng){

        return locationsDatabase.dbGetPlace(context, lat, lng);
    }

    public Cursor ctrSearchPlaces(final String query, final Cursor availablePlaces){
        return locationsDatabase.dbSearchPlaces(context, query, availablePlaces);
    }

    public void ctrClosePlacesDb(){
        LocationsDatabaseController.closeDb(locationsDatabase.getZoneDb());
    }

    public Bitmap ctrGetWeatherImage(int conditionCode){
        return cacheContoler.getWeatherImage(context, conditionCode);
    }

    /**
     * Moves six fixed ids to indexes 0 through 5, in the order listed. Each later insert goes to a
     * higher index, so earlier moves keep their slots. A missing id leaves its slot to whatever
     * place sits there. add(index) throws when the list is too short: a list holding only the
     * Palanga entry is empty after the remove, so add(5) fails.
     */
    private void moveMainCitiesUp(final ArrayList<PlaceObject> tempPlace, final ArrayList<PlaceObject> copyTempPlace){

        for(PlaceObject place: copyTempPlace) {
            if (place.getId().equals("lt.lhms.metis:Vilnius")) {
                tempPlace.remove(place);
                tempPlace.add(0, place);
            }
        }

        for(PlaceObject place: copyTempPlace) {
            if (place.getId().equals("lt.lhms.metis:Kaunas")) {
                tempPlace.remove(place);
                tempPlace.add(1, place);
            }
        }

        for(PlaceObject place: copyTempPlace) {
            if (place.getId().equals("lt.lhms.metis:Klaipeda")) {
                tempPlace.remove(place);
                tempPlace.add(2, place);
            }
        }

        for(PlaceObject place: copyTempPlace) {
            if (place.getId().equals("lt.lhms.metis:Siauliai")) {
                tempPlace.remove(place);
                tempPlace.add(3, place);
            }
        }

        for(PlaceObject place: copyTempPlace) {
            if (place.getId().equals("lt.lhms.metis:Panevezys")) {
                tempPlace.remove(place);
                tempPlace.add(4, place);
            }
        }

        for(PlaceObject place: copyTempPlace) {
            if (place.getId().equals("lt.lhms.metis:Palanga")) {
                tempPlace.remove(place);
                tempPlace.add(5, place);
            }
        }

    }

    /**
     * Trims each name and then deletes every "--". Because trimming comes first, "  A -- " becomes
     * "A --" and then "A ", keeping the trailing space.
     */
    private void cleanupCityNames(final ArrayList<PlaceObject> tempPlace){

        for(PlaceObject place: tempPlace) {
            place.setName(place.getName().trim());
            if(place.getName().contains("--"))
                place.setName(place.getName().replaceAll("--", ""));
        }
    }

}
