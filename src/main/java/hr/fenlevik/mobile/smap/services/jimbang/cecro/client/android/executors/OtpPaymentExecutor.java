/*
 * Passes an auth token, a token serial number, a one-time code, a subscription id and an amount to
 * a ModifyBillPresentmentTask behind a loader dialog fragment. withParams stores the five values,
 * onCreateLoader hands them to the task, and the StatusResponse3 or ClientException reaches
 * handler targets found by key. All five values are written to the saved-state bundle and restored
 * in onCreate, the amount through the base class number helpers.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse3;

public class OtpPaymentExecutor extends LoaderDialogFragment {
    private String authToken, tokenSerialNumber, otp, subscriptionId;
    /**
     * The amount is boxed, so it can be null, and it is saved and restored through putNumber and
     * getNumber rather than as a Bundle double.
     */
    private Double amount;

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no error handler exists; otherwise it returns the handler's result.
        return errorHandler != null && errorHandler.handleBillPresentmentError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((StatusResponse3) result);
    }

    protected void deliverResult(StatusResponse3 result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null)
            resultHandler.handleResult(result);
    }

    public OtpPaymentExecutor withParams(String authToken, String tokenSerialNumber, String otp, String subscriptionId, Double amount) {
        this.authToken = authToken;
        this.tokenSerialNumber = tokenSerialNumber;
        this.otp = otp;
        this.subscriptionId = subscriptionId;
        this.amount = amount;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ModifyBillPresentmentTask(getActivity(), authToken, tokenSerialNumber, otp, subscriptionId, amount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            authToken = savedInstanceState.getString("authToken");
            // The serial number uses the key "tokenSN", not the field name, and both methods must
            // keep that key.
            tokenSerialNumber = savedInstanceState.getString("tokenSN");
            otp = savedInstanceState.getString("otp");
            subscriptionId = savedInstanceState.getString("subscriptionId");
            // The cast requires getNumber to give back a Double or null for this key.
            amount = (Double) getNumber(savedInstanceState, "amount");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("authToken", authToken);
        outState.putString("tokenSN", tokenSerialNumber);
        outState.putString("otp", otp);
        outState.putString("subscriptionId", subscriptionId);
        putNumber(outState, "amount", amount);
    }

    public interface ResultHandler {
        void handleResult(StatusResponse3 result);
    }

    public interface ErrorHandler {
        boolean handleBillPresentmentError(ClientException ex);
    }
}
