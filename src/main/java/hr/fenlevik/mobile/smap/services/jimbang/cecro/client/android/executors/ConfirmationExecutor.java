/*
 * Submits an authority, a guid and a confirm value through a SetVignetteConfirmationExecutor
 * loader and returns the StatusResponse4, or a ClientException, to handlers looked up under fixed
 * keys. The three strings are set together by setAuthorityGuidAndConfirm, saved to the bundle in
 * onSaveInstanceState and read back in onCreate. A loader built after recreation therefore gets
 * the same arguments.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class ConfirmationExecutor extends LoaderDialogFragment {

    private String authority;
    private String guid;
    private String confirm;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the fields keep the values from the setter.
        if (savedInstanceState != null) {
            authority = savedInstanceState.getString("authority");
            guid = savedInstanceState.getString("guid");
            confirm = savedInstanceState.getString("confirm");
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
        // Throws ClassCastException if the loader delivers anything other than a StatusResponse4.
        StatusResponse4 result = (StatusResponse4) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(StatusResponse4 result) {
        ConfirmationResultHandler resultHandler = findTarget("resultHanlder", ConfirmationExecutor.ConfirmationResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        ConfirmationErrorHandler errorHandler = findTarget("errorHandler", ConfirmationExecutor.ConfirmationErrorHandler.class);
        // Returns false if no ConfirmationErrorHandler is registered.
        return errorHandler != null && errorHandler.onError(e);

    }

    /**
     * Returns this for chaining. All three values are replaced at once, and any left null are
     * passed to the loader as null.
     */
    public ConfirmationExecutor setAuthorityGuidAndConfirm(String authority, String guid, String confirm) {
        this.authority = authority;
        this.guid = guid;
        this.confirm = confirm;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The arguments go in the order authority, guid, confirm, which is the same order the
        // setter takes.
        return new SetVignetteConfirmationExecutor(getActivity(), authority, guid, confirm);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here must match the one read in onCreate.
        outState.putString("authority",authority);
        outState.putString("guid", guid);
        outState.putString("confirm", confirm);
    }

    public interface ConfirmationResultHandler {
        void onResult(StatusResponse4 result);
    }

    public interface ConfirmationErrorHandler {
        boolean onError(Storage.ClientException e);
    }
}
