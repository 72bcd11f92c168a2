package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;

/**
 * Submits a currency exchange between two own accounts (ExchangePaymentTask, "setExchangePayment").
 */
public class ExchangePaymentExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onResult(ValidatedPaymentResponse result);
    }

    public interface ErrorListener {
        boolean onPaymentError(Storage.ClientException error);
    }

    private ValidatedPayment payment;

    public ExchangePaymentExecutor withPayment(ValidatedPayment payment) {
        this.payment = payment;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ExchangePaymentTask(getActivity(), payment);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onPaymentError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than ValidatedPaymentResponse fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onResult((ValidatedPaymentResponse) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            payment = savedInstanceState.getParcelable("payment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("payment", payment);
    }
}
