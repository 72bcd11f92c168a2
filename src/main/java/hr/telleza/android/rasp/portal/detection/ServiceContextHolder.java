package hr.telleza.android.rasp.portal.detection;

import android.content.Context;

/** Holds the context ServiceRegistry resolves system services through, and its lazily made listener. */
public final class ServiceContextHolder {
    public final Context context;
    public Placeholder2 listener;

    public ServiceContextHolder(Context context) {
        this.context = context;
    }
}
