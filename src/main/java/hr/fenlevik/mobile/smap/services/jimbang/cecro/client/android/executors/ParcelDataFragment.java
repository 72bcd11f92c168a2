/*
 * Shows a dialog that submits a SessionRequest through SubmitPaymentStepExecutor and passes the
 * ServiceResponse2 reply to the target registered as "resultHanlder". The request is set with
 * withData, stored as a Parcelable in the saved state and read back in onCreate, so it survives
 * recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionRequest;

public class ParcelDataFragment extends LoaderDialogFragment {

    public interface ResultHandler {
        void onResult(ServiceResponse2 result);
    }

    public interface ErrorHandler {
    }

    private SessionRequest data;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false in every case, so no target is asked to deal with the ClientException.
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // A result that is not a ServiceResponse2 throws ClassCastException at this cast.
        dispatchResult((ServiceResponse2) result);
    }

    protected void dispatchResult(ServiceResponse2 result) {
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        if (handler != null)
            handler.onResult(result);
    }

    public ParcelDataFragment withData(SessionRequest data) {
        this.data = data;
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(int id, Bundle args) {
        // Uses the current data, which is null if neither withData nor a restore has set it.
        return new SubmitPaymentStepExecutor(getActivity(), data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            data = savedInstanceState.getParcelable("data");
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
        // putParcelable requires SessionRequest to be Parcelable, and this key must match the
        // getParcelable call in onCreate.
        outState.putParcelable("data", data);
    }
}
