/*
 * Holds the extraction, look-and-feel and processing parameters for bill capture, each picked by
 * the same @Named qualifier string, and returns them through the IParameters getters.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.IParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import javax.inject.Inject;
import javax.inject.Named;

public class BillParameters implements IParameters {
    @Inject
    @Named("_com.cyvaren.mobile.sdk.capture.bill_parameters_")
    ExtractionParameters extractionParameters;
    @Inject
    @Named("_com.cyvaren.mobile.sdk.capture.bill_parameters_")
    LookAndFeelParameters lookAndFeelParameters;
    @Inject
    @Named("_com.cyvaren.mobile.sdk.capture.bill_parameters_")
    ProcessingParameters processingParameters;

    /**
     * Package-private constructor that sets nothing, so the fields stay null until an injector
     * fills them, as BillParameters_Factory.get() does.
     */
    @Inject
    BillParameters() {
    }

    /**
     * Fills all three fields using the injector found from the application context rather than
     * from the passed context itself, so the fields are set by the time this constructor returns.
     */
    public BillParameters(Context context) {
        Injector.getInjector(context.getApplicationContext()).injectMembers(this);
    }

    @Override
    public ExtractionParameters getExtractionParameters() {
        return this.extractionParameters;
    }

    @Override
    public LookAndFeelParameters getLookAndFeelParameters() {
        return this.lookAndFeelParameters;
    }

    @Override
    public ProcessingParameters getProcessingParameters() {
        return this.processingParameters;
    }
}
