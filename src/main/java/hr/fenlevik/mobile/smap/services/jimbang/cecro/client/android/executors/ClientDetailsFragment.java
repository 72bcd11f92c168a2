/*
 * Runs a GetPaymentSkillsExecutor loader for one client id and delivers the SkillList it yields to
 * a handler found with findTarget under "resultHanlder". The id is set with configure and survives
 * recreation through the "clientId" bundle entry. The dialog window is passed to
 * AppUtils.applySecureWindow, and errors are always reported as unhandled.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillList;

public class ClientDetailsFragment extends LoaderDialogFragment {
    public interface ClientDetailsResultHandler {
        void onResult(SkillList obj);

    }

    public interface ClientDetailsErrorHandler {
    }

    @Override
    protected boolean handleException(ClientException exception) {
        // The error handler has no callback, so errors are never consumed here
        ClientDetailsErrorHandler errorHandler = findTarget("errorHandler", ClientDetailsErrorHandler.class);
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // A result of any other type makes this cast throw ClassCastException.
        notifyResult((SkillList) result);
    }

    protected void notifyResult(SkillList result) {
        ClientDetailsResultHandler resultHandler = findTarget("resultHanlder", ClientDetailsResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    private String clientId;

    /**
     * Returns this for chaining; a null id is stored as is and handed to the executor unchanged.
     */
    public ClientDetailsFragment configure(String clientId) {
        this.clientId = clientId;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        GetPaymentSkillsExecutor executor = new GetPaymentSkillsExecutor(getActivity(), clientId);
        return executor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // On first creation the bundle is null, so the value from configure is kept.
        if (savedInstanceState != null) {
            clientId = savedInstanceState.getString("clientId");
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

        outState.putString("clientId", clientId);
    }

}
