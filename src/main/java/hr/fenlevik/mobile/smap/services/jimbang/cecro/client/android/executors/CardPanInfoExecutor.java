/*
 * Fetches a transaction list for one card number by running an AuthTransactionsListTask as the
 * loader of a LoaderDialogFragment. setPan stores the number and onCreateLoader hands it to the
 * task. The loader's value is cast to AuthTransactionList and passed to the handler found under
 * "resultHanlder", and errors go to the one under "errorHandler". The number survives recreation
 * through the instance state Bundle under "pan", and the dialog's window is passed to
 * AppUtils.applySecureWindow when the dialog is built.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthTransactionList;

public class CardPanInfoExecutor extends LoaderDialogFragment {
    private String pan;

    @Override
    protected boolean handleException(ClientException clientException) {
        CardPanInfoErrorHandler handler = findTarget("errorHandler", CardPanInfoErrorHandler.class);
        return (handler != null && handler.handleError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // A value of any other type throws ClassCastException here; null passes the cast and
        // reaches the handler as null.
        deliverResult((AuthTransactionList) resultValue);
    }

    protected void deliverResult(AuthTransactionList result) {
        CardPanInfoResultHandler handler = findTarget("resultHanlder", CardPanInfoResultHandler.class);
        if (handler != null) handler.onResult(result);
    }

    public CardPanInfoExecutor setPan(String pan) {
        this.pan = pan;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new AuthTransactionsListTask(getActivity(), pan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Read only on recreation; on first creation savedInstanceState is null, so the value
            // given to setPan is kept.
            pan = savedInstanceState.getString("pan");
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
        out.putString("pan", pan);
    }

    public interface CardPanInfoErrorHandler {
        boolean handleError(ClientException clientException);
    }

    public interface CardPanInfoResultHandler {
        void onResult(AuthTransactionList result);
    }
}
