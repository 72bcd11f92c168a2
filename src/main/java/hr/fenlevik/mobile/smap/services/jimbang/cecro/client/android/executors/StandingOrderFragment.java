/*
 * Shows a dialog that deletes one standing order through DeleteStandingOrderExecutor. It passes
 * the StatusResponse4 reply to the target named "resultHanlder" and a ClientException to the
 * target named "errorHandler". The id is set with withStandingOrderId before the loader is
 * created, and it is saved to and restored from the Bundle so a recreated dialog deletes the same
 * order.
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

public class StandingOrderFragment extends LoaderDialogFragment {

    public interface ResultHandler {
        void onResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException e);
    }

    private String standingOrderId;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // True only if a target exists and its handleError returns true.
        return handler != null && handler.handleError(e);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast throws ClassCastException if the loader's value is not a StatusResponse4.
        dispatchResult((StatusResponse4) result);
    }

    protected void dispatchResult(StatusResponse4 result) {
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        if (handler != null)
            handler.onResult(result);
    }

    /**
     * Returns this so the call can be chained when the fragment is created.
     */
    public StandingOrderFragment withStandingOrderId(String standingOrderId) {
        this.standingOrderId = standingOrderId;
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(int id, Bundle args) {
        // A null id is passed on if neither withStandingOrderId nor a restore has set it.
        return new DeleteStandingOrderExecutor(getActivity(), standingOrderId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            standingOrderId = savedInstanceState.getString("standingOrderId");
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
        // This key must match the getString call in onCreate, or the id comes back null after
        // recreation.
        outState.putString("standingOrderId", standingOrderId);
    }
}
