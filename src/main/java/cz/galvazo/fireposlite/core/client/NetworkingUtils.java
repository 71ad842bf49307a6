/*
 * Answers whether the device is online by asking the system ConnectivityManager, reached through
 * App's application context.
 */
package cz.galvazo.fireposlite.core.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cz.galvazo.fireposlite.core.App;

public class NetworkingUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
