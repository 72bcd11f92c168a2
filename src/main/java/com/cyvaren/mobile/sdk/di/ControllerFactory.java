/*
 * Supplies a PermissionChecker built by SdkModule.providePermissionChecker from a SessionHandler
 * and an AndroidPermissionChecker, each taken from its own Provider. The instance path (get) and
 * the static path (proxyProvidePermissionChecker) end in the same module call and the same null
 * check.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.session.SessionHandler;
import com.cyvaren.mobile.sdk.security.PermissionChecker;
import com.cyvaren.mobile.sdk.permission.AndroidPermissionChecker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ControllerFactory implements Provider<PermissionChecker> {
    private final SdkModule module;
    private final Provider<SessionHandler> sessionProvider;
    /**
     * Source of the AndroidPermissionChecker passed as the module method's second argument.
     */
    private final Provider<AndroidPermissionChecker> frameProvider;

    public ControllerFactory(SdkModule module, Provider<SessionHandler> sessionProvider, Provider<AndroidPermissionChecker> frameProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.frameProvider = frameProvider;
    }

    @Override
    public PermissionChecker get() {
        // Java evaluates arguments left to right, so sessionProvider.get() runs before
        // frameProvider.get() on each call; a null result from the module throws
        // NullPointerException.
        return (PermissionChecker) Preconditions.checkNotNullFromProvides(this.module.providePermissionChecker(this.sessionProvider.get(), this.frameProvider.get()));
    }

    public static ControllerFactory create(SdkModule module, Provider<SessionHandler> sessionProvider, Provider<AndroidPermissionChecker> frameProvider) {
        return new ControllerFactory(module, sessionProvider, frameProvider);
    }

    public static PermissionChecker proxyProvidePermissionChecker(SdkModule instance, SessionHandler handler, AndroidPermissionChecker checker) {
        return (PermissionChecker) Preconditions.checkNotNullFromProvides(instance.providePermissionChecker(handler, checker));
    }
}
