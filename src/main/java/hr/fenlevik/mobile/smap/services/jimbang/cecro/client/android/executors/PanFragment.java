/*
 * Loads CardStatistics for one card number through a CardContactlessLimitsLoader while a dialog is
 * shown. The number is set with setPan and written to and read from the saved state under the
 * "pan" key. Errors go to ErrorHandler.onCardLimitsError under "errorHandler", and results to a
 * ResultHandler under "resultHanlder".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatistics;

public class PanFragment extends LoaderDialogFragment {

    /**
     * The single loader input. It comes from setPan first and from the saved state after
     * recreation.
     */
    private String pan;

    @Override
    protected boolean handleException(ClientException exception) {
        // If no ErrorHandler is registered under "errorHandler", false is returned and the
        // exception is not handled here.
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onCardLimitsError(exception);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // Throws ClassCastException unless the loader returns CardStatistics.
        deliverResult((CardStatistics) result);
    }

    protected void deliverResult(CardStatistics value) {
        // A missing ResultHandler under "resultHanlder" means the statistics are dropped silently.
        ResultHandler lsnr = findTarget("resultHanlder", ResultHandler.class);
        if (lsnr != null) {
            lsnr.onResult(value);
        }
    }

    /**
     * Returns this for chaining. The loader sees only the value present when onCreateLoader runs.
     */
    public PanFragment setPan(String pan) {
        this.pan = pan;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored; pan may be null if it was never set.
        return new CardContactlessLimitsLoader(getActivity(), pan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation. A missing "pan" entry yields null, overwriting any earlier
        // value.
        if (savedInstanceState != null) {
            this.pan = savedInstanceState.getString("pan");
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
        // Stored under the same "pan" key that onCreate reads back.
        outState.putString("pan", this.pan);
    }

    public interface ErrorHandler {
        boolean onCardLimitsError(ClientException exception);
    }

    public interface ResultHandler {
        void onResult(CardStatistics value);
    }

}
