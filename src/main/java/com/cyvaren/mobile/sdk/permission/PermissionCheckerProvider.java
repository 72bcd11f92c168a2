/*
 * Supplies AndroidPermissionChecker instances, each built from a Context taken from an injected
 * provider.
 */
package com.cyvaren.mobile.sdk.permission;

import android.content.Context;

import javax.inject.Provider;

public final class PermissionCheckerProvider implements Provider {
   private final Provider<Context> contextProvider;

   @Override
   public AndroidPermissionChecker get() {
      // Takes a Context from the inner provider and builds a new checker on each call.
      return create(contextProvider.get());
   }

   public static PermissionCheckerProvider createFromProvider(Provider<Context> contextProvider) {
      return new PermissionCheckerProvider(contextProvider);
   }

   /**
    * Builds a checker directly from a Context, without a provider.
    */
   public static AndroidPermissionChecker create(Context context) {
      return new AndroidPermissionChecker(context);
   }

   public PermissionCheckerProvider(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
   }
}
