package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.processing.Processor;

import javax.inject.Inject;

/** The Processor that ExtractorModule.provideProcessor binds; ProcessorFactory builds one per get(). */
public class ProcessorImpl implements Processor {
    @Inject
    public ProcessorImpl() {
    }
}
