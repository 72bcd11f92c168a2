/*
 * Exposes PassportParameters as the IParameters binding. It fetches the parameters from its
 * provider and returns what PassportCaptureModule.getIParameters makes of them, after a null
 * check.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk.capture.parameter.IParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIParametersFactory implements Provider<IParameters> {
    private final PassportCaptureModule module;
    private final Provider<PassportParameters> passportParametersProvider;

    @Override
    public IParameters get() {
        // The provider is read on each call, so whether every consumer sees the same parameter
        // object depends on that provider's scope.
        return getIParameters(this.module, this.passportParametersProvider.get());
    }

    public PassportCaptureModule_GetIParametersFactory(PassportCaptureModule module, Provider<PassportParameters> passportParametersProvider) {
        this.module = module;
        this.passportParametersProvider = passportParametersProvider;
    }

    public static PassportCaptureModule_GetIParametersFactory create(PassportCaptureModule module, Provider<PassportParameters> passportParametersProvider) {
        return new PassportCaptureModule_GetIParametersFactory(module, passportParametersProvider);
    }

    /**
     * Static so the module method can be invoked without building a factory; a null result raises
     * NullPointerException rather than being returned.
     */
    public static IParameters getIParameters(PassportCaptureModule instance, PassportParameters passportParameters) {
        return (IParameters) Preconditions.checkNotNullFromProvides(instance.getIParameters(passportParameters));
    }
}
