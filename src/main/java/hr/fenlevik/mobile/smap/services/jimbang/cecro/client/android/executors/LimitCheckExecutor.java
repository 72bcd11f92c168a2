package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Sends amount to MoneyTransferLimitsTask and expects an StatusResponse4 back.
 */
public class LimitCheckExecutor extends LoaderDialogFragment {
    /**
     * Boxed Integer, so amount may be null until setAmount is called.
     */
    private Integer amount;

    @Override
    protected boolean handleException(ClientException clientException) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return (handler != null && handler.handleError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        deliverResult((StatusResponse4) resultValue);
    }

    protected void deliverResult(StatusResponse4 result) {
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) handler.onResult(result);
    }

    /**
     * Call before the loader is created, because onCreateLoader reads amount then.
     */
    public LimitCheckExecutor setAmount(Integer amount) {
        this.amount = amount;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new MoneyTransferLimitsTask(getActivity(), amount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The cast assumes getNumber returns the Integer that putNumber stored under "amount".
            // Any other Number type throws ClassCastException.
            amount = (Integer) getNumber(savedInstanceState, "amount");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(result.getWindow());
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Key "amount" must match the read in onCreate.
        putNumber(out, "amount", amount);
    }

    public interface ErrorListener {
        boolean handleError(ClientException clientException);
    }

    public interface ResultListener {
        void onResult(StatusResponse4 result);
    }
}
