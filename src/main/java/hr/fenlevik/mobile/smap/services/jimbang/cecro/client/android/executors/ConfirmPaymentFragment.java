/*
 * Dialog fragment that sends a payment confirmation through SetConfirmPaymentLoader using five
 * values, then reports the outcome to callbacks looked up by key. withPaymentDetails supplies the
 * values. onSaveInstanceState writes them and onCreate reads them back, with the two Integer
 * values going through putNumber and getNumber. A StatusResponse4 goes to
 * onSetConfirmPaymentResult on the handler under "resultHanlder", and a ClientException goes to
 * onSetConfirmPaymentError on the handler under "errorHandler". It does not override
 * onCreateDialog.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class ConfirmPaymentFragment extends LoaderDialogFragment {
    private Integer paymentId;
    private String action;
    private Integer recipientId;
    private String objectId;
    private String emailAddress;


    public ConfirmPaymentFragment() {
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler errorHandler =
                findTarget("errorHandler",
                            ErrorHandler.class);
            // Returns false when no ErrorHandler is found; otherwise returns the handler's own
            // answer.
            return errorHandler != null &&
                    errorHandler.onSetConfirmPaymentError(exception);
    }

    @Override
    protected void onResultValue(@NonNull Object value) {
        deliverResult((StatusResponse4) value);
    }

    protected void deliverResult(@NonNull StatusResponse4 result) {
        ResultHandler resultHandler =
                findTarget("resultHanlder",
                        ResultHandler.class);
        if (resultHandler != null) {
            // If no handler is found, the result is dropped without notice.
            resultHandler.onSetConfirmPaymentResult(result);
        }
    }
    /**
     * Returns this for chaining. Any of the five values may be null and is passed on as given.
     */
    public ConfirmPaymentFragment withPaymentDetails(Integer id, String action,
            Integer recId, String objectId, String emailAddr) {
        this.paymentId = id;
        this.action = action;
        this.recipientId = recId;
        this.objectId = objectId;
        this.emailAddress = emailAddr;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The argument order must match the SetConfirmPaymentLoader constructor: payment id,
        // action, recipient id, object id, email.
        return new SetConfirmPaymentLoader(getActivity(),
                paymentId, action, recipientId, objectId, emailAddress);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The cast to Integer matches the Integer that onSaveInstanceState writes with
            // putNumber under the same key.
            paymentId = (Integer) getNumber(savedInstanceState, "paymentId");
            action = savedInstanceState.getString("action");
            recipientId = (Integer) getNumber(savedInstanceState, "recipientId");
            objectId = savedInstanceState.getString("objectId");
            emailAddress = savedInstanceState.getString("emailAddress");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both Integer fields use putNumber here, and onCreate must read them with getNumber under
        // the same keys.
        putNumber(outState, "paymentId", paymentId);
        outState.putString("action", action);
        putNumber(outState, "recipientId", recipientId);
        outState.putString("objectId", objectId);
        outState.putString("emailAddress", emailAddress);
    }


    public interface ResultHandler {
        void onSetConfirmPaymentResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean onSetConfirmPaymentError(ClientException exception);
    }

}
