package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RopayEnrollment;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;

/**
 * Reads the user's RoPay business enrolment (RopayEnrollmentStatusTask, "roPayEnrollmentStatus"); an
 * empty account list means not enrolled.
 */
public class RopayEnrollmentStatusExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onEnrollmentStatus(RopayEnrollment result);
    }

    public interface ErrorListener {
        boolean onError(Storage.ClientException error);
    }

    private String sessionId;

    public RopayEnrollmentStatusExecutor setParams(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new RopayEnrollmentStatusTask(getActivity(), sessionId);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than RopayEnrollment fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onEnrollmentStatus((RopayEnrollment) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getString("sessionId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sessionId", sessionId);
    }
}
