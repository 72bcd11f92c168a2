package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;

/**
 * Validates a payment before it is sent through ValidatePaymentTask ("validatePayment").
 */
public class PaymentValidationTask extends LoaderDialogFragment {

    public interface Listener {
        void onValidatePaymentResult(ValidatedPaymentResponse result);
    }

    public interface ErrorListener {
        boolean onValidatePaymentError(Storage.ClientException error);
    }

    private ValidatedPayment payment;

    public PaymentValidationTask withPayment(ValidatedPayment payment) {
        this.payment = payment;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ValidatePaymentTask(getActivity(), payment);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onValidatePaymentError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than ValidatedPaymentResponse (or null) fails the cast.
        Listener handler = findTarget("resultHanlder", Listener.class);
        if (handler != null) {
            handler.onValidatePaymentResult((ValidatedPaymentResponse) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.payment = savedInstanceState.getParcelable("payment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("payment", payment);
    }
}
