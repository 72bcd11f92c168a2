package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Checks whether a phone number belongs to a mobile banking user (RoPay request money) through
 * CheckPhoneNumberExecutor ("checkPhoneNumber"); code "1" with a message other than "without mb"
 * means it does.
 */
public class PhoneCheckTask extends LoaderDialogFragment {

    public interface Listener {
        void onResult(StatusResponse4 result);
    }

    public interface ErrorListener {
        boolean onPaymentError(Storage.ClientException error);
    }

    private String phoneNumber;

    public PhoneCheckTask setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CheckPhoneNumberExecutor(getActivity(), phoneNumber);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onPaymentError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than StatusResponse4 (or null) fails the cast.
        Listener handler = findTarget("resultHanlder", Listener.class);
        if (handler != null) {
            handler.onResult((StatusResponse4) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.phoneNumber = savedInstanceState.getString("phoneNumber");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
    }
}
