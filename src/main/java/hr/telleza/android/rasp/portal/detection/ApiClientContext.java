/*
 * Pairs an ApiRequest with a NetworkStatusChecker in two public final fields, both fixed by the
 * constructor.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ApiClientContext {
    public final ApiRequest network;
    public final NetworkStatusChecker settings;

    public ApiClientContext(ApiRequest network, NetworkStatusChecker settings) {
        this.network = network;
        this.settings = settings;
    }
}
