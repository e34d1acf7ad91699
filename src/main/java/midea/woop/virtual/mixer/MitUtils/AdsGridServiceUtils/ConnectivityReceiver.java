/*
 * Asks the ConnectivityManager of the application context for the active network. With none it
 * answers false; otherwise it answers true while that network is connected or still connecting.
 */
package midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network, so store and web actions are only tried online.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
