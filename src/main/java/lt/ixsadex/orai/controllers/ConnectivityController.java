/*
 * Shows or hides a no-connection view as connectivity changes. On reconnect it also asks the
 * shared data controller to refresh data and places.
 */
package lt.ixsadex.orai.controllers;

import android.content.Context;
import android.view.View;

import lt.ixsadex.orai.activities.MainActivity;

public class ConnectivityController {

    private final Context context;
    private final View connectionView;

    public ConnectivityController(Context context, View connectionView) {
        this.context = context;
        this.connectionView = connectionView;
    }

    private void showNoConnection() {
        connectionView.setVisibility(View.VISIBLE);
    }

    private void hideNoConnection() {
        connectionView.setVisibility(View.GONE);
    }

    /**
     * On reconnect, the update is requested before the banner is hidden. On disconnect, the banner
     * is shown and no update is requested.
     */
    public void onConnectivityChange(boolean isConnected) {
        if (isConnected) {
            requestUpdate();
            hideNoConnection();
        } else {
            showNoConnection();
        }
    }

    private void requestUpdate() {
        // A location check runs only when ctrGetData reports true and the context is a
        // MainActivity.
        if (AppController.getInstance(context).getDataController().ctrGetData(true)) {
            if(context instanceof MainActivity) {
                ((MainActivity) context).locationChecker();
            }
        }
        // The places update is requested whatever the data request returned.
        AppController.getInstance(context).getDataController().ctrRequestPlacesUpdate(false);
    }
}
