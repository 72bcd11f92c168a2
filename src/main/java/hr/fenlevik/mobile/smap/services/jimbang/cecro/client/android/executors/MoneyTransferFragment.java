/*
 * Dialog fragment that submits one PaymentDetails through MoneyTransferExecutor and forwards the
 * outcome to handlers found by key. withMoneyTransfer sets the details before the loader is
 * created, and the object is kept across recreation as a Parcelable. A StatusResponse4 goes to the
 * ResultHandler under "resultHanlder", and a ClientException goes to the ErrorHandler under
 * "errorHandler". The dialog's window is passed to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class MoneyTransferFragment extends LoaderDialogFragment {
    private PaymentDetails moneyTransfer;

    public MoneyTransferFragment() {
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler errorHandler =
                findTarget("errorHandler",
                            ErrorHandler.class);
            // Returns false when no ErrorHandler is found.
            return errorHandler != null &&
                    errorHandler.handleError(exception);
    }

    @Override
    protected void onResultValue(@NonNull Object value) {
        deliverResult((StatusResponse4) value);
    }

    protected void deliverResult(@NonNull StatusResponse4 result) {
        ResultHandler resultHandler =
                findTarget("resultHanlder",
                        ResultHandler.class);
        if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }
    /**
     * Must be called before onCreateLoader, because the executor receives this reference when the
     * loader is created.
     */
    public MoneyTransferFragment withMoneyTransfer(PaymentDetails mtf) {
        moneyTransfer = mtf;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new MoneyTransferExecutor(getActivity(), moneyTransfer);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the Parcelable written in onSaveInstanceState. PaymentDetails must stay
            // Parcelable, and the key must match on both sides.
            moneyTransfer = savedInstanceState.getParcelable("moneyTransfer");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // applySecureWindow runs each time the dialog is created, including after recreation.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("moneyTransfer", moneyTransfer);
    }

    public interface ResultHandler {
        void handleResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException exception);
    }

}
