package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RcaListResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;

/**
 * Loads the car insurance (RCA) products (RcaListTask, "getRcaList"). There are no parameters, so
 * nothing is saved or restored.
 */
public class RcaListExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onResult(RcaListResult result);
    }

    public interface ErrorListener {
        boolean onRequestError(Storage.ClientException error);
    }


    /** Nothing to configure: returns this for chaining. */
    public RcaListExecutor withDefaults() {
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new RcaListTask(getActivity());
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onRequestError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than RcaListResult fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onResult((RcaListResult) value);
        }
    }

}
