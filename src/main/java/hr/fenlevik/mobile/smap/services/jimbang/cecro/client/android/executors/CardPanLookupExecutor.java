/*
 * Looks up the status of one card number by running a CardStatusTask as the loader of a
 * LoaderDialogFragment. The number is given through setPan, passed to the task in onCreateLoader,
 * and kept across recreation under the Bundle key "pan". The loader's value is cast to
 * CardStatusResult and delivered to the handler under "resultHanlder"; ClientException failures go
 * to the handler under "errorHandler". The created dialog's window goes through
 * AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatusResult;

public class CardPanLookupExecutor extends LoaderDialogFragment {
    private String pan;

    @Override
    protected boolean handleException(ClientException clientException) {
        CardPanLookupErrorHandler handler = findTarget("errorHandler", CardPanLookupErrorHandler.class);
        // Yields true only if a handler exists and accepts the error; otherwise false.
        return (handler != null && handler.handleError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        deliverResult((CardStatusResult) resultValue);
    }

    protected void deliverResult(CardStatusResult result) {
        CardPanLookupResultHandler handler = findTarget("resultHanlder", CardPanLookupResultHandler.class);
        if (handler != null) handler.onResult(result);
    }

    public CardPanLookupExecutor setPan(String pan) {
        // Returns this for chaining; call it before the loader is created, because onCreateLoader
        // reads pan directly.
        this.pan = pan;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new CardStatusTask(getActivity(), pan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pan = savedInstanceState.getString("pan");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(result.getWindow());
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putString("pan", pan);
    }

    public interface CardPanLookupErrorHandler {
        boolean handleError(ClientException clientException);
    }

    public interface CardPanLookupResultHandler {
        void onResult(CardStatusResult result);
    }
}
