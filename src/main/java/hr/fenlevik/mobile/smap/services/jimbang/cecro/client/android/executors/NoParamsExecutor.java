/*
 * Loads DonationAmounts through a DonationAmountsTask that needs only the activity, and shows the
 * base class dialog with applySecureWindow while it runs. The request has no state: withParams
 * just returns this, and onCreate and onSaveInstanceState only delegate to the base class. The
 * loaded amounts or a ClientException are passed to the handler targets found by key.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationAmounts;

public class NoParamsExecutor extends LoaderDialogFragment {

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no error handler is found; otherwise the handler decides.
        return errorHandler != null && errorHandler.handleDonationAmountsError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((DonationAmounts) result);
    }

    protected void deliverResult(DonationAmounts result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        // With no result handler the amounts are dropped.
        if (resultHandler != null)
            resultHandler.handleResult(result);
    }

    /**
     * Lets callers chain it in the same way as the other executors, but it changes nothing.
     */
    public NoParamsExecutor withParams() {
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new DonationAmountsTask(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    }

    public interface ResultHandler {
        void handleResult(DonationAmounts result);
    }

    public interface ErrorHandler {
        boolean handleDonationAmountsError(ClientException ex);
    }
}
