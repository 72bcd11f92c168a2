package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;

/**
 * Reads whether the terms of one consent type are accepted through ConsentLoader ("getConsent");
 * status "A" means accepted.
 */
public class TermsQueryTask extends LoaderDialogFragment {

    public interface Listener {
        void onTermsConsentResult(StatusResponse2 result);
    }

    public interface ErrorListener {
        boolean handleError(Storage.ClientException error);
    }

    private String type;

    public TermsQueryTask setType(String type) {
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
        return handler != null && handler.handleError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than StatusResponse2 (or null) fails the cast.
        Listener handler = findTarget("resultHanlder", Listener.class);
        if (handler != null) {
            handler.onTermsConsentResult((StatusResponse2) value);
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
