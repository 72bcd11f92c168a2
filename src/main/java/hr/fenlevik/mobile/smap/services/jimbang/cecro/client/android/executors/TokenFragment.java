/*
 * Runs a GetUserAliasNameExecutor loader for one token serial number and delivers the AliasResult
 * it yields to onUserAliasNameResult on a handler found under "resultHanlder". The serial number
 * is set with configure and kept across recreation under the "tokenSerialNumber" bundle key.
 * Errors go to onError on the handler under "errorHandler", and the dialog window is passed to
 * AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasResult;

public class TokenFragment extends LoaderDialogFragment {
    public interface TokenResultHandler {
        void onUserAliasNameResult(AliasResult obj);

    }

    public interface TokenErrorHandler {
        boolean onError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        // False when no handler exists or the handler declines the exception.
        TokenErrorHandler errorHandler = findTarget("errorHandler", TokenErrorHandler.class);
        if (errorHandler != null) {
            if (errorHandler.onError(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // A result of any type other than AliasResult makes the cast throw ClassCastException.
        notifyResult((AliasResult) result);
    }

    protected void notifyResult(AliasResult result) {
        TokenResultHandler resultHandler = findTarget("resultHanlder", TokenResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onUserAliasNameResult(result);
        }
    }

    private String tokenSerialNumber;

    /**
     * Returns this for chaining; the value must be set before onCreateLoader reads it.
     */
    public TokenFragment configure(String tokenSerialNumber) {
        this.tokenSerialNumber = tokenSerialNumber;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new GetUserAliasNameExecutor(getActivity(), tokenSerialNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            tokenSerialNumber = savedInstanceState.getString("tokenSerialNumber");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("tokenSerialNumber", tokenSerialNumber);
    }

}
