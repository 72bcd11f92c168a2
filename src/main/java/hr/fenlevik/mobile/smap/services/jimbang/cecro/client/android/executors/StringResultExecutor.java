/*
 * Runs a MntCheckTask, which takes only the activity, as the loader of a LoaderDialogFragment and
 * hands its String result to the handler under "resultHanlder". Failures reach the handler under
 * "errorHandler" through handleStringResultError. No per-request state exists, so nothing is saved
 * or restored, and the dialog's window goes through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;

public class StringResultExecutor extends LoaderDialogFragment {
    @Override
    protected boolean handleException(ClientException clientException) {
        StringResultErrorHandler handler = findTarget("errorHandler", StringResultErrorHandler.class);
        return (handler != null && handler.handleStringResultError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // Any non-String value throws ClassCastException; null is passed on as null.
        deliverResult((String) resultValue);
    }

    protected void deliverResult(String result) {
        StringResultResultHandler handler = findTarget("resultHanlder", StringResultResultHandler.class);
        if (handler != null) handler.onResult(result);
    }

    /**
     * There are no parameters, so this only returns this, matching the chained setup call of the
     * other executors.
     */
    public StringResultExecutor configure() {
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new MntCheckTask(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing to restore: the class holds no fields, so only the base class's handling runs.
        super.onCreate(savedInstanceState);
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
    }

    public interface StringResultErrorHandler {
        boolean handleStringResultError(ClientException clientException);
    }

    public interface StringResultResultHandler {
        void onResult(String result);
    }
}
