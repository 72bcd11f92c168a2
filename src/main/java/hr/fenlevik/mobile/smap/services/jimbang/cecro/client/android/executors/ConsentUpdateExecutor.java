package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;

/**
 * Gives ("A") or withdraws ("R") one consent type (RoPay collect) through SetConsentExecutor
 * ("setConsent").
 */
public class ConsentUpdateExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onStatusUpdateResult(StatusResponse2 result);
    }

    public interface ErrorListener {
        boolean onStatusUpdateError(Storage.ClientException error);
    }

    private String type;
    private String status;

    public ConsentUpdateExecutor setTypeAndStatus(String type, String status) {
        this.type = type;
        this.status = status;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetConsentExecutor(getActivity(), type, status);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onStatusUpdateError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than StatusResponse2 (or null) fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onStatusUpdateResult((StatusResponse2) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.type = savedInstanceState.getString("type");
            this.status = savedInstanceState.getString("status");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
        outState.putString("status", status);
    }
}
