/*
 * Reports whether the device has a connected network by asking the system's ConnectivityManager
 * for the active network.
 */
package lt.ixsadex.orai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    /**
     * True while the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, and so does an active one that is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
