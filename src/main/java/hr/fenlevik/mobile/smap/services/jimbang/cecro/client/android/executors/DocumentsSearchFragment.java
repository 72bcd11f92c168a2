/*
 * Dialog fragment that runs a document search through DocumentsSearchTask and passes the outcome
 * to handlers it looks up by key. withParams stores the five search strings, onSaveInstanceState
 * and onCreate carry them across recreation, and onCreateLoader reads them to build the task. A
 * successful value goes to the result handler as a DocumentsResponse. A ClientException goes to
 * the error handler, whose boolean answer says whether the error was consumed.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentsResponse;

public class DocumentsSearchFragment extends LoaderDialogFragment {
    private String sessionId;
    private String status;
    private String documentType;
    private String startDate;
    private String endDate;

    @Override
    protected boolean handleException(ClientException e) {
        // Reports the error as consumed only when a handler is found under "errorHandler" and that
        // handler returns true; with no handler the answer is false.
        DocumentsSearchErrorHandler handler = findTarget("errorHandler",
            DocumentsSearchErrorHandler.class);
        return handler != null && handler.handleDocumentsSearchError(e);
    } // handleException

    @Override
    protected void onResultValue(Object val) {
        // The loader's value must be a DocumentsResponse, because any other type throws
        // ClassCastException at this cast.
        deliverResult((DocumentsResponse) val);
    } // onResultValue

    protected void deliverResult(DocumentsResponse val) {
        // The handler is looked up under the exact key "resultHanlder", and when no handler comes
        // back the null check drops the result without an error.
        DocumentsSearchResultHandler handler = findTarget("resultHanlder",
            DocumentsSearchResultHandler.class);
        if (handler != null) {
            handler.handleResult(val);
        }
    } // deliverResult

    /**
     * Returns this so the call can be chained after construction; it must run before the loader is
     * created, because onCreateLoader reads these fields.
     */
    public DocumentsSearchFragment withParams(String sessionId, String status, String documentType, String startDate, String endDate) {
        this.sessionId = sessionId;
        this.status = status;
        this.documentType = documentType;
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    } // withParams

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new DocumentsSearchTask(getActivity(), sessionId, status, documentType, startDate, endDate);
    } // onCreateLoader()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is null on a fresh start, so the fields keep what withParams set; on
        // recreation they are read back under the keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            this.sessionId = savedInstanceState.getString("sessionID");
            this.status = savedInstanceState.getString("status");
            this.documentType = savedInstanceState.getString("documentType");
            this.startDate = savedInstanceState.getString("startDate");
            this.endDate = savedInstanceState.getString("endDate");
        } // if
    } // onCreate()

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sessionID", this.sessionId);
        outState.putString("status", this.status);
        outState.putString("documentType", this.documentType);
        outState.putString("startDate", this.startDate);
        outState.putString("endDate", this.endDate);
    } // onSaveInstanceState()

    public interface DocumentsSearchResultHandler {
        public void handleResult(DocumentsResponse result);
    } // DocumentsSearchResultHandler

    public interface DocumentsSearchErrorHandler {
        /*
         * Return true to consume error
         */
        public boolean handleDocumentsSearchError(ClientException error);
    } // DocumentsSearchErrorHandler

}

// DocumentsSearchFragment
