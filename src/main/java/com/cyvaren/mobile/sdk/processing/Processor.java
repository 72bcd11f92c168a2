package com.cyvaren.mobile.sdk.processing;

/** The processor ExtractorModule binds (to ProcessorImpl); no caller uses a member of it. */
public interface Processor {
}
