/*
 * Loads a PaymentMessage for one cui value by running a MerchantDetailsTask as the loader of a
 * LoaderDialogFragment. setCui stores the value, onCreateLoader passes it on, and the cast result
 * goes to the handler under "resultHanlder". Errors go to the handler under "errorHandler". The
 * value is kept across recreation under the Bundle key "cui".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage;

public class CuiExecutor extends LoaderDialogFragment {
    private String cui;

    @Override
    protected boolean handleException(ClientException clientException) {
        CuiErrorHandler handler = findTarget("errorHandler", CuiErrorHandler.class);
        // The callback names handleCuiError and onCuiResult differ from the handleError and
        // onResult that several other executors here use, so a screen implementing both kinds gets
        // a separate method for each.
        return (handler != null && handler.handleCuiError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        deliverResult((PaymentMessage) resultValue);
    }

    protected void deliverResult(PaymentMessage result) {
        CuiResultHandler handler = findTarget("resultHanlder", CuiResultHandler.class);
        if (handler != null) handler.onCuiResult(result);
    }

    public CuiExecutor setCui(String cui) {
        this.cui = cui;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new MerchantDetailsTask(getActivity(), cui);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cui = savedInstanceState.getString("cui");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putString("cui", cui);
    }

    public interface CuiErrorHandler {
        boolean handleCuiError(ClientException clientException);
    }

    public interface CuiResultHandler {
        void onCuiResult(PaymentMessage result);
    }
}
