package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOrder2;

/**
 * Registers a request to pay (RoPay request money) through PaymentIntentRegistrationExecutor
 * ("paymentIntentRegistration"); the receipt carries its status and unique id.
 */
public class RequestToPayTask extends LoaderDialogFragment {

    public interface Listener {
        void onResult(MessageReceipt result);
    }

    public interface ErrorListener {
        boolean onRegistrationError(Storage.ClientException error);
    }

    private PaymentOrder2 request;

    public RequestToPayTask setInput(PaymentOrder2 request) {
        this.request = request;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new PaymentIntentRegistrationExecutor(getActivity(), request);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onRegistrationError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than MessageReceipt (or null) fails the cast.
        Listener handler = findTarget("resultHanlder", Listener.class);
        if (handler != null) {
            handler.onResult((MessageReceipt) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.request = savedInstanceState.getParcelable("request");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("request", request);
    }
}
