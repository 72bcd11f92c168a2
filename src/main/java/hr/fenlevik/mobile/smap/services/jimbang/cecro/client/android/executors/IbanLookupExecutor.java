/*
 * Fetches a BlockedAmountList for one IBAN through a BlockedAmountsExecutor loader. It routes the
 * list to an IbanResultHandler, or a ClientException to an IbanErrorHandler, each found by key.
 * The IBAN is set by setIban before the dialog shows and is kept across recreation through the
 * saved-state bundle, which onCreate reads back.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BlockedAmountList;

public class IbanLookupExecutor extends LoaderDialogFragment {

    private String iban;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs only on recreation; on first creation the value from setIban stays.
            iban = savedInstanceState.getString("iban");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // The cast throws ClassCastException for any other result type.
        BlockedAmountList result = (BlockedAmountList) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(BlockedAmountList result) {
        IbanResultHandler resultHandler = findTarget("resultHanlder", IbanLookupExecutor.IbanResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        IbanErrorHandler errorHandler = findTarget("errorHandler", IbanLookupExecutor.IbanErrorHandler.class);
        // False when no handler is registered; otherwise the handler's answer.
        return errorHandler != null && errorHandler.onError(e);
    }

    /**
     * Returns this for chaining. It must be called before the loader is created, or null is passed
     * to the loader.
     */
    public IbanLookupExecutor setIban(String iban) {
        this.iban = iban;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new BlockedAmountsExecutor(getActivity(), iban);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads.
        outState.putString("iban", iban);
    }

    public interface IbanResultHandler {
        void onResult(BlockedAmountList result);
    }

    public interface IbanErrorHandler {
        boolean onError(Storage.ClientException e);
    }
}
