/*
 * Dialog fragment that runs a DeleteBeneficiaryExecutor for one stored beneficiary id and reports
 * the outcome to handlers looked up by key. The id is set through setBeneficiaryId before the
 * loader starts and read by onCreateLoader. It is saved and restored under "beneficiaryId", so a
 * recreated fragment builds the same loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class BeneficiaryFragment extends LoaderDialogFragment {

    public interface ResultHandler {
        public void onBeneficiaryResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        public boolean onBeneficiaryError(ClientException ex);
    }

    @Override
    protected boolean handleException(ClientException ex) {
        // With no handler under "errorHandler" this returns false; otherwise the handler's own
        // boolean is passed back.
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onBeneficiaryError(ex);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // The loader's value must be a StatusResponse4, or the cast throws ClassCastException.
        notifyResult((StatusResponse4) value);
    }

    protected void notifyResult(StatusResponse4 result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onBeneficiaryResult(result);
        }
    }

    private String beneficiaryId;

    public BeneficiaryFragment setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new DeleteBeneficiaryExecutor(getActivity(), beneficiaryId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment gets a bundle; on first creation the id from setBeneficiaryId
        // stays in place.
        if (savedInstanceState != null) {
            this.beneficiaryId = savedInstanceState.getString("beneficiaryId");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every dialog this fragment builds goes through AppUtils.applySecureWindow, including one
        // rebuilt after recreation.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("beneficiaryId", beneficiaryId);
    }
}
