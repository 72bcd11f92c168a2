/*
 * Runs bill extraction by filling its injected fields, then giving the ExtractActivity base a
 * BillExtractor set up with the extraction parameters from getParameters(savedInstanceState).
 */
package com.cyvaren.mobile.sdk.capture.bill;

import android.os.Bundle;

import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk.capture.ExtractActivity;

import javax.inject.Inject;

public class BillExtractActivity extends ExtractActivity<BillExtractorResponse> {
    @Inject
    BillExtractor extractor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first, so the injected fields are set before super.onCreate runs and
        // before extractor is used below.
        Injector.getInjector(this).inject(this);
        super.onCreate(savedInstanceState);
        this.extractor.setParameters(getParameters(savedInstanceState).getExtractionParameters());
        setExtract(this.extractor);
    }
}
