package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Enrols (or moves to another IBAN) the alias of a phone number through EnrolTask ("enrolProxy").
 */
public class EnrollAliasExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void handleResult(StatusResponse4 result);
    }

    public interface ErrorListener {
        boolean handleError(Storage.ClientException error);
    }

    private Beneficiary request;

    public EnrollAliasExecutor setRequest(Beneficiary request) {
        this.request = request;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new EnrolTask(getActivity(), request);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.handleError(error);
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
            this.request = savedInstanceState.getParcelable("request");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("request", request);
    }
}
