/*
 * Holds one Android Application reference in a public final field that is set once at
 * construction.
 */
package hr.telleza.android.rasp.portal.detection;

import android.app.Application;

public final class AppContextHolder {
    public final Application application;

    public AppContextHolder(Application application) {
        this.application = application;
    }
}
