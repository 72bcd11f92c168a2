/*
 * Stores an operation type and a consent status, passes them to SetAntifraudNanmDataExecutor in
 * that order when the loader is built, and forwards the StatusResponse4 or a ClientException to
 * listeners looked up by key. Both strings are kept in the saved state, so a recreated fragment
 * sends the same pair.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Sends a geolocation consent status for an operation type through SetAntifraudNanmDataExecutor. Its
 * dialog is built so that it is not seen and does not take touches.
 */
public class GeoLocationConsentFragment extends LoaderDialogFragment {
    private String geoLocationConsentStatus;
    private String operationType;

    public interface ResultHandler {
        void onResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean onError(ClientException error);
    }

    protected void deliverResult(StatusResponse4 result) {
        ResultHandler targetHandler = findTarget("resultHanlder", ResultHandler.class);
        if (targetHandler != null) {
            targetHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler target = findTarget("errorHandler", ErrorHandler.class);
        return target != null && target.onError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((StatusResponse4) result);
    }

    /**
     * The first argument becomes the operation type and the second the status, matching the
     * executor argument order in onCreateLoader.
     */
    public GeoLocationConsentFragment withOperation(String opeartionType, String geoLocationConsentStatus) {
        this.operationType = opeartionType;
        this.geoLocationConsentStatus = geoLocationConsentStatus;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetAntifraudNanmDataExecutor(this.getActivity(), this.operationType, this.geoLocationConsentStatus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.operationType = savedInstanceState.getString("operationType");
            this.geoLocationConsentStatus = savedInstanceState.getString("geoLocationConsentStatus");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created without calling super.onCreateDialog, so this window is configured only by the
        // steps below.
        Dialog dialog = new Dialog(requireContext());
        // Must run before any content is added to the dialog, because Android rejects window
        // feature requests after that.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // getWindow may return null, and the dialog is then returned unconfigured.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim amount of 0 keeps the screen behind the dialog from being darkened.
            window.setDimAmount(0);
            // The flag is passed as both value and mask, so only that bit changes, and a
            // not-touchable window lets touches reach whatever lies behind it.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A width and height of 0 pixels give the window no visible area.
            window.setLayout(0, 0);
        }
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("operationType", operationType);
        outState.putString("geoLocationConsentStatus", geoLocationConsentStatus);
    }
}
