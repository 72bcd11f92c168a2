/*
 * Supplies ProcessingParameters to the dependency graph by taking a value from an upstream
 * provider, passing it through BillCaptureModule.getProcessingParameters and rejecting a null
 * result. Each get() call asks the upstream provider again, so nothing is cached here.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BillCaptureModule_GetProcessingParametersFactory implements Provider<ProcessingParameters> {
    private final BillCaptureModule module;
    private final Provider<ProcessingParameters> processingParametersProvider;

    public BillCaptureModule_GetProcessingParametersFactory(BillCaptureModule module, Provider<ProcessingParameters> processingParametersProvider) {
        this.module = module;
        this.processingParametersProvider = processingParametersProvider;
    }

    @Override
    public ProcessingParameters get() {
        // The upstream value is fetched before the module method runs, so if that provider throws,
        // the module is never called.
        return getProcessingParameters(this.module, this.processingParametersProvider.get());
    }

    public static BillCaptureModule_GetProcessingParametersFactory create(BillCaptureModule module, Provider<ProcessingParameters> processingParametersProvider) {
        return new BillCaptureModule_GetProcessingParametersFactory(module, processingParametersProvider);
    }

    /**
     * Dagger's Preconditions turns a null return from the module into a NullPointerException, so
     * callers never receive null.
     */
    public static ProcessingParameters getProcessingParameters(BillCaptureModule module, ProcessingParameters parameters) {
        return (ProcessingParameters) Preconditions.checkNotNullFromProvides(module.getProcessingParameters(parameters));
    }
}
