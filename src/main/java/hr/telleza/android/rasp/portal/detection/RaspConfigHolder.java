/*
 * Groups an ApiRequest, a text label and a NetworkStatusChecker into one value whose final fields
 * are assigned once in the constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class RaspConfigHolder {
    public final ApiRequest jwtString;
    public final String label;
    public final NetworkStatusChecker fRASPConfig;


    public RaspConfigHolder(ApiRequest jwtString, String label, NetworkStatusChecker fRaspConfig) {
        this.jwtString = jwtString;
        this.label = label;
        this.fRASPConfig = fRaspConfig;
    }


}
