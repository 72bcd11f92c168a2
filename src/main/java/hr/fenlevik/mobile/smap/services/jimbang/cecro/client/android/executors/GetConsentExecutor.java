package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;

/**
 * Reads the status of one consent type (RoPay enrolment) through ConsentLoader ("getConsent").
 */
public class GetConsentExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onResult(StatusResponse2 result);
    }

    public interface ErrorListener {
        boolean shouldHandleError(Storage.ClientException error);
    }

    private String type;

    public GetConsentExecutor setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ConsentLoader(getActivity(), type);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.shouldHandleError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than StatusResponse2 (or null) fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onResult((StatusResponse2) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.type = savedInstanceState.getString("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
    }
}
