/*
 * Runs one background request for a bank and wallet client id behind a dialog fragment and routes
 * its outcome to callbacks. withParams stores the two strings, onCreateLoader builds a
 * TokensGPayTask from them, and the loaded value or a ClientException is passed to targets found
 * under "resultHanlder" and "errorHandler". The strings are saved to and restored from the bundle
 * when the fragment is recreated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.GpayTokensResponse;

public class  BankWalletExecutor extends LoaderDialogFragment {
    private String bank, walletClientId;

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no error handler is found; otherwise the handler's own answer decides
        // whether the error counts as handled.
        return errorHandler != null && errorHandler.handleGpayTokensError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        // A loaded value that is not a GpayTokensResponse makes this cast throw
        // ClassCastException.
        deliverResult((GpayTokensResponse) result);
    }

    protected void deliverResult(GpayTokensResponse result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null)
            resultHandler.handleResult(result);
    }

    /**
     * Returns this for chaining, and must run before the loader is created, because onCreateLoader
     * reads the fields.
     */
    public BankWalletExecutor withParams(String bank, String walletClientId) {
        this.bank = bank;
        this.walletClientId = walletClientId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new TokensGPayTask(getActivity(), bank, walletClientId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a fresh start, so the withParams values stay; otherwise the keys
        // must match those in onSaveInstanceState.
        if (savedInstanceState != null) {
            bank = savedInstanceState.getString("bank");
            walletClientId = savedInstanceState.getString("walletClientId");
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
        outState.putString("bank", bank);
        outState.putString("walletClientId", walletClientId);
    }

    public interface ResultHandler {
        void handleResult(GpayTokensResponse result);
    }

    public interface ErrorHandler {
        boolean handleGpayTokensError(ClientException ex);
    }
}
