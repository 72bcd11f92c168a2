/*
 * Creates one Handler on the main looper, so runnables posted through mainHandler run on the main
 * thread.
 */
package hr.telleza.android.rasp.portal.detection;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
    public final Handler mainHandler;

    public MainThreadHandler() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
}
