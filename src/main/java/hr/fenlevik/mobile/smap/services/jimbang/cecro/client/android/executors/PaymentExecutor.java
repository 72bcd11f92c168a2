/*
 * Submits one ValidatedPayment through a loader and reports the ValidatedPaymentResponse or a
 * ClientException to handlers looked up by key. The static flag ActivityHome.paymentInProgress is
 * shared state: showDialog sets it, and deliverResult, handleException and dismiss each clear it.
 * The payment is saved as a Parcelable and restored in onCreate, so a recreated dialog rebuilds
 * the loader with it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;

/**
 * Runs a SetPaymentExecutor loader for one ValidatedPayment and keeps ActivityHome.paymentInProgress true
 * while the dialog is up.
 */
public class PaymentExecutor extends LoaderDialogFragment {

    private ValidatedPayment payment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            payment = savedInstanceState.getParcelable("payment");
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
        // Throws ClassCastException for any other result type.
        ValidatedPaymentResponse result = (ValidatedPaymentResponse) resultValue;
        deliverResult(result);
    }

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        super.showDialog(fragmentManager);
        // Set only after super.showDialog returns, so if that call throws, the flag is left as it
        // was.
        ActivityHome.paymentInProgress = true;
    }

    protected void deliverResult(ValidatedPaymentResponse result) {
        PaymentResultHandler resultHandler = findTarget("resultHanlder", PaymentExecutor.PaymentResultHandler.class);
        // The flag is cleared before the handler is called, so code in onResult already sees it as
        // false.
        ActivityHome.paymentInProgress = false;
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        PaymentErrorHandler errorHandler = findTarget("errorHandler", PaymentExecutor.PaymentErrorHandler.class);
        // The flag is cleared even when no handler is registered and false is returned.
        ActivityHome.paymentInProgress = false;
        return errorHandler != null && errorHandler.onError(e);
    }

    /**
     * Returns this for chaining; it must be called before the loader is created.
     */
    public PaymentExecutor setPayment(ValidatedPayment payment) {
        this.payment = payment;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetPaymentExecutor(getActivity(), payment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("payment", payment);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing here also covers a dismissal that arrives without a result or an error.
        ActivityHome.paymentInProgress = false;
    }

    public interface PaymentResultHandler {
        void onResult(ValidatedPaymentResponse result);
    }

    public interface PaymentErrorHandler {
        boolean onError(Storage.ClientException e);
    }
}
