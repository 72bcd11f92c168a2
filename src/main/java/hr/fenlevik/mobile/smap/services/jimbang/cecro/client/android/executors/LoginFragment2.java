/*
 * Runs a GetBillPresentmentAuthTokenExecutor loader with a username and password and delivers the
 * BillPresentmentAuthToken it yields to a handler found under "resultHanlder". Both strings are
 * set with configure and handed to the executor in onCreateLoader. They are also written to the
 * saved-state bundle, so a recreated fragment can rebuild the request. Errors go to
 * onBillPresentmentAuthTokenError on the handler under "errorHandler".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BillPresentmentAuthToken;

public class LoginFragment2 extends LoaderDialogFragment {
    public interface LoginResultHandler {
        void onResult(BillPresentmentAuthToken obj);

    }

    public interface LoginErrorHandler {
        boolean onBillPresentmentAuthTokenError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        // True only if that handler exists and reports the exception as handled; otherwise false.
        LoginErrorHandler errorHandler = findTarget("errorHandler", LoginErrorHandler.class);
        if (errorHandler != null) {
            if (errorHandler.onBillPresentmentAuthTokenError(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        notifyResult((BillPresentmentAuthToken) result);
    }

    protected void notifyResult(BillPresentmentAuthToken result) {
        LoginResultHandler resultHandler = findTarget("resultHanlder", LoginResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    private String username;
    private String password;

    /**
     * Returns this for chaining and must be called before the loader is created.
     */
    public LoginFragment2 configure(String username, String password) {
        this.username = username;
        this.password = password;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new GetBillPresentmentAuthTokenExecutor(getActivity(), username, password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both values come back from the bundle only when the fragment is recreated; on first
        // creation the configured values stay.
        if (savedInstanceState != null) {
            username = savedInstanceState.getString("username");
            password = savedInstanceState.getString("password");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("username", username);
        outState.putString("password", password);
    }

}
