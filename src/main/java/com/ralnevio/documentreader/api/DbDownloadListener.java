/*
 * Passes download events from a DbDownloader to the caller's BoolCompletion through
 * DocumentReaderBase. Each progress report is run as a task on the given executor, so it reaches
 * the completion on that executor's threads. The final result clears the owner's dbDownloader,
 * shuts the executor down, and leaves the owner to post the outcome to the main thread.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.completions.model.Progress;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;

import java.util.concurrent.ExecutorService;

class DbDownloadListener implements DbDownloader.DownloadListener {

    final com.ralnevio.documentreader.api.completions.BoolCompletion callback;
    final ExecutorService executor;
    final DocumentReaderBase owner;

    DbDownloadListener(DocumentReaderBase base, ExecutorService service, com.ralnevio.documentreader.api.completions.BoolCompletion completion) {
        owner = base;
        executor = service;
        callback = completion;
    }

    private void deliverProgress(final com.ralnevio.documentreader.api.completions.BoolCompletion completion, final Progress progress) {
        owner.notifyProgress(completion, progress);
    }

    @Override
    public void onProgress(final Progress progress) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                deliverProgress(callback, progress);
            }
        });
    }

    @Override
    public void onResult(boolean docReaderInitStatus, String errorMessage, DocumentReaderException e) {
        owner.dbDownloader = null;
        // Tasks already queued still run after shutdown, but any progress submitted later is
        // rejected.
        executor.shutdown();
        owner.notifyDbPrepared(callback, docReaderInitStatus, e);
    }
}
