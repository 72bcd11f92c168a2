/*
 * Answers whether the app's own package holds a given permission, by asking Android's
 * PackageManager.
 */
package com.cyvaren.mobile.sdk.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyvaren.mobile.sdk.security.PermissionChecker;
import com.cyvaren.mobile.sdk.scope.ActivityScope;

import javax.inject.Inject;

@ActivityScope
public class AndroidPermissionChecker implements PermissionChecker {
   private final PackageManager packageManager;
   private final String packageName;

   @Inject
   public AndroidPermissionChecker(Context context) {
      // The PackageManager and package name are captured once, so later checks do not need the
      // Context.
      this.packageManager = context.getPackageManager();
      this.packageName = context.getPackageName();
   }

   @Override
   public boolean hasPermission(String permission) {
      int result = packageManager.checkPermission(permission, packageName);
      // Any result other than PERMISSION_GRANTED, such as denied, returns false.
      return result == PackageManager.PERMISSION_GRANTED;
   }
}
