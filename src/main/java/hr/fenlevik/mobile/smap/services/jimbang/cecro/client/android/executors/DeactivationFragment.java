/*
 * Runs a SetMbActivationExecutor loader with seven string arguments and passes the StatusResponse4
 * it yields to a result handler found with findTarget. configure fills all seven fields in one
 * call and returns this. onCreateLoader passes them to the executor in the same order, so the
 * parameter order of configure and the executor call must stay aligned. onSaveInstanceState and
 * onCreate copy every field through the bundle, and the dialog window goes through
 * AppUtils.applySecureWindow. An error counts as handled only when the error handler's onError
 * returns true.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class DeactivationFragment extends LoaderDialogFragment {
    public interface DeactivationResultHandler {
        void onResult(StatusResponse4 obj);

    }

    public interface DeactivationErrorHandler {
        boolean onError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        // A missing error handler leaves the exception unhandled by returning false.
        DeactivationErrorHandler errorHandler = findTarget("errorHandler", DeactivationErrorHandler.class);
        if (errorHandler != null) {
            if (errorHandler.onError(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        notifyResult((StatusResponse4) result);
    }

    protected void notifyResult(StatusResponse4 result) {
        // Without a handler under "resultHanlder", the status is not delivered anywhere.
        DeactivationResultHandler resultHandler = findTarget("resultHanlder", DeactivationResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    private String cardNumber;
    private String cnp;
    private String phoneNumber;
    private String institution;
    private String deviceIdForDeactivation;
    private String userType;
    private String citizenId;

    /**
     * The parameters so, userDeviceIdDeactivation and cui are stored in institution,
     * deviceIdForDeactivation and citizenId.
     */
    public DeactivationFragment configure(String cardNumber, String cnp, String phoneNumber, String so, String userDeviceIdDeactivation, String userType, String cui) {
        this.cardNumber = cardNumber;
        this.cnp = cnp;
        this.phoneNumber = phoneNumber;
        this.institution = so;
        this.deviceIdForDeactivation = userDeviceIdDeactivation;
        this.userType = userType;
        this.citizenId = cui;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // Arguments follow the order of configure's parameters; swapping two strings would still
        // compile but would send the wrong values.
        return new SetMbActivationExecutor(getActivity(), cardNumber, cnp, phoneNumber, institution, deviceIdForDeactivation, userType, citizenId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Bundle keys use the configure parameter names ("so", "userDeviceIdDeactivation", "cui"),
        // not the field names, and must match the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            cardNumber = savedInstanceState.getString("cardNumber");
            cnp = savedInstanceState.getString("cnp");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            institution = savedInstanceState.getString("so");
            deviceIdForDeactivation = savedInstanceState.getString("userDeviceIdDeactivation");
            userType = savedInstanceState.getString("userType");
            citizenId = savedInstanceState.getString("cui");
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

        outState.putString("cardNumber", cardNumber);
        outState.putString("cnp", cnp);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("so", institution);
        outState.putString("userDeviceIdDeactivation", deviceIdForDeactivation);
        outState.putString("userType", userType);
        outState.putString("cui", citizenId);
    }

}
