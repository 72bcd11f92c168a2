/*
 * Submits a manual payment confirmation, made of a confirmed flag, an order id, an amount and a
 * confirmation code, through an RcaManualPaymentConfirmationExecutor2 loader. It hands the
 * IssuanceResult to a ResultHandler, or a ClientException to an ErrorHandler, each looked up by
 * key. The four values are set by setConfirmationArgs, written to the bundle in
 * onSaveInstanceState and read back in onCreate, so a recreated fragment rebuilds the loader with
 * them.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IssuanceResult;

public class RcaManualPaymentConfirmationExecutor extends LoaderDialogFragment {

    private Boolean confirmed;
    private Integer extOrderId;
    private Integer amount;
    private String ipnConfirmationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // getNumber's result is cast to Integer, matching the Integer fields that putNumber
            // writes under the same keys.
            extOrderId = (Integer) getNumber(savedInstanceState, "extOrderId");
            amount = (Integer) getNumber(savedInstanceState, "amount");
            ipnConfirmationCode = savedInstanceState.getString("ipnConfirmationCode");
            // The Boolean is stored as a Serializable so that a null confirmed value survives, and
            // the cast keeps that null.
            confirmed = (Boolean) savedInstanceState.getSerializable("confirmed");
        }
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // Throws ClassCastException for any result other than an IssuanceResult.
        IssuanceResult result = (IssuanceResult) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(IssuanceResult result) {
        ResultHandler resultHandler = findTarget("resultHanlder", RcaManualPaymentConfirmationExecutor.ResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onRcaManualPaymentConfirmationResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        ErrorHandler errorHandler = findTarget("errorHandler", RcaManualPaymentConfirmationExecutor.ErrorHandler.class);
        // False when no ErrorHandler is registered.
        return errorHandler != null && errorHandler.onRcaManualPaymentConfirmationError(e);

    }

    /**
     * Returns this for chaining; it must be called before the loader is created.
     */
    public RcaManualPaymentConfirmationExecutor setConfirmationArgs(Boolean confirmed, Integer extOrderId, Integer amount, String ipnConfirmationCode) {
        this.confirmed = confirmed;
        this.extOrderId = extOrderId;
        this.amount = amount;
        this.ipnConfirmationCode = ipnConfirmationCode;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader takes amount before extOrderId, the reverse of the order in
        // setConfirmationArgs. Swapping them here would mix up the two Integers without any
        // compile error.
        return new RcaManualPaymentConfirmationExecutor2(getActivity(), confirmed, amount, extOrderId, ipnConfirmationCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        putNumber(outState, "extOrderId", extOrderId);
        putNumber(outState, "amount", amount);
        outState.putString("ipnConfirmationCode", ipnConfirmationCode);
        outState.putSerializable("confirmed", confirmed);
    }



    public interface ResultHandler {
        void onRcaManualPaymentConfirmationResult(IssuanceResult result);
    }

    public interface ErrorHandler {
        boolean onRcaManualPaymentConfirmationError(Storage.ClientException e);
    }
}
