package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountLimit;

/**
 * Runs a CommitmentDecreaseExecutor loader for one account ID and passes the AccountLimit to the
 * "resultHanlder" target.
 */
public class GetCommitmentLimitsExecutor extends LoaderDialogFragment {

    private String accountId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The account ID is stored under the key "iban". This key and the one in
            // onSaveInstanceState must stay the same.
            accountId = savedInstanceState.getString("iban");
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
        AccountLimit result = (AccountLimit) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(AccountLimit result) {
        OnResultListener resultHandler = findTarget("resultHanlder", GetCommitmentLimitsExecutor.OnResultListener.class);
        if (resultHandler != null) {
            resultHandler.onLimitsLoaded(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {

        GetCommitmentLimitsExecutor.OnErrorListener errorHandler = findTarget("errorHandler", GetCommitmentLimitsExecutor.OnErrorListener.class);

        // Error handlers here implement onError, not onError. Returns false when no handler is
        // found.
        return errorHandler != null && errorHandler.onError(e);

    }

    /**
     * The parameter is named iban but sets accountId. Returns this for chaining, and the loader
     * reads the field in onCreateLoader.
     */
    public GetCommitmentLimitsExecutor setAccountId(String iban) {
        this.accountId = iban;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CommitmentDecreaseExecutor(getActivity(), accountId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("iban", accountId);
    }

    public interface OnResultListener {
        void onLimitsLoaded(AccountLimit result);
    }

    public interface OnErrorListener {
        boolean onError(Storage.ClientException e);
    }

}
