/*
 * Produces BillParameters for the dependency graph. Each get() makes a new object with the
 * package-private no-argument constructor and then sets its three qualified fields through
 * BillParameters_MembersInjector. Every call asks each provider once, so separate BillParameters
 * objects share or differ in their parameter objects according to the providers' scoping.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import javax.inject.Provider;

public final class BillParameters_Factory implements Provider<BillParameters> {
    private final Provider<ExtractionParameters> extractionParametersProvider;
    private final Provider<LookAndFeelParameters> lookAndFeelParametersProvider;
    private final Provider<ProcessingParameters> processingParametersProvider;

    /**
     * The argument order matches create() and the injection order in get().
     */
    public BillParameters_Factory(Provider<ExtractionParameters> extractionParametersProvider, Provider<LookAndFeelParameters> lookAndFeelParametersProvider, Provider<ProcessingParameters> processingParametersProvider) {
        this.extractionParametersProvider = extractionParametersProvider;
        this.lookAndFeelParametersProvider = lookAndFeelParametersProvider;
        this.processingParametersProvider = processingParametersProvider;
    }

    @Override
    public BillParameters get() {
        // This object has null fields until the three injections below run, so it must not be
        // handed out before the return.
        BillParameters parameters = newInstance();
        BillParameters_MembersInjector.injectExtractionParameters(parameters, this.extractionParametersProvider.get());
        BillParameters_MembersInjector.injectLookAndFeelParameters(parameters, this.lookAndFeelParametersProvider.get());
        BillParameters_MembersInjector.injectProcessingParameters(parameters, this.processingParametersProvider.get());
        return parameters;
    }

    public static BillParameters_Factory create(Provider<ExtractionParameters> extractionParametersProvider, Provider<LookAndFeelParameters> lookAndFeelParametersProvider, Provider<ProcessingParameters> processingParametersProvider) {
        return new BillParameters_Factory(extractionParametersProvider, lookAndFeelParametersProvider, processingParametersProvider);
    }

    /**
     * Returns an object with unset fields, and only get() also injects them.
     */
    public static BillParameters newInstance() {
        return new BillParameters();
    }
}
