/*
 * Abstract ResultCompletion whose subclasses must supply both onResult and onRfidResult, which
 * receives an RfidResult.
 */
package com.ralnevio.documentreader.api.completions.rfid;

import com.ralnevio.documentreader.api.completions.ResultCompletion;
import com.ralnevio.documentreader.api.results.RfidResult;

public abstract class RfidCompletion implements ResultCompletion {
    public abstract void onRfidResult(RfidResult results);
}
