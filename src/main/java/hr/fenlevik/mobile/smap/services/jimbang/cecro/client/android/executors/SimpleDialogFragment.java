/*
 * Dialog fragment that runs a RemoteTransactionsExecutor loader with no input and passes its
 * RemoteTransactionsResponse to a target found under the result key, or its ClientException to a
 * target found under the error key. Because it holds no parameters, configure, onCreate and
 * onSaveInstanceState do nothing beyond returning this or calling super.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RemoteTransactionsResponse;

/**
 * Stub fragment
 */
public class SimpleDialogFragment extends LoaderDialogFragment {
    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler handler = (ErrorHandler) this.findTarget("errorHandler", ErrorHandler.class);
        // Returns true only when an ErrorHandler target is found and it reports the exception
        // handled; with no target the exception stays unhandled.
        return (handler != null) && handler.handleError(ex);
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((RemoteTransactionsResponse) value);
    }

    protected void deliverResult(RemoteTransactionsResponse data) {
        // When no handler is found the result is dropped; a null data value still reaches a found
        // handler unchanged.
        ResultHandler handler = (ResultHandler) this.findTarget("resultHanlder", ResultHandler.class);
        if (handler != null) {
            handler.handleResult(data);
        }
    }

    // Important! Always return self (i.e. 'this')
    public SimpleDialogFragment configure() {
        return this;
    }

    // This method should instantiate the client
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new RemoteTransactionsExecutor(getActivity());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public interface ResultHandler {
        public void handleResult(RemoteTransactionsResponse data);
    }
    public interface ErrorHandler {
        public boolean handleError(ClientException ex);
    }
}
