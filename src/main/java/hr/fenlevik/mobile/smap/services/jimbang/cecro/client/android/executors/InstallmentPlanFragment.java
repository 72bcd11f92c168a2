/*
 * Dialog fragment that runs a SetTransactionInstallmentPlanExecutor for four stored values and
 * reports the StatusResponse4 or ClientException to handlers looked up by key.
 * setInstallmentPlanData fills the fields before the loader is created. onSaveInstanceState writes
 * them to the bundle and onCreate reads them back under the same keys, so a recreated fragment
 * rebuilds the same request.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class InstallmentPlanFragment extends LoaderDialogFragment {

    public interface ResultHandler {
        public void onInstallmentPlanResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        public boolean onInstallmentPlanError(ClientException ex);
    }

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onInstallmentPlanError(ex);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object value) {
        notifyResult((StatusResponse4) value);
    }

    protected void notifyResult(StatusResponse4 result) {
        // The key "resultHanlder" must match the one the handler was registered under, or the
        // result is silently dropped.
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onInstallmentPlanResult(result);
        }
    }

    private String subscriberId;
    private String pan;
    private String rrn;
    private Integer installmentNo;

    /**
     * Arguments reach the executor in the same order: subscriberId, pan, rrn, installmentNo.
     * installmentNo is a boxed Integer and may be null.
     */
    public InstallmentPlanFragment setInstallmentPlanData(String subscriberId, String pan, String rrn, Integer installmentNo) {
        this.subscriberId = subscriberId;
        this.pan = pan;
        this.rrn = rrn;
        this.installmentNo = installmentNo;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetTransactionInstallmentPlanExecutor(getActivity(), subscriberId, pan, rrn, installmentNo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.subscriberId = savedInstanceState.getString("subscriberId");
            this.pan = savedInstanceState.getString("pan");
            this.rrn = savedInstanceState.getString("rrn");
            // installmentNo is read with getNumber and cast to Integer, pairing with putNumber in
            // onSaveInstanceState. The strings use getString, which yields null for a missing key.
            this.installmentNo = (Integer) getNumber(savedInstanceState, "installmentNo");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window of each dialog built here, first or recreated, goes to
        // AppUtils.applySecureWindow.
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("subscriberId", subscriberId);
        outState.putString("pan", pan);
        outState.putString("rrn", rrn);
        putNumber(outState, "installmentNo", installmentNo);
    }
}
