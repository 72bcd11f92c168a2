/*
 * Loads a ProductList through a ProductsAndServicesExecutor loader that takes no arguments,
 * showing a dialog with a secured window. It routes the result to a CardListResultHandler, or a
 * ClientException to a CardListErrorHandler, each looked up by key. With no fields, nothing is
 * saved or restored across recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductList;

public class CardListExecutor extends LoaderDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // Any other result type throws ClassCastException; a null result passes through to the
        // handler.
        ProductList result = (ProductList) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(ProductList result) {
        // A null from findTarget means no handler is registered, and the result is then discarded.
        CardListResultHandler resultHandler = findTarget("resultHanlder", CardListExecutor.CardListResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        CardListExecutor.CardListErrorHandler errorHandler = findTarget("errorHandler", CardListExecutor.CardListErrorHandler.class);
        // Returns false when no error handler exists.
        return errorHandler != null && errorHandler.onError(e);

    }

    /**
     * Returns this unchanged. It takes no settings, so calling it does nothing beyond allowing a
     * chained call.
     */
    public CardListExecutor configure() {
        //builds CardListExecutor
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ProductsAndServicesExecutor(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    public interface CardListResultHandler {
        void onResult(ProductList result);
    }

    public interface CardListErrorHandler {
        boolean onError(Storage.ClientException e);
    }
}
