/*
 * Loads a CardAccount for one IBAN through an InfoSmsLoader while a dialog is shown. The IBAN
 * comes from setIban and survives recreation via the "iban" key in the saved state. Failures go to
 * ErrorHandler.onInfoSmsError, found under "errorHandler", and values to a ResultHandler found
 * under "resultHanlder".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardAccount;

public class IbanDetailFragment extends LoaderDialogFragment {

    /**
     * The only loader input. It is filled by setIban on first use and by onCreate after
     * recreation.
     */
    private String iban;

    @Override
    protected boolean handleException(ClientException exception) {
        // A missing ErrorHandler makes this return false, so the exception is not marked as
        // handled by this fragment.
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onInfoSmsError(exception);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // Throws ClassCastException unless the result is a CardAccount.
        deliverResult((CardAccount) result);
    }

    protected void deliverResult(CardAccount value) {
        // If no ResultHandler is registered under "resultHanlder", the CardAccount is discarded
        // without notice.
        ResultHandler lsnr = findTarget("resultHanlder", ResultHandler.class);
        if (lsnr != null) {
            lsnr.onResult(value);
        }
    }

    /**
     * Chainable setter; it must run before the loader is created, or the loader receives whatever
     * iban holds then, possibly null.
     */
    public IbanDetailFragment setIban(String iban) {
        this.iban = iban;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // The loader id and args are unused; the iban field is the sole input.
        return new InfoSmsLoader(getActivity(), iban);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores iban. A saved state without the key sets it to null.
        if (savedInstanceState != null) {
            this.iban = savedInstanceState.getString("iban");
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
        // Pairs with the read in onCreate; both use the "iban" key.
        outState.putString("iban", this.iban);
    }

    public interface ErrorHandler {
        boolean onInfoSmsError(ClientException exception);
    }

    public interface ResultHandler {
        void onResult(CardAccount value);
    }

}
