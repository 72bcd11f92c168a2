/*
 * Wraps one Context in a final field that only the constructor sets.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.Context;

public final class ContextHolder2 {
    public final Context context;

    public ContextHolder2(Context context) {
        this.context = context;
    }
}
