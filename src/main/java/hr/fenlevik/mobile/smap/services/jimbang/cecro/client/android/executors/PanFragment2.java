/*
 * Loads DonationInfo for one pan string through GetCardDonationDataTask in a loader-backed dialog
 * and routes the result, or a ClientException, to targets found with findTarget. The pan is the
 * only state: withPan sets it, onSaveInstanceState stores it, and onCreate restores it from a
 * non-null Bundle. The dialog window passes through AppUtils.applySecureWindow before use.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationInfo;

public class PanFragment2 extends LoaderDialogFragment {
    public interface PanErrorHandler {
        boolean shouldHandleError(ClientException error);
    }

    public interface PanResultHandler {
        void onResult(DonationInfo result);
    }

    private String pan;

    @Override
    protected boolean handleException(ClientException error) {
        PanErrorHandler handler = findTarget("errorHandler", PanErrorHandler.class);
        // If there is no target, or the target declines, the method returns false.
        if (handler != null && handler.shouldHandleError(error)) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // A value of any other type throws ClassCastException on this cast.
        deliverResult((DonationInfo) value);
    }

    protected void deliverResult(DonationInfo result) {
        PanResultHandler handler = findTarget("resultHanlder", PanResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    public PanFragment2 withPan(String pan) {
        this.pan = pan;
        return this;
    }

    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        // Reads pan when the loader is created, so withPan must be called before then.
        return new GetCardDonationDataTask(this.getActivity(), this.pan);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        if (instanceState != null) {
            pan = instanceState.getString("pan");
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
        // Stored under the same key that onCreate reads.
        outState.putString("pan", pan);
    }

}
