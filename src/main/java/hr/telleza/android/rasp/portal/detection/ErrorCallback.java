/*
 * Single-method callback that receives an AppProtectorError when an operation fails.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

public interface ErrorCallback {
    void onError(AppProtectorError raspPortalError);
}
