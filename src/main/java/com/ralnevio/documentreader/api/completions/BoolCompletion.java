/*
 * Callback reporting a true/false outcome alongside a DocumentReaderException.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface BoolCompletion {

    void onResult(boolean success, DocumentReaderException error);

}
