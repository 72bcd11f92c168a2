/*
 * Callback with the same onResult shape as BoolCompletion, yet unrelated by type.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface BoolCompletionListener {

    void onResult(boolean success, DocumentReaderException error);

}
