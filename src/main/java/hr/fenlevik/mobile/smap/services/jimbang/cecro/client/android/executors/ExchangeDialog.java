/*
 * Dialog fragment that submits a ValidatedPayment through a SetExchangeLoader and returns the
 * ValidatedPaymentResponse. withExchange sets the payment before the dialog starts, and
 * onCreateLoader reads it. Results go to an ExchangeResultHandler and errors to an
 * ExchangeErrorHandler. The payment is saved as a Parcelable under "exchange" and restored in
 * onCreate, and the dialog's window is passed to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;

public class ExchangeDialog extends LoaderDialogFragment {

    private ValidatedPayment exchangeData;

    public interface ExchangeErrorHandler {

        boolean handleExchangeError(ClientException exc);

    }

    public interface ExchangeResultHandler {

        void onResult(ValidatedPaymentResponse getExchageResults);

    }

    @Override
    protected boolean handleException(ClientException exc) {
        ExchangeErrorHandler handler = findTarget("errorHandler", ExchangeErrorHandler.class);
        // With no handler found the method returns false and the error counts as unhandled.
        return handler != null && handler.handleExchangeError(exc);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast assumes the loader always yields a ValidatedPaymentResponse; another type
        // throws ClassCastException.
        deliverResult((ValidatedPaymentResponse) result);
    }

    protected void deliverResult(ValidatedPaymentResponse result) {
        // A missing handler means the result is dropped without notice.
        ExchangeResultHandler handler = findTarget("resultHanlder", ExchangeResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    };

    public ExchangeDialog withExchange(ValidatedPayment exchangeData) {
        this.exchangeData = exchangeData;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // exchangeData must already be set through withExchange or restored state; otherwise null
        // is passed to the loader.
        return new SetExchangeLoader(getActivity(),exchangeData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            exchangeData = savedInstanceState.getParcelable("exchange");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by the superclass before its window is handed on.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads.
        outState.putParcelable("exchange", exchangeData);
    }
}
