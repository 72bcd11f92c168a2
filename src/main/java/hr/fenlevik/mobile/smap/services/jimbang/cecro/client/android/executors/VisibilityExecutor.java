package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Shows or hides an account through SetAccountVisibilityLoader ("setAccountVisibility").
 */
public class VisibilityExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void handleResult(StatusResponse4 result);
    }

    public interface ErrorListener {
        boolean onError(Storage.ClientException error);
    }

    private String accountId;
    private String visibility;

    public VisibilityExecutor setVisibility(String accountId, String visibility) {
        this.accountId = accountId;
        this.visibility = visibility;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetAccountVisibilityLoader(getActivity(), accountId, visibility);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than StatusResponse4 (or null) fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.handleResult((StatusResponse4) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.accountId = savedInstanceState.getString("accountId");
            this.visibility = savedInstanceState.getString("visibility");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountId", accountId);
        outState.putString("visibility", visibility);
    }
}
