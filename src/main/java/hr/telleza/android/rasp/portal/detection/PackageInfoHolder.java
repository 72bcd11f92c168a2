/*
 * Holds a Context and a PackageManager as public final fields, both stored unchanged by the
 * constructor.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageInfoHolder {
    public final Context context;
    public final PackageManager packageManager;

    public PackageInfoHolder(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }
}
