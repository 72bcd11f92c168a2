package com.cyvaren.mobile.sdk.session;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyvaren.mobile.sdk.security.PermissionChecker;

import javax.inject.Inject;

/** The permission checker SdkModule binds: asks the app's context whether a permission is granted. */
public class SessionHandler implements PermissionChecker {
    private final Context context;

    @Inject
    public SessionHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
