package hr.telleza.android.rasp.portal.detection;

import android.content.Context;

/** Holds the context ServiceRegistry resolves system services through, and its lazily made listener. */
public final class ContextHolder3 {
    public final Context context;
    public Placeholder2 listener;

    public ContextHolder3(Context context) {
        this.context = context;
    }
}
