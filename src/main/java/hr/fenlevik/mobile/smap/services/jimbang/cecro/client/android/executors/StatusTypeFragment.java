/*
 * Stores a type and a status, builds the consent executor from them in onCreateLoader with the
 * type first, and routes outcomes to listeners looked up by key. Both strings are saved in
 * onSaveInstanceState and read back in onCreate under the same keys, so a recreated fragment sends
 * the same pair.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;

/**
 * Runs SetConsentExecutor with a type and a status and delivers an StatusResponse2. The error
 * callback lives on ActivationResultListener and the result callback on ActivationListener.
 */
public class StatusTypeFragment extends LoaderDialogFragment {
    private String status;
    private String type;

    public interface ActivationResultListener {
        boolean onError(ClientException error);
    }

    public interface ActivationListener {
        void onResult(StatusResponse2 result);
    }

    protected void deliverResult(StatusResponse2 result) {
        ActivationListener targetHandler = findTarget("resultHanlder", ActivationListener.class);
        if (targetHandler != null) {
            targetHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ActivationResultListener target = findTarget("errorHandler", ActivationResultListener.class);
        // onError is reached only when a target is found, and its return value decides whether the
        // exception counts as handled.
        return target != null && target.onError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast throws ClassCastException for a value that is not a StatusResponse2.
        deliverResult((StatusResponse2) result);
    }

    /**
     * Arguments arrive type first and status second, the same order used for the executor.
     */
    public StatusTypeFragment withTypeAndStatus(String type, String status) {
        this.type = type;
        this.status = status;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetConsentExecutor(this.getActivity(), this.type, this.status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key yields null, which is then passed to the executor.
            this.type = savedInstanceState.getString("type");
            this.status = savedInstanceState.getString("status");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", this.type);
        outState.putString("status", this.status);
    }
}
