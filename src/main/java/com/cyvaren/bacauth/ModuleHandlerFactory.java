package com.cyvaren.bacauth;

import com.cyvaren.api.SecureMessagingHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger provider for SecureMessagingHandler. Each get() takes a fresh SecureMessaging from its
 * provider and asks the module for a new handler.
 */
public final class ModuleHandlerFactory implements javax.inject.Provider<SecureMessagingHandler> {
  private final PassportModule module;

  private final Provider<SecureMessaging> secureMessagingProvider;

  public ModuleHandlerFactory(PassportModule module,
      Provider<SecureMessaging> secureMessagingProvider) {
    this.module = module;
    this.secureMessagingProvider = secureMessagingProvider;
  }

  @Override
  public SecureMessagingHandler get() {
    return provideHandler(module, secureMessagingProvider.get());
  }

  public static ModuleHandlerFactory create(PassportModule module,
      Provider<SecureMessaging> secureMessagingProvider) {
    return new ModuleHandlerFactory(module, secureMessagingProvider);
  }

  public static SecureMessagingHandler provideHandler(PassportModule module,
      SecureMessaging secureMessaging) {
    // checkNotNullFromProvides throws if provideSecurityManager returns null, so callers never
    // receive a null handler.
    return Preconditions.checkNotNullFromProvides(module.provideSecurityManager(secureMessaging));
  }
}
