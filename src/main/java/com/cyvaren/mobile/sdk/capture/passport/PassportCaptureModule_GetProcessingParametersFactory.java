/*
 * Supplies ProcessingParameters by passing a ProcessingParameters from its provider through
 * PassportCaptureModule.getProcessingParameters. The module's return value is what gets handed
 * out, after a null check.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetProcessingParametersFactory implements Provider<ProcessingParameters> {
    private final PassportCaptureModule module;
    private final Provider<ProcessingParameters> processingParametersProvider;

    @Override
    public ProcessingParameters get() {
        // The input provider is read on every get, so whether consumers share one parameters
        // object depends on that provider's scope.
        return getProcessingParameters(this.module, this.processingParametersProvider.get());
    }

    public PassportCaptureModule_GetProcessingParametersFactory(PassportCaptureModule module, Provider<ProcessingParameters> processingParametersProvider) {
        this.module = module;
        this.processingParametersProvider = processingParametersProvider;
    }

    public static PassportCaptureModule_GetProcessingParametersFactory create(PassportCaptureModule module, Provider<ProcessingParameters> processingParametersProvider) {
        return new PassportCaptureModule_GetProcessingParametersFactory(module, processingParametersProvider);
    }

    /**
     * A null from the module becomes NullPointerException; otherwise the module's object is
     * returned unchanged, whether or not it is the input.
     */
    public static ProcessingParameters getProcessingParameters(PassportCaptureModule instance, ProcessingParameters processingParameters) {
        return (ProcessingParameters) Preconditions.checkNotNullFromProvides(instance.getProcessingParameters(processingParameters));
    }
}
