/*
 * Dialog fragment that validates a bill presentment subscription with an auth token and a Mandate.
 * withAuthTokenAndCommand sets both, and onCreateLoader passes them to a
 * ValidateBillPresentmentLoader. Its StatusResponse3 goes to a ValidateSubscriptionResultHandler,
 * and errors to a ValidateSubscriptionErrorHandler. Both values are written in onSaveInstanceState
 * and read in onCreate under "authToken" and "validateCommand", so they outlive recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Mandate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse3;

public class ValidateSubscriptionDialog extends LoaderDialogFragment {

    private String authToken;
    private Mandate validateCommand;

    public interface ValidateSubscriptionErrorHandler {

        boolean handleValidateBillPresentmentError(ClientException exc);

    }

    public interface ValidateSubscriptionResultHandler {

        void onResult(StatusResponse3 previewSubscriptionResult);

    }

    @Override
    protected boolean handleException(ClientException exc) {
        ValidateSubscriptionErrorHandler handler = findTarget("errorHandler", ValidateSubscriptionErrorHandler.class);
        // False unless a handler is found and it returns true for this error.
        return handler != null && handler.handleValidateBillPresentmentError(exc);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast fails if the loader returns anything other than a StatusResponse3.
        deliverResult((StatusResponse3) result);
    }

    protected void deliverResult(StatusResponse3 result) {
        // With no handler under "resultHanlder" the result is silently dropped.
        ValidateSubscriptionResultHandler handler = findTarget("resultHanlder", ValidateSubscriptionResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    };

    public ValidateSubscriptionDialog withAuthTokenAndCommand(String token, Mandate command) {
        this.authToken = token;
        this.validateCommand = command;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Reads both fields at this moment, so they must be set through withAuthTokenAndCommand or
        // restored state before the loader is created.
        return new ValidateBillPresentmentLoader(getActivity(),authToken,validateCommand);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            authToken = savedInstanceState.getString("authToken");
            // The stored Parcelable is cast back to Mandate; a different type under this key would
            // throw.
            validateCommand = (Mandate) savedInstanceState.getParcelable("validateCommand");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("authToken",authToken);
        // The keys written here must stay in step with those read in onCreate.
        outState.putParcelable("validateCommand",validateCommand);
    }

}
