/*
 * Loads a RefundTransactionsResponse for an IBAN and a start and end date, all plain strings,
 * behind a loader dialog fragment. withParams sets the three strings, onCreateLoader passes them
 * unchanged to a RefundTransactionsTask, and the outcome goes to the result or error handler found
 * by key. onCreateDialog is not overridden, so the base class dialog is used unchanged.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RefundTransactionsResponse;

public class IbanPeriodExecutor extends LoaderDialogFragment {
    private String iban, startDate, endDate;

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no error handler is found; otherwise it returns the handler's answer.
        return errorHandler != null && errorHandler.handleRefundTransactionsError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast throws ClassCastException if the loader yields any other type.
        deliverResult((RefundTransactionsResponse) result);
    }

    protected void deliverResult(RefundTransactionsResponse result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null)
            resultHandler.handleResult(result);
    }

    public IbanPeriodExecutor withParams(String iban, String startDate, String endDate) {
        this.iban = iban;
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The dates are forwarded as strings without parsing, so their format is whatever the
        // caller supplied.
        return new RefundTransactionsTask(getActivity(), iban, startDate, endDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a bundle, and these keys must match the ones in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            iban = savedInstanceState.getString("iban");
            startDate = savedInstanceState.getString("startDate");
            endDate = savedInstanceState.getString("endDate");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("iban", iban);
        outState.putString("startDate", startDate);
        outState.putString("endDate", endDate);
    }

    public interface ResultHandler {
        void handleResult(RefundTransactionsResponse result);
    }

    public interface ErrorHandler {
        boolean handleRefundTransactionsError(ClientException ex);
    }
}
