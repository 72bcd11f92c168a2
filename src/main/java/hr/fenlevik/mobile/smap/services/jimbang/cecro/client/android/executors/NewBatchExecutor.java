package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BatchStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentCount;

/**
 * Loader dialog that opens a batch through OpenBatchExecutor with a session id and a
 * DocumentCount, then reports a BatchStatus or the error to targets looked up by key.
 */
public class NewBatchExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        public void handleResult(BatchStatus result);
    }

    public interface ErrorListener {
        public boolean onNewBatchError(ClientException ex);
    }

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        // If no error target is registered, this returns false.
        if (handler != null) {
            return handler.onNewBatchError(ex);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // This fragment casts the loader value to BatchStatus, not StatusResponse4.
        notifyResult((BatchStatus) value);
    }

    protected void notifyResult(BatchStatus result) {
        ResultListener resultHandler = findTarget("resultHanlder", ResultListener.class);
        if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }

    private String sessionId;
    private DocumentCount sfhOpenBatchRequest;

    /**
     * Call this before the loader is created. Returns this for chaining.
     */
    public NewBatchExecutor setSession(String sessionId, DocumentCount sfhOpenBatchRequest) {
        this.sessionId = sessionId;
        this.sfhOpenBatchRequest = sfhOpenBatchRequest;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new OpenBatchExecutor(getActivity(), sessionId, sfhOpenBatchRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key is "sessionID", not the field name. It must stay identical to the key
            // written in onSaveInstanceState.
            this.sessionId = savedInstanceState.getString("sessionID");
            // DocumentCount travels as a Parcelable. putParcelable only compiles because the type
            // implements Parcelable.
            this.sfhOpenBatchRequest = (DocumentCount) savedInstanceState.getParcelable("sfhOpenBatchRequest");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sessionID", sessionId);
        outState.putParcelable("sfhOpenBatchRequest", sfhOpenBatchRequest);
    }
}
