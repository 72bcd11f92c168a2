/*
 * Dialog fragment that runs a TransactionCheckExecutor on one TransactionRecord and routes the
 * outcome to handlers found with findTarget. The record is set through setTransactionData or
 * withTransactionRecord. It is saved as a Parcelable under "transactionData" and restored in
 * onCreate. The dialog window goes through AppUtils.applySecureWindow. A result is cast to
 * PaymentResponse for the ResultHandler, and a ClientException goes to the ErrorHandler.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionRecord;

public class TransactionDataFragment extends LoaderDialogFragment {

    private TransactionRecord transactionData;

    @Override
    protected boolean handleException(ClientException ex) {

        // Looked up on each failure under "errorHandler"; false when none is found.
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);

        if (errorHandler != null) {

            return errorHandler.handle(ex);
        }

        return false;
    }

    @Override
    protected void onResultValue(Object result) {

        dispatchResult((PaymentResponse) result);
    }

    protected void dispatchResult(PaymentResponse result) {

        // Uses the key "resultHanlder"; with no handler the PaymentResponse is dropped.
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);

        if (resultHandler != null) {

            resultHandler.onResult(result);
        }
    }

    public TransactionDataFragment setTransactionData(TransactionRecord transactionData) {

        this.transactionData = transactionData;

        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {

        // The record must be set, or restored, before the loader is created; otherwise the
        // executor receives null.
        return new TransactionCheckExecutor(getActivity(), transactionData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            // Restored only when a saved bundle exists, so a fresh instance keeps the record set
            // by setTransactionData.
            transactionData = savedInstanceState.getParcelable("transactionData");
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

        outState.putParcelable("transactionData", transactionData);
    }

    public interface ErrorHandler {

        boolean handle(ClientException ex);
    }

    public interface ResultHandler {

        void onResult(PaymentResponse result);
    }

    /** Same as setTransactionData. */
    public TransactionDataFragment withTransactionRecord(TransactionRecord transactionData) {
        return setTransactionData(transactionData);
    }
}
