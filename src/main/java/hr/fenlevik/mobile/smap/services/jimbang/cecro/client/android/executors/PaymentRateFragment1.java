package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Loader dialog that enables or disables notifications for an account key and reports a
 * StatusResponse4.
 */
public class PaymentRateFragment1 extends LoaderDialogFragment {

    private String accountKey;

    private Boolean enabled;

    @Override
    protected boolean handleException(ClientException ex) {

        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);

        if (errorHandler != null) {

            return errorHandler.handle(ex);
        }

        return false;
    }

    @Override
    protected void onResultValue(Object result) {

        dispatchResult((StatusResponse4) result);
    }

    protected void dispatchResult(StatusResponse4 result) {

        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);

        if (resultHandler != null) {

            resultHandler.onResult(result);
        }
    }

    /**
     * enabled is a Boolean, so null is accepted and passed to the loader unchanged.
     */
    public PaymentRateFragment1 setRequest(String accountKey, Boolean enabled) {

        this.accountKey = accountKey;
        this.enabled = enabled;

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            accountKey = savedInstanceState.getString("PaymentRateFragment1.accountKey");
            enabled = (Boolean) savedInstanceState.getSerializable("PaymentRateFragment1.enabled");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putString("PaymentRateFragment1.accountKey", accountKey);
        outState.putSerializable("PaymentRateFragment1.enabled", enabled);
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {

        return new PaymentRateLoader(getActivity(), accountKey, enabled);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applied to the dialog's own window, which is separate from the activity's.
        AppUtils.applySecureWindow(dialog.getWindow());

        return dialog;
    }

    public interface ErrorHandler {

        boolean handle(ClientException ex);
    }

    public interface ResultHandler {

        void onResult(StatusResponse4 result);
    }
}
