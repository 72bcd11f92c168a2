/*
 * Callback delivering an int result together with a DocumentReaderException.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface IntCompletion {

    void onResult(int result, DocumentReaderException error);

}
