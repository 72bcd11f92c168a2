/*
 * Loads an AccountStatementResponse for one IBAN through an AccountStatementFrequencyLoader. It
 * keeps the IBAN across recreation under the "iban" key. It does not override onCreateDialog, so
 * the base class's dialog is used unchanged. A ResultHandler receives the value through
 * onStatementFrequencyResult rather than onResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountStatementResponse;

public class IbanFragment2 extends LoaderDialogFragment {

    private String iban;

    @Override
    protected boolean handleException(ClientException exception) {
        // If no ErrorHandler exists under "errorHandler", false is returned and the exception
        // stays unhandled here.
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onStatementFrequencyError(exception);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // Throws ClassCastException unless the result is an AccountStatementResponse.
        deliverResult((AccountStatementResponse) result);
    }

    protected void deliverResult(AccountStatementResponse value) {
        // The listener is looked up under "resultHanlder" and must implement this class's own
        // ResultHandler interface. Otherwise nothing receives the result.
        ResultHandler lsnr = findTarget("resultHanlder", ResultHandler.class);
        if (lsnr != null) {
            lsnr.onStatementFrequencyResult(value);
        }
    }

    /**
     * Chainable. Call it before the loader is created, since onCreateLoader reads the field
     * directly.
     */
    public IbanFragment2 setIban(String iban) {
        this.iban = iban;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // Builds the loader from the current activity and iban. The loader id and args are
        // ignored.
        return new AccountStatementFrequencyLoader(getActivity(), iban);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores iban only on recreation. If the key is absent, iban becomes null.
        if (savedInstanceState != null) {
            this.iban = savedInstanceState.getString("iban");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("iban", this.iban);
    }

    public interface ErrorHandler {
        boolean onStatementFrequencyError(ClientException exception);
    }

    public interface ResultHandler {
        void onStatementFrequencyResult(AccountStatementResponse value);
    }

}
