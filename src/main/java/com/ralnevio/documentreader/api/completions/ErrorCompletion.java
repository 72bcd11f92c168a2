/*
 * Callback that receives only a DocumentReaderException, with no result value.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public interface ErrorCompletion {

    void onError(DocumentReaderException error);

}
