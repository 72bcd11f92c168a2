package com.cyvaren.mobile.sdk.capture.parameter;

/** The three parameter sets of a capture flow (bill, passport). */
public interface IParameters {
    ExtractionParameters getExtractionParameters();

    LookAndFeelParameters getLookAndFeelParameters();

    ProcessingParameters getProcessingParameters();
}
