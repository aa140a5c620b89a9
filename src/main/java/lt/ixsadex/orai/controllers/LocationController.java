/*
 * Turns SmartLocation fixes into the app's current place. Each non-null fix is looked up in the
 * places database by latitude and longitude, narrowed to float. A found place is saved as current,
 * announced with "meteo_current_city_update" and followed by a refresh that forces the GPS place
 * into the request. getGpsCoordinates sends the last known location through the same listener,
 * while the start and stop methods control continuous updates.
 */
package lt.ixsadex.orai.controllers;

import android.content.Context;
import android.location.Location;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import lt.ixsadex.orai.objects.PlaceData;

class LocationController {

    private final DataController controller;
    private final Context context;
    private boolean isReceiverRegistered=false;

    public LocationController(final DataController controller, final Context context){

        this.context=context;
        this.controller=controller;

    }

    private OnLocationUpdatedListener locationUpdatedListener= new OnLocationUpdatedListener() {
        @Override
        public void onLocationUpdated(Location location) {

            // A null fix, such as an absent last known location, is ignored.
            if (location==null){
                return;
            }

            PlaceData placeData= controller.ctrGetPlace((float)location.getLatitude(),
                    (float)location.getLongitude());

            if(placeData!=null){
                controller.ctrSaveCurrentPlace(placeData);
                controller.ctrSendInnerUpdate("meteo_current_city_update", null);
                controller.ctrRequestPlacesUpdate(true);
            }

        }
    };

    public void getGpsCoordinates(){

        Location tempLocation=SmartLocation.with(context).location().getLastLocation();
        locationUpdatedListener.onLocationUpdated(tempLocation);

    }

    public void startLocationProvider(){

        SmartLocation location = SmartLocation.with(context);
        location.location().start(locationUpdatedListener);

    }

    public void stopLocationProvider(){
        SmartLocation.with(context).location().stop();
    }

    }
