/*
 * Dialog fragment that fetches the document list for one session and batch. The caller sets both
 * values with withSessionAndBatch, and onCreateLoader hands them to an SfhDocumentsLoader. The
 * loaded value reaches onResultValue, which forwards it to a BatchDocumentsResultHandler, while
 * failures go to handleException, which asks a BatchDocumentsErrorHandler. Both fields are saved
 * in onSaveInstanceState and read back in onCreate under the same keys, so they survive
 * recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentListResponse;

public class BatchDocumentsDialog extends LoaderDialogFragment {

    private String sessionId;
    private Long batchId;

    public interface BatchDocumentsErrorHandler {

        boolean handleBatchDocumentsError(ClientException exc);

    }

    public interface BatchDocumentsResultHandler {

        void onResult(DocumentListResponse sfhDoc);

    }

    @Override
    protected boolean handleException(ClientException exc) {
        BatchDocumentsErrorHandler handler = findTarget("errorHandler", BatchDocumentsErrorHandler.class);
        // The error counts as handled only when a handler is found and it returns true; with no
        // handler the answer is false.
        return handler != null && handler.handleBatchDocumentsError(exc);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast throws ClassCastException if the loader ever yields a different type.
        deliverResult((DocumentListResponse) result);
    }

    protected void deliverResult(DocumentListResponse result) {
        // The target is looked up under "resultHanlder"; whoever registers the handler must use
        // exactly this key.
        BatchDocumentsResultHandler handler = findTarget("resultHanlder", BatchDocumentsResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    };

    public BatchDocumentsDialog withSessionAndBatch(String sessionId, Long batchId) {
        this.sessionId = sessionId;
        this.batchId = batchId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The fields are read when the loader is created, so withSessionAndBatch or a restored
        // state must have set them, or nulls are passed.
        return new SfhDocumentsLoader(getActivity(),sessionId,batchId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getString("sessionID");
            // The key "sessionID" here and in onSaveInstanceState must match character for
            // character.
            batchId = (Long) getNumber(savedInstanceState, "batchId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sessionID", sessionId);
        putNumber(outState, "batchId", batchId);
    }

}
