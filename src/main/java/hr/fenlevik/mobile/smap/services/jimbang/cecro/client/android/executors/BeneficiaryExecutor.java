/*
 * Sends one Beneficiary4 through a SetBeneficiaryExecutor loader and passes the StatusResponse4 it
 * returns to a handler looked up under "resultHanlder", or a ClientException to one under
 * "errorHandler". The beneficiary is set with setBeneficiary before the dialog is shown and is
 * kept across recreation as a Parcelable in the saved-state bundle.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class BeneficiaryExecutor extends LoaderDialogFragment {

    private Beneficiary4 beneficiary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the object that onSaveInstanceState wrote under the same key. Without this,
            // the loader would be built with a null beneficiary after recreation.
            beneficiary = savedInstanceState.getParcelable("beneficiary");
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
        StatusResponse4 result = (StatusResponse4) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(StatusResponse4 result) {
        BeneficiaryExecutor.BeneficiaryResultHandler resultHandler = findTarget("resultHanlder", BeneficiaryExecutor.BeneficiaryResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        BeneficiaryErrorHandler errorHandler = findTarget("errorHandler", BeneficiaryExecutor.BeneficiaryErrorHandler.class);
        // False when no handler is found; otherwise the handler's own return value decides.
        return errorHandler != null && errorHandler.onError(e);

    }

    /**
     * Returns this for chaining. onCreateLoader reads the field when the loader is created, so
     * this call must come first.
     */
    public BeneficiaryExecutor setBeneficiary(Beneficiary4 beneficiary) {
        this.beneficiary = beneficiary;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // If neither setBeneficiary nor the saved state supplied a value, null is passed on to the
        // loader.
        return new SetBeneficiaryExecutor(getActivity(), beneficiary);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("beneficiary", beneficiary);
    }


    public interface BeneficiaryResultHandler {
        void onResult(StatusResponse4 result);
    }

    public interface BeneficiaryErrorHandler {
        boolean onError(Storage.ClientException e);
    }
}
