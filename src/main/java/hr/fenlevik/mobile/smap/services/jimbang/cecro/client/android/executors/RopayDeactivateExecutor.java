package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RopayEnrollment;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;

/**
 * Ends the user's RoPay business enrolment (RopayDeactivateTask, "roPayDeactivateEnrollment"); the
 * answer's status is "COMPLETED" or "REJECTED".
 */
public class RopayDeactivateExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onResult(RopayEnrollment result);
    }

    public interface ErrorListener {
        boolean handleFailure(Storage.ClientException error);
    }

    private String sessionId;
    private String enrollmentId;
    private String enrollmentReference;

    public RopayDeactivateExecutor setParams(String sessionId, String enrollmentId, String enrollmentReference) {
        this.sessionId = sessionId;
        this.enrollmentId = enrollmentId;
        this.enrollmentReference = enrollmentReference;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new RopayDeactivateTask(getActivity(), sessionId, enrollmentId, enrollmentReference);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.handleFailure(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than RopayEnrollment fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onResult((RopayEnrollment) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getString("sessionId");
            enrollmentId = savedInstanceState.getString("enrollmentId");
            enrollmentReference = savedInstanceState.getString("enrollmentReference");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sessionId", sessionId);
        outState.putString("enrollmentId", enrollmentId);
        outState.putString("enrollmentReference", enrollmentReference);
    }
}
