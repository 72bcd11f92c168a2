package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.IParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import javax.inject.Inject;
import javax.inject.Named;

/** The passport flow's parameters, as BillParameters holds the bill flow's. */
public class PassportParameters implements IParameters {
    @Inject
    @Named("_com.cyvaren.mobile.sdk.capture.passport_parameters_")
    ExtractionParameters extractionParameters;
    @Inject
    @Named("_com.cyvaren.mobile.sdk.capture.passport_parameters_")
    LookAndFeelParameters lookAndFeelParameters;
    @Inject
    @Named("_com.cyvaren.mobile.sdk.capture.passport_parameters_")
    ProcessingParameters processingParameters;

    @Inject
    public PassportParameters() {
    }

    @Override
    public ExtractionParameters getExtractionParameters() {
        return extractionParameters;
    }

    @Override
    public LookAndFeelParameters getLookAndFeelParameters() {
        return lookAndFeelParameters;
    }

    @Override
    public ProcessingParameters getProcessingParameters() {
        return processingParameters;
    }
}
