/*
 * Shows a dialog that runs SetPayTransactionInstallmentPlanExecutor with two ids, then routes the
 * outcome to handlers found by name. The ids are set through withArguments before the loader is
 * created, and they survive recreation through the saved-state Bundle. A StatusResponse4 goes to
 * the target looked up as "resultHanlder", and a ClientException goes to the target under
 * "errorHandler".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class InstallmentFragment extends LoaderDialogFragment {

    public interface ResultHandler {
        void onResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException e);
    }

    private String installmentId;
    private String loanUniqueId;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // The exception counts as handled only when a target exists and its handleError returns
        // true; with no target the method returns false.
        return handler != null && handler.handleError(e);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast expects the loader to have produced a StatusResponse4; any other type throws
        // ClassCastException.
        dispatchResult((StatusResponse4) result);
    }

    protected void dispatchResult(StatusResponse4 result) {
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        // With no target the result is dropped without notice.
        if (handler != null)
            handler.onResult(result);
    }

    public InstallmentFragment withArguments(String installmentId, String loanUniqueId) {
        this.installmentId = installmentId;
        this.loanUniqueId = loanUniqueId;
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(int id, Bundle args) {
        // installmentId and loanUniqueId fill the executor's transactionId and planData parameters
        // by position.
        return new SetPayTransactionInstallmentPlanExecutor(getActivity(), installmentId, loanUniqueId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            installmentId = savedInstanceState.getString("installmentId");
            loanUniqueId = savedInstanceState.getString("loanUniqueId");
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
        outState.putString("installmentId", installmentId);
        outState.putString("loanUniqueId", loanUniqueId);
    }
}
