/*
 * RecyclerView holder for a saved-place row. It looks up the city name text and the delete icon
 * once by id, then fills in only the name each time a place is bound.
 */
package lt.ixsadex.orai.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.objects.PlaceDBObject;

public class PlacesViewHolder extends RecyclerView.ViewHolder{

    private final TextView cityName;
    private final ImageView deleteButton;

    public PlacesViewHolder(View itemView) {
        super(itemView);

        cityName = (TextView)itemView.findViewById(R.id.city_name);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete_button);
    }

    public void bindForecast(PlaceDBObject placeObject) {
        cityName.setText(placeObject.getCityName());
    }

    /**
     * Exposes the delete icon so the caller can attach its own listener; the holder sets none
     * itself.
     */
    public View getDeteleButton() {
        return deleteButton;
    }

}
