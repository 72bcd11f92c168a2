/*
 * Requests a PagedAliasList for a BeneficiaryQuery through GetProxiesHistoryTask in a
 * loader-backed dialog, handing the result or a ClientException to targets found through
 * findTarget. withRequest sets the query, which is stored as a Parcelable on save and read back in
 * onCreate, so a recreated fragment rebuilds its loader from the same query. The dialog window
 * passes through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryQuery;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedAliasList;

public class ProxiesHistoryFragment extends LoaderDialogFragment {
    public interface ProxiesHistoryErrorHandler {
        boolean shouldHandleError(ClientException error);
    }

    public interface ProxiesHistoryResultHandler {
        void onResult(PagedAliasList result);
    }

    private BeneficiaryQuery proxiesHistoryRequest;

    @Override
    protected boolean handleException(ClientException error) {
        ProxiesHistoryErrorHandler handler = findTarget("errorHandler", ProxiesHistoryErrorHandler.class);
        // Returns true only when the "errorHandler" target exists and its shouldHandleError
        // accepts the error.
        if (handler != null && handler.shouldHandleError(error)) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((PagedAliasList) value);
    }

    protected void deliverResult(PagedAliasList result) {
        // The target must be registered under this exact key and implement
        // ProxiesHistoryResultHandler, or the page list is not delivered.
        ProxiesHistoryResultHandler handler = findTarget("resultHanlder", ProxiesHistoryResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    public ProxiesHistoryFragment withRequest(BeneficiaryQuery proxiesHistoryRequest) {
        this.proxiesHistoryRequest = proxiesHistoryRequest;
        return this;
    }

    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        // Uses the query held when the loader is created. It is null if withRequest never ran and
        // no state was restored.
        return new GetProxiesHistoryTask(this.getActivity(), this.proxiesHistoryRequest);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        if (instanceState != null) {
            proxiesHistoryRequest = instanceState.getParcelable("proxiesHistoryRequest");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle instanceState) {
        Dialog dialog = super.onCreateDialog(instanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key matches the one read in onCreate; a null query is stored as null.
        outState.putParcelable("proxiesHistoryRequest", proxiesHistoryRequest);
    }

}
