package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.MembersInjector;

import javax.inject.Provider;

/** Sets the three bill-flow parameter fields of a BillParameters. */
public final class BillParameters_MembersInjector implements MembersInjector<BillParameters> {
    private final Provider<ExtractionParameters> extractionParametersProvider;
    private final Provider<LookAndFeelParameters> lookAndFeelParametersProvider;
    private final Provider<ProcessingParameters> processingParametersProvider;

    public BillParameters_MembersInjector(Provider<ExtractionParameters> extractionParametersProvider,
                                          Provider<LookAndFeelParameters> lookAndFeelParametersProvider,
                                          Provider<ProcessingParameters> processingParametersProvider) {
        this.extractionParametersProvider = extractionParametersProvider;
        this.lookAndFeelParametersProvider = lookAndFeelParametersProvider;
        this.processingParametersProvider = processingParametersProvider;
    }

    @Override
    public void injectMembers(BillParameters instance) {
        injectExtractionParameters(instance, extractionParametersProvider.get());
        injectLookAndFeelParameters(instance, lookAndFeelParametersProvider.get());
        injectProcessingParameters(instance, processingParametersProvider.get());
    }

    public static void injectExtractionParameters(BillParameters instance, ExtractionParameters parameters) {
        instance.extractionParameters = parameters;
    }

    public static void injectLookAndFeelParameters(BillParameters instance, LookAndFeelParameters parameters) {
        instance.lookAndFeelParameters = parameters;
    }

    public static void injectProcessingParameters(BillParameters instance, ProcessingParameters parameters) {
        instance.processingParameters = parameters;
    }
}
