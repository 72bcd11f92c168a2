package hr.telleza.android.rasp.portal.detection;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Returns a differently encoded value depending on whether any current network has VPN transport.
 */
public final class ConnectivityTimeSource implements TimeSource {

    public final ConnectivityManager connectivityManager;

    public ConnectivityTimeSource(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final long currentTime() {
        RandomTimeSeed seed = new RandomTimeSeed();

        // Returns on the first VPN network found. Networks with null capabilities are skipped.
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                seed.refresh();
                long timestamp = seed.timeComponent;
                long jitterA = seed.scratch0;
                // Example: timestamp 1000, jitterA 2, jitterB 30 gives 1000 + 400 + 30 = 1430,
                // returned as 14302.
                seed.timeComponent = timestamp + jitterA * 200L + seed.scratch1;
                long ts = seed.timeComponent;
                return ts * 10L + jitterA;
            }
        }

        // With no VPN network, or no networks at all, the same sum is encoded with
        // TokenMath.combine.
        seed.refresh();
        long timestamp = seed.timeComponent;
        long jitterA = seed.scratch0;
        seed.timeComponent = timestamp + jitterA * 200L + seed.scratch1;
        long ts = seed.timeComponent;
        return TokenMath.combine(ts, 10L, jitterA, 3L);
    }
}
