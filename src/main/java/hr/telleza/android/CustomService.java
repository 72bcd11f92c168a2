/*
 * Bound service that gives each client the FileTimeSource instance created with the service as its
 * binder.
 */
package hr.telleza.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import hr.telleza.android.rasp.portal.detection.FileTimeSource;

public class CustomService extends Service {
    public final FileTimeSource binder = new FileTimeSource();
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
