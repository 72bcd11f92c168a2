/*
 * Translates a numeric init status and message into one call of the given BoolCompletionListener,
 * pairing the reader's current readiness with a DocumentReaderException whose code depends on the
 * status. Each branch returns right after its single callback.
 */
package com.ralnevio.documentreader.api.internal.init;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.BoolCompletionListener;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;

public abstract class InitResultNotifier {

    public static void notifyInitResult(int i, String str, BoolCompletionListener boolCompletionListener) {
        // Statuses 1 to 7 map to codes 13 to 19 (status plus 12), and 10 and 11 map to 22 and 23;
        // for example, status 4 gives code 16. Statuses 8 and 9, and any other value, fall to the
        // default with code 1.
        switch (i) {
            case 0:
                // Only status 0 can report no error: if the reader is ready the error is null,
                // otherwise code 1 with the message is sent.
                boolean isReady = DocumentReader.getInstance().isReady();
                boolCompletionListener.onResult(isReady, isReady ? null : new DocumentReaderException(1, str));
                return;
            case 1:
                // Every non-zero status sends an error, even when isReady is true, so listeners
                // must check the exception and not the flag alone.
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(13, str));
                return;
            case 2:
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(14, str));
                return;
            case 3:
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(15, str));
                return;
            case 4:
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(16, str));
                return;
            case 5:
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(17, str));
                return;
            case 6:
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(18, str));
                return;
            case 7:
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(19, str));
                return;
            case 10:
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(22, str));
                return;
            case 11:
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(23, str));
                return;
            default:
                boolCompletionListener.onResult(DocumentReader.getInstance().isReady(), new DocumentReaderException(1, str));
                return;
        }
    }
}
