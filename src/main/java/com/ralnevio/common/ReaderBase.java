package com.ralnevio.common;

import com.ralnevio.common.utils.DebugLogger;
import com.ralnevio.documentreader.api.params.ProcessParams;

/**
 * Base of the reader singleton: its logger (one object under both names) and the members every
 * reader has.
 */
public abstract class ReaderBase {
    public final DebugLogger logger = new DebugLogger();
    protected final DebugLogger debugLogger = logger;

    public abstract ProcessParams getParams();

    public ProcessParams getProcessParams() {
        return getParams();
    }

    public abstract boolean isReady();

    /**
     * Switches the result logs and the logger together; null counts as off.
     */
    public abstract void setAvailable(Boolean flag);

    public abstract void reset();

    /**
     * In debug mode the log also goes to logcat.
     */
    protected void setDebugMode(boolean debug) {
        logger.printToConsole = debug;
    }
}
