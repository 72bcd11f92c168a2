/*
 * Wraps one AppProtectorError as the failure passed to an external identifier update callback.
 */
package hr.telleza.android.rasp.portal.model.error;

public class ExternalIdentifierError {

    public final AppProtectorError error;

    public ExternalIdentifierError(AppProtectorError error) {
        this.error = error;
    }

    public AppProtectorError getAppProtectorError() { return  error; }
}
