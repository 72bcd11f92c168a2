/*
 * Wraps the PaymentMacDialogFragment so that its outcome reaches the two handlers given to
 * newInstance. It clears the static ActivityHome.paymentMacPending flag on both the error path and
 * the success path, so the flag is reset however the call ends. Errors are offered to
 * onSetPayment_macError. A result is cast to ValidatedPaymentResponse in onResultValue and passed
 * on through notifyResult.
 */
package hr.telleza.android.fragment_executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentMacDialogFragment;

public class PaymentResultExecutorFragment extends PaymentMacDialogFragment {

    private PaymentMacErrorHandler resultHandler;
    private PaymentMacResultHandler successHandler;


    public static PaymentResultExecutorFragment newInstance(PaymentMacErrorHandler errorHandler, PaymentMacResultHandler resultHandler) {

        PaymentResultExecutorFragment fragment = new PaymentResultExecutorFragment();

        // assign execute callbacks
        fragment.resultHandler = errorHandler;
        fragment.successHandler = resultHandler;

        return fragment;
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        // pass the callback to the client's error handler
        ActivityHome.paymentMacPending = false;
        // Returns false when no error handler was supplied and the handler's answer otherwise. The
        // flag is cleared first, so it resets even when no handler is set.
        return this.resultHandler != null && resultHandler.onSetPayment_macError(error);
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // deliver the result to the client
        notifyResult((ValidatedPaymentResponse) resultValue);
    }

    @Override
    protected void notifyResult(ValidatedPaymentResponse result) {
        // notify the client (success code callback)
        ActivityHome.paymentMacPending = false;
        successHandler.onSetPayment_macResult(result);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog's window goes through AppUtils.applySecureWindow before the dialog is
        // returned, as in the other executor fragments.
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }
}
