package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CategoryAvailability;

/**
 * Checks availability through GetVignetteDataExecutor using a category URL and an
 * availability URL, then delivers an CategoryAvailability. The error listener type is
 * ErrorListener, looked up under "errorHandler".
 */
public class VignettePaymentExecutor extends LoaderDialogFragment {
    private String availabilityUrl;
    private String categoryUrl;

    public interface ResultListener {
        void onResult(CategoryAvailability result);
    }

    public interface ErrorListener {
        boolean onError(ClientException error);
    }

    protected void deliverResult(CategoryAvailability result) {
        ResultListener targetHandler = findTarget("resultHanlder", ResultListener.class);
        if (targetHandler != null) {
            targetHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorListener target = findTarget("errorHandler", ErrorListener.class);
        // Returns false when no listener is found or when the listener declines the error.
        return target != null && target.onError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((CategoryAvailability) result);
    }

    /**
     * The category URL comes first, both here and in the executor call. The fields are declared in
     * the opposite order, which has no effect.
     */
    public VignettePaymentExecutor withUrls(String categoryUrl, String availabilityUrl) {
        this.categoryUrl = categoryUrl;
        this.availabilityUrl = availabilityUrl;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GetVignetteDataExecutor(this.getActivity(), this.categoryUrl, this.availabilityUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored under the same keys that onSaveInstanceState writes.
            this.categoryUrl = savedInstanceState.getString("categoryUrl");
            this.availabilityUrl = savedInstanceState.getString("availabilityUrl");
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
        outState.putString("categoryUrl", this.categoryUrl);
        outState.putString("availabilityUrl", this.availabilityUrl);
    }
}
