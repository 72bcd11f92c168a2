/*
 * Holds one Service reference in a public final field that is set at construction.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ServiceHolder {
    public final Service service;

    public ServiceHolder(Service service) {
        this.service = service;
    }
}
