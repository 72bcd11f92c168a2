/*
 * Fetches IbanContactDetails for the iban string through GetInformChannelTask in a loader-backed
 * dialog and routes the result, or a ClientException, to targets resolved with findTarget. The
 * iban string is the only state: withIban sets it, onSaveInstanceState writes it, and onCreate
 * reads it back when a Bundle is given. The dialog window goes through AppUtils.applySecureWindow
 * before the dialog is returned.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanContactDetails;

public class IbanFragment3 extends LoaderDialogFragment {
    public interface IbanErrorHandler {
        boolean shouldHandleError(ClientException error);
    }

    public interface IbanResultHandler {
        void onResult(IbanContactDetails result);
    }

    private String iban;

    @Override
    protected boolean handleException(ClientException error) {
        IbanErrorHandler handler = findTarget("errorHandler", IbanErrorHandler.class);
        // Short-circuits on a null handler, so shouldHandleError is only called on a target that
        // was found.
        if (handler != null && handler.shouldHandleError(error)) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((IbanContactDetails) value);
    }

    protected void deliverResult(IbanContactDetails result) {
        IbanResultHandler handler = findTarget("resultHanlder", IbanResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    /**
     * Must run before the loader is created, because onCreateLoader reads iban at that point.
     */
    public IbanFragment3 withIban(String iban) {
        this.iban = iban;
        return this;
    }

    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        return new GetInformChannelTask(this.getActivity(), this.iban);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        if (instanceState != null) {
            // Restores the value saved under the same key in onSaveInstanceState; a missing key
            // yields null.
            iban = instanceState.getString("iban");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle instanceState) {
        Dialog dialog = super.onCreateDialog(instanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("iban", iban);
    }

}
