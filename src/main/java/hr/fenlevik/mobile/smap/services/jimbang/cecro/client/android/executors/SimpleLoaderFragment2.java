/*
 * Dialog fragment that runs BankApiTokenTask, built from the activity alone, and sends the
 * TokenResponse or a ClientException to handlers looked up by key. It holds no fields of its own,
 * so it saves and restores nothing across recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TokenResponse;

public class SimpleLoaderFragment2 extends LoaderDialogFragment {
    @Override
    protected boolean handleException(ClientException e) {
        SimpleLoaderErrorHandler handler = findTarget("errorHandler",
            SimpleLoaderErrorHandler.class);
        // The error counts as consumed only when a handler is found under "errorHandler" and its
        // handleTokenError returns true.
        return handler != null && handler.handleTokenError(e);
    } // handleException

    @Override
    protected void onResultValue(Object val) {
        // Throws ClassCastException if the value is not a TokenResponse.
        deliverResult((TokenResponse) val);
    } // onResultValue

    protected void deliverResult(TokenResponse val) {
        SimpleLoaderResultHandler handler = findTarget("resultHanlder",
            SimpleLoaderResultHandler.class);
        if (handler != null) {
            handler.handleTokenResult(val);
        }
    } // deliverResult

    /**
     * Returns this unchanged. It keeps the same chained setup shape as the other loader fragments
     * here, even though there are no parameters to set.
     */
    public SimpleLoaderFragment2 withDefaults() {
        return this;
    } // withDefaults

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new BankApiTokenTask(getActivity());
    } // onCreateLoader()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    } // onCreate()

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    } // onSaveInstanceState()

    public interface SimpleLoaderResultHandler {
        public void handleTokenResult(TokenResponse result);
    } // SimpleLoaderResultHandler

    public interface SimpleLoaderErrorHandler {
        /*
         * Return true to consume error
         */
        public boolean handleTokenError(ClientException error);
    } // SimpleLoaderErrorHandler

} // SimpleLoaderFragment2
