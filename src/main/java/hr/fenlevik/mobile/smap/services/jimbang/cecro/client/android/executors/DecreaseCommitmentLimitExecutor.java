package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Sends a new limit for an IBAN through SetCommitmentDecreaseDataExecutor and reports a
 * StatusResponse4.
 */
public class DecreaseCommitmentLimitExecutor extends LoaderDialogFragment {
    public interface OnResultListener {
        void onDecreaseResult(StatusResponse4 obj);

    }

    public interface OnErrorListener {
        boolean onRequestError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        OnErrorListener errorHandler = findTarget("errorHandler", OnErrorListener.class);
        if (errorHandler != null) {
            if (errorHandler.onRequestError(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        notifyResult((StatusResponse4) result);
    }

    protected void notifyResult(StatusResponse4 result) {
        OnResultListener resultHandler = findTarget("resultHanlder", OnResultListener.class);
        if (resultHandler != null) {
            resultHandler.onDecreaseResult(result);
        }
    }

    private String iban;
    /**
     * newLimit is a boxed Long, so null is a possible value and is passed to the executor as is.
     */
    private Long newLimit;

    public DecreaseCommitmentLimitExecutor setParams(String iban, Long newLimit) {
        this.iban = iban;
        this.newLimit = newLimit;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        SetCommitmentDecreaseDataExecutor executor = new SetCommitmentDecreaseDataExecutor(getActivity(), iban, newLimit);
        return executor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (savedInstanceState != null) {
            iban = savedInstanceState.getString("iban");
            // This is read through the base class helper to pair with putNumber, and the cast
            // needs that helper to give back a Long.
            newLimit = (Long) LoaderDialogFragment.getNumber(savedInstanceState, "newLimit");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("iban", iban);
        // Bundle.putLong takes a primitive, so a null newLimit would throw on unboxing. The base
        // class helper is used for this Long instead.
        LoaderDialogFragment.putNumber(outState, "newLimit", newLimit);
    }

}
