/*
 * Fetches a SkillsResponse for one client id by running a TenantSkillsTask as the loader of a
 * LoaderDialogFragment. setClientId stores the id and onCreateLoader passes it to the task. The
 * loader's value is cast and sent to the handler under "resultHanlder", and failures go to the one
 * under "errorHandler". The id is saved and restored under the Bundle key "clientId", and the
 * dialog's window is passed through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillsResponse;

public class ClientIdExecutor extends LoaderDialogFragment {
    private String clientId;

    @Override
    protected boolean handleException(ClientException clientException) {
        ClientIdErrorHandler handler = findTarget("errorHandler", ClientIdErrorHandler.class);
        return (handler != null && handler.handleError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // Throws ClassCastException if the task yields anything but a SkillsResponse; a null value
        // is forwarded unchanged.
        deliverResult((SkillsResponse) resultValue);
    }

    protected void deliverResult(SkillsResponse result) {
        ClientIdResultHandler handler = findTarget("resultHanlder", ClientIdResultHandler.class);
        if (handler != null) handler.onResult(result);
    }

    public ClientIdExecutor setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new TenantSkillsTask(getActivity(), clientId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            clientId = savedInstanceState.getString("clientId");
        }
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
        // Same key as read in onCreate; without this the id is lost when the fragment is rebuilt
        // and the new loader receives null.
        out.putString("clientId", clientId);
    }

    public interface ClientIdErrorHandler {
        boolean handleError(ClientException clientException);
    }

    public interface ClientIdResultHandler {
        void onResult(SkillsResponse result);
    }
}
