/*
 * Callback delivering an int action, DocumentResults and a DocumentReaderException in one onResult
 * call; RfidCompletion extends it.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.results.DocumentResults;

public interface ResultCompletion {

    void onResult(int action, DocumentResults results, DocumentReaderException error);

}
