package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOperation;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Deactivates or erases an alias through DeleteEraseExecutor ("deleteEraseProxy"); the operation
 * type in the request tells which.
 */
public class DeleteAliasExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onDeleteResult(StatusResponse4 result);
    }

    public interface ErrorListener {
        boolean onRequestError(Storage.ClientException error);
    }

    private PaymentOperation request;

    public DeleteAliasExecutor setRequest(PaymentOperation request) {
        this.request = request;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new DeleteEraseExecutor(getActivity(), request);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onRequestError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than StatusResponse4 (or null) fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onDeleteResult((StatusResponse4) value);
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
