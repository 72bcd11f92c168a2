/*
 * Supplies LookAndFeelParameters by passing a LookAndFeelParameters from its provider through
 * PassportCaptureModule.getLookAndFeelParameters. The input and output share one type, and the
 * module's return value, not the input, is what is handed out once checked for null.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetLookAndFeelParametersFactory implements Provider<LookAndFeelParameters> {
    private final PassportCaptureModule module;
    private final Provider<LookAndFeelParameters> lookAndFeelParametersProvider;

    @Override
    public LookAndFeelParameters get() {
        // The input provider is consulted on every get, so repeated calls can yield different
        // objects unless that provider caches.
        return getLookAndFeelParameters(this.module, this.lookAndFeelParametersProvider.get());
    }

    public PassportCaptureModule_GetLookAndFeelParametersFactory(PassportCaptureModule module, Provider<LookAndFeelParameters> lookAndFeelParametersProvider) {
        this.module = module;
        this.lookAndFeelParametersProvider = lookAndFeelParametersProvider;
    }

    public static PassportCaptureModule_GetLookAndFeelParametersFactory create(PassportCaptureModule module, Provider<LookAndFeelParameters> lookAndFeelParametersProvider) {
        return new PassportCaptureModule_GetLookAndFeelParametersFactory(module, lookAndFeelParametersProvider);
    }

    /**
     * Whatever the module returns is passed through checkNotNullFromProvides; a null causes
     * NullPointerException, and any non-null value is returned as is, even if it is the same
     * object as the input.
     */
    public static LookAndFeelParameters getLookAndFeelParameters(PassportCaptureModule instance, LookAndFeelParameters lookAndFeelParameters) {
        return (LookAndFeelParameters) Preconditions.checkNotNullFromProvides(instance.getLookAndFeelParameters(lookAndFeelParameters));
    }
}
