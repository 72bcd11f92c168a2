/*
 * Dialog fragment that runs a SetIssueVirtualCardExecutor for one stored pan and hands the
 * resulting StatusResponse4 or ClientException to handlers found by key. setPan fills the field
 * before the loader is created. onSaveInstanceState and onCreate carry the pan through recreation,
 * and every dialog the fragment builds goes through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class IssueVirtualCardFragment extends LoaderDialogFragment {

    public interface ResultHandler {
        public void onIssueVirtualCardResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        public boolean onIssueVirtualCardError(ClientException ex);
    }

    @Override
    protected boolean handleException(ClientException ex) {
        // The handler's boolean is returned as is; with no handler under "errorHandler" the answer
        // is false.
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onIssueVirtualCardError(ex);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // A value of any type other than StatusResponse4 throws ClassCastException in this cast;
        // null passes through to the handler.
        notifyResult((StatusResponse4) value);
    }

    protected void notifyResult(StatusResponse4 result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onIssueVirtualCardResult(result);
        }
    }

    private String pan;

    public IssueVirtualCardFragment setPan(String pan) {
        this.pan = pan;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetIssueVirtualCardExecutor(getActivity(), pan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the pan from setPan is kept.
        if (savedInstanceState != null) {
            this.pan = savedInstanceState.getString("pan");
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
        outState.putString("pan", pan);
    }
}
