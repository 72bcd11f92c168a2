package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Posts an OTP action for one payment through PostOtpActionExecutor and reports a StatusResponse4.
 */
public class PaymentOtpExecutor extends LoaderDialogFragment {
    public interface PaymentOtpResultHandler {
        void onResult(StatusResponse4 obj);

    }

    public interface PaymentOtpErrorHandler {
        boolean onError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        PaymentOtpErrorHandler errorHandler = findTarget("errorHandler", PaymentOtpErrorHandler.class);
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
        PaymentOtpResultHandler resultHandler = findTarget("resultHanlder", PaymentOtpResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    private String action;
    private String paymentId;
    private String otpCode;

    /**
     * All three arguments are positional Strings. Swapping action, paymentId or otpCode compiles
     * and sends the wrong values.
     */
    public PaymentOtpExecutor configure(String action, String paymentId, String otpCode) {
        this.action = action;
        this.paymentId = paymentId;
        this.otpCode = otpCode;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // The order here must match PostOtpActionExecutor's constructor. The compiler cannot catch
        // a swap among these Strings.
        PostOtpActionExecutor executor = new PostOtpActionExecutor(getActivity(), paymentId, otpCode, action);
        return executor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (savedInstanceState != null) {
            // A missing key yields null, not an empty string, and that null reaches the executor.
            action = savedInstanceState.getString("action");
            paymentId = savedInstanceState.getString("paymentId");
            otpCode = savedInstanceState.getString("otpCode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("action", action);
        outState.putString("paymentId", paymentId);
        outState.putString("otpCode", otpCode);
    }

}
