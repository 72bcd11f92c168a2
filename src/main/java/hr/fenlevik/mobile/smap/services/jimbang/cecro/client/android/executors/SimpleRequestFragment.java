/*
 * Runs GetCorrelationidUpdateDataTask in a loader-backed dialog and passes the Status result, or a
 * ClientException, to targets found through findTarget. It takes no input and holds no fields, so
 * the saved-state overrides only defer to the base class.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Status;

public class SimpleRequestFragment extends LoaderDialogFragment {
    public interface SimpleErrorHandler {
        boolean shouldHandleError(ClientException error);
    }

    public interface SimpleResultHandler {
        void onResult(Status result);
    }

    @Override
    protected boolean handleException(ClientException error) {
        SimpleErrorHandler handler = findTarget("errorHandler", SimpleErrorHandler.class);
        // True only when a target under "errorHandler" exists and accepts the error.
        if (handler != null && handler.shouldHandleError(error)) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((Status) value);
    }

    protected void deliverResult(Status result) {
        SimpleResultHandler handler = findTarget("resultHanlder", SimpleResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    /**
     * Changes nothing and returns this, giving the same chaining call style as fragments that take
     * inputs.
     */
    public SimpleRequestFragment configure() {
        return this;
    }

    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        // Needs only the activity, since no request data is kept.
        return new GetCorrelationidUpdateDataTask(this.getActivity());
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
