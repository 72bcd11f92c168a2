/*
 * Runs a SfhSearchToPdfExecutor loader for a session id, a status, a document type and a date
 * range, and hands the FileAttachment it yields to a handler found with findTarget. The five
 * strings are set together with configure. onCreateLoader passes them in the same order as the
 * executor's constructor arguments. Each one is saved under its own field name in
 * onSaveInstanceState and read back in onCreate when a saved bundle exists. Errors go to onError
 * on the handler under "errorHandler".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileAttachment;

public class DocumentListFragment extends LoaderDialogFragment {
    public interface DocumentListResultHandler {
        void onResult(FileAttachment obj);

    }

    public interface DocumentListErrorHandler {
        boolean onError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        // False when no handler is registered or when it declines the exception.
        DocumentListErrorHandler errorHandler = findTarget("errorHandler", DocumentListErrorHandler.class);
        if (errorHandler != null) {
            if (errorHandler.onError(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast throws ClassCastException for any result that is not a FileAttachment.
        notifyResult((FileAttachment) result);
    }

    protected void notifyResult(FileAttachment result) {
        DocumentListResultHandler resultHandler = findTarget("resultHanlder", DocumentListResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    private String sessionID;
    private String status;
    private String documentType;
    private String startDate;
    private String endDate;

    /**
     * Dates are kept as strings exactly as given; this class neither parses them nor checks that
     * startDate comes before endDate.
     */
    public DocumentListFragment configure(String sessionID, String status, String documentType, String startDate, String endDate) {
        this.sessionID = sessionID;
        this.status = status;
        this.documentType = documentType;
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        SfhSearchToPdfExecutor executor = new SfhSearchToPdfExecutor(getActivity(), sessionID, status, documentType, startDate, endDate);
        return executor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A null bundle on first creation leaves the configured values untouched.
        if (savedInstanceState != null) {
            sessionID = savedInstanceState.getString("sessionID");
            status = savedInstanceState.getString("status");
            documentType = savedInstanceState.getString("documentType");
            startDate = savedInstanceState.getString("startDate");
            endDate = savedInstanceState.getString("endDate");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("sessionID", sessionID);
        outState.putString("status", status);
        outState.putString("documentType", documentType);
        outState.putString("startDate", startDate);
        outState.putString("endDate", endDate);
    }

}
