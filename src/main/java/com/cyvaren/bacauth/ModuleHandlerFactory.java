/*
 * Adapts PassportModule.provideSecurityManager to a javax.inject.Provider, with a static
 * provideHandler that callers can use without a factory instance.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.SecureMessaging;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger provider for SecureMessaging. Each get() takes a fresh SecureMessaging from its
 * provider and asks the module for a new handler.
 */
public final class ModuleHandlerFactory implements javax.inject.Provider<SecureMessaging> {
  private final PassportModule module;

  /**
   * Supplies the ApduSource handed to the module on every get().
   */
  private final Provider<ApduSource> secureMessagingProvider;

  public ModuleHandlerFactory(PassportModule module,
      Provider<ApduSource> secureMessagingProvider) {
    this.module = module;
    this.secureMessagingProvider = secureMessagingProvider;
  }

  @Override
  public SecureMessaging get() {
    // A new ApduSource is requested on each call, so the handler's source depends on how that
    // provider is scoped.
    return provideHandler(module, secureMessagingProvider.get());
  }

  public static ModuleHandlerFactory create(PassportModule module,
      Provider<ApduSource> secureMessagingProvider) {
    return new ModuleHandlerFactory(module, secureMessagingProvider);
  }

  public static SecureMessaging provideHandler(PassportModule module,
      ApduSource secureMessaging) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get()
    // never yields null.
    return Preconditions.checkNotNullFromProvides(module.provideSecurityManager(secureMessaging));
  }
}
