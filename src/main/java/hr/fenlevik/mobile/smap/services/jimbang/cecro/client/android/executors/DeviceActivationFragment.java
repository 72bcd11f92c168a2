/*
 * Runs a SetUserActivationConfirmationExecutor loader with a token serial number, activation
 * codes, an IP address and a location, inside a dialog that is practically invisible. The four
 * values are set with configure and carried through the saved-state bundle under short keys. A
 * finished load is cast to StatusResponse4 and passed to notifyResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class DeviceActivationFragment extends LoaderDialogFragment {
    public interface DeviceActivationResultHandler {
    }

    public interface DeviceActivationErrorHandler {
    }

    @Override
    protected boolean handleException(ClientException exception) {
        // The error handler has no callback, so errors are never consumed here
        DeviceActivationErrorHandler errorHandler = findTarget("errorHandler", DeviceActivationErrorHandler.class);
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast still runs, so a result of another type throws ClassCastException even though
        // nothing consumes it.
        notifyResult((StatusResponse4) result);
    }

    protected void notifyResult(StatusResponse4 result) {
        // The result handler has no callback; it is only looked up
        DeviceActivationResultHandler resultHandler = findTarget("resultHanlder", DeviceActivationResultHandler.class);
    }

    private String tokenSerialNumber;
    private String activationCodes;
    private String ipAddress;
    private String location;

    /**
     * Returns this for chaining; call it before the loader is created, since onCreateLoader reads
     * these fields.
     */
    public DeviceActivationFragment configure(String tokenSerialNumber, String activationCodes, String ipAddress, String location) {
        this.tokenSerialNumber = tokenSerialNumber;
        this.activationCodes = activationCodes;
        this.ipAddress = ipAddress;
        this.location = location;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new SetUserActivationConfirmationExecutor(getActivity(), tokenSerialNumber, activationCodes, ipAddress, location);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The keys "tokenSN" and "ip" differ from the field names and must stay equal to the keys
        // used in onSaveInstanceState.
        if (savedInstanceState != null) {
            tokenSerialNumber = savedInstanceState.getString("tokenSN");
            activationCodes = savedInstanceState.getString("activationCodes");
            ipAddress = savedInstanceState.getString("ip");
            location = savedInstanceState.getString("location");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Invisible 1x1 dialog in the top right corner that neither takes focus nor blocks touches
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        // An empty FrameLayout gives the dialog content without drawing anything visible.
        dialog.setContentView(new FrameLayout(getActivity()));
        // Neither the back button nor a tap outside can dismiss the dialog while the loader runs.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // One pixel by one pixel, so the window covers almost none of the screen.
        params.height = params.width = 1;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        // The |= keeps the flags already set and adds the two new ones.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Edits to the params take effect only once they are passed back through setAttributes.
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("tokenSN", tokenSerialNumber);
        outState.putString("activationCodes", activationCodes);
        outState.putString("ip", ipAddress);
        outState.putString("location", location);
    }

}
