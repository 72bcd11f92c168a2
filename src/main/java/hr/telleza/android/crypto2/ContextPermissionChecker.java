/*
 * Answers whether this app's package holds a given permission by asking the PackageManager about
 * the Context's package name.
 */
package hr.telleza.android.crypto2;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ContextPermissionChecker implements PermissionChecker {
    private final Context context;
    private final PackageManager packageManager;

    public ContextPermissionChecker(final Context context, final PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    @Override
    public final boolean hasPermission(final String permission) {
        final int checkPermissionResult = packageManager
                .checkPermission(permission, context.getPackageName());

        // Any result other than PERMISSION_GRANTED, including PERMISSION_DENIED, counts as not
        // held.
        return checkPermissionResult == PackageManager.PERMISSION_GRANTED;
    }
}
