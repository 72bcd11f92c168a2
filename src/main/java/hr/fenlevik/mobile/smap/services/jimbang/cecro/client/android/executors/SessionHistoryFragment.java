/*
 * Dialog fragment that loads session history through an SfhBatchListExecutor and reports it to
 * handlers found with findTarget. Four strings set by setParams feed the loader. They are saved
 * and restored under the keys "sessionID", "startDate", "endDate" and "status". A result is cast
 * to SessionData for the ResultHandler, while a ClientException goes to the ErrorHandler.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionData;

public class SessionHistoryFragment extends LoaderDialogFragment {

    private String endDate;

    private String sessionId;

    private String startDate;

    private String status;

    @Override
    protected boolean handleException(ClientException ex) {

        // Looked up anew on each failure under "errorHandler"; if no handler is found, the method
        // returns false.
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);

        if (errorHandler != null) {

            return errorHandler.handle(ex);
        }

        return false;
    }

    @Override
    protected void onResultValue(Object result) {

        dispatchResult((SessionData) result);
    }

    protected void dispatchResult(SessionData result) {

        // Uses the key "resultHanlder"; without a handler the SessionData is dropped.
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);

        if (resultHandler != null) {

            resultHandler.onResult(result);
        }
    }

    /**
     * Mapping: authToken goes to sessionId, userId to startDate, labRegistry to endDate and
     * authenticationFlag to status. Returns this.
     */
    public SessionHistoryFragment setParams(String authToken, String userId, String labRegistry, String authenticationFlag) {

        this.sessionId = authToken;
        this.startDate = userId;
        this.endDate = labRegistry;
        this.status = authenticationFlag;

        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {

        // Values go to the executor in the order sessionId, startDate, endDate, status.
        return new SfhBatchListExecutor(getActivity(), sessionId, startDate, endDate, status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            // The key "sessionID" differs in case from the field name and must stay equal to the
            // key written in onSaveInstanceState.
            sessionId = savedInstanceState.getString("sessionID");
            startDate = savedInstanceState.getString("startDate");
            endDate = savedInstanceState.getString("endDate");
            status = savedInstanceState.getString("status");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("sessionID", sessionId);
        outState.putString("startDate", startDate);
        outState.putString("endDate", endDate);
        outState.putString("status", status);
    }

    public interface ErrorHandler {

        boolean handle(ClientException ex);
    }

    public interface ResultHandler {

        void onResult(SessionData result);
    }
}
