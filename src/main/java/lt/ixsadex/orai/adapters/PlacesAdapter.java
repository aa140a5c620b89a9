/*
 * Shows saved places in a RecyclerView and deletes a place when its delete button is tapped. The
 * row is first removed from the in-memory list and the view is told about it. The database removal
 * then runs on a new thread through the DataController from AppController, and the hosting
 * PlacesActivity is informed afterwards.
 */
package lt.ixsadex.orai.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.activities.PlacesActivity;
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.controllers.DataController;
import lt.ixsadex.orai.holders.PlacesViewHolder;
import lt.ixsadex.orai.objects.PlaceDBObject;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesViewHolder> {
    private ArrayList<PlaceDBObject> placeDBObjects;

    private final Context context;
    private final DataController dataController;

    public PlacesAdapter(ArrayList<PlaceDBObject> objects, Context context) {
        placeDBObjects = objects;
        this.context = context;
        // The DataController comes from the AppController singleton and is shared with the rest of
        // the app.
        dataController = AppController.getInstance(context).getDataController();
    }

    @Override
    public PlacesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(context).inflate(R.layout.places_list_item, parent, false);
        return new PlacesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlacesViewHolder holder, final int pos) {
        final PlaceDBObject placeDBObject = placeDBObjects.get(pos);
        holder.bindForecast(placeDBObject);
        // The listener captures pos at bind time, so it stays correct only until the rows are
        // bound again.
        holder.getDeteleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAt(pos);
                removePlace(placeDBObject);
            }
        });
    }

    // Remove the item at the given position from the RecyclerView
    private void removeAt(int position) {
        // A stale position past the end of the list is ignored, so a click like that removes
        // nothing locally. The database removal in removePlace still runs.
        if(placeDBObjects.size() > position){
            placeDBObjects.remove(position);
            notifyItemRemoved(position);
            // Rebinding every row after the animated removal refreshes the positions captured by
            // the listeners. For example, after deleting row 0, the old row 1 is bound again as
            // position 0.
            notifyDataSetChanged();
        }
    }

    private void removePlace(final PlaceDBObject placeDBObject) {
        // The context passed to the constructor has to be a PlacesActivity, or the cast in run
        // throws.
        Runnable task = new Runnable() {
            public void run() {
                dataController.ctrRemovePlace(placeDBObject);
                // set activity to let know model data changed and adapter must be notified
                ((PlacesActivity)context).setPlaceDeleted();
            }
        };

        Thread thread = new Thread(task);
        thread.start();
    }

    @Override
    public int getItemCount() {
        return placeDBObjects.size();
    }

    /**
     * Replaces the list reference without copying it, then rebinds everything.
     */
    public void updateDataChange(ArrayList<PlaceDBObject> objects) {
        placeDBObjects = objects;
        notifyDataSetChanged();
    }
}
