/*
 * Reports whether the system currently has an active network.
 */
package hr.telleza.android.rasp.portal.detection;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkStatusChecker {

    public final ConnectivityManager connectivityManager;

    public NetworkStatusChecker(
            ConnectivityManager connectivityManager
    ) {
        this.connectivityManager = connectivityManager;
    }

    public final boolean isNetworkAvailable() {
        try {
            // Only checks that an active network exists, not that it can actually reach a server.
            Network activeNetwork = connectivityManager.getActiveNetwork();
            return activeNetwork != null;
        } catch (SecurityException e) {
            return true;
        }
    }
}
