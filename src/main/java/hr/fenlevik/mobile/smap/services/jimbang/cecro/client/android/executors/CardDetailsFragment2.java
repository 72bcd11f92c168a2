/*
 * Runs one card request in a loader-backed dialog: withCardDetails stores four strings,
 * onCreateLoader passes them to SetCECPayMbActivationTask, and the StatusResponse4 result or a
 * ClientException goes to handlers found through findTarget. The four strings are the only state.
 * They are written to the saved-instance Bundle and read back in onCreate, so a recreated fragment
 * still has them when a loader is built.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class CardDetailsFragment2 extends LoaderDialogFragment {
    /**
     * Resolved by findTarget under the key "errorHandler". A true answer from shouldHandleError
     * makes handleException report the error as handled.
     */
    public interface CardDetailsErrorHandler {
        boolean shouldHandleError(ClientException error);
    }

    public interface CardDetailsResultHandler {
        void onResult(StatusResponse4 result);
    }

    private String cardNumber;
    private String cnp;
    private String phoneNumber;
    private String email;

    @Override
    protected boolean handleException(ClientException error) {
        CardDetailsErrorHandler handler = findTarget("errorHandler", CardDetailsErrorHandler.class);
        if (handler != null && handler.shouldHandleError(error)) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // The cast is unchecked, so a loader value of any other type throws ClassCastException. A
        // null value passes through as null.
        deliverResult((StatusResponse4) value);
    }

    protected void deliverResult(StatusResponse4 result) {
        // The key must match the one the caller registers its target under. With no match, nothing
        // receives the result.
        CardDetailsResultHandler handler = findTarget("resultHanlder", CardDetailsResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    /**
     * Call this before the loader is created, since onCreateLoader reads these fields. Returns
     * this for chaining.
     */
    public CardDetailsFragment2 withCardDetails(String cardNumber, String cnp, String phoneNumber, String email) {
        this.cardNumber = cardNumber;
        this.cnp = cnp;
        this.phoneNumber = phoneNumber;
        this.email = email;
        return this;
    }

    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        return new SetCECPayMbActivationTask(this.getActivity(), this.cardNumber, this.cnp, this.phoneNumber, this.email);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        // A null Bundle means a first start, so values from withCardDetails stay. Otherwise the
        // saved values replace them, and getString gives null for a missing key.
        if (instanceState != null) {
            cardNumber = instanceState.getString("cardNumber");
            cnp = instanceState.getString("cnp");
            phoneNumber = instanceState.getString("phoneNumber");
            email = instanceState.getString("email");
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
        // These keys must match those read in onCreate, or the restored fields come back null.
        outState.putString("cardNumber", cardNumber);
        outState.putString("cnp", cnp);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("email", email);
    }

}
