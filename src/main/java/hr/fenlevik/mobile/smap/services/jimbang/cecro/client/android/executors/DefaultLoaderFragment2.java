/*
 * Shows a loader dialog while a ProductsForApplyingLoader produces ProductsData, then routes the
 * outcome to handlers found by key. Errors go to an ErrorHandler registered as "errorHandler", and
 * results go to a ResultHandler registered as "resultHanlder". The fragment keeps no arguments, so
 * it saves and restores nothing beyond what its base class does.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsData;

public class DefaultLoaderFragment2 extends LoaderDialogFragment {

    @Override
    protected boolean handleException(ClientException exception) {
        // If no ErrorHandler is found under "errorHandler", false is returned and the exception
        // counts as not handled by this fragment.
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onProductsError(exception);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // Throws ClassCastException unless the loader's result is a ProductsData.
        deliverResult((ProductsData) result);
    }

    protected void deliverResult(ProductsData value) {
        // The key must match the one the host registered exactly. If no ResultHandler is found
        // under it, the value is dropped with no error.
        ResultHandler lsnr = findTarget("resultHanlder", ResultHandler.class);
        if (lsnr != null) {
            lsnr.onResult(value);
        }
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored; every call builds a new loader from the current
        // activity.
        return new ProductsForApplyingLoader(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window goes to AppUtils.applySecureWindow before the dialog is shown, so this
        // applies to every dialog the fragment creates.
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public interface ErrorHandler {
        boolean onProductsError(ClientException exception);
    }

    public interface ResultHandler {
        void onResult(ProductsData value);
    }

}
