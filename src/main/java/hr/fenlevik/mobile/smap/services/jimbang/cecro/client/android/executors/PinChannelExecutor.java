/*
 * Changes the PIN channel of a card by running a SetCardPinChannelTask as the loader of a
 * LoaderDialogFragment. setPinChannelArguments stores the three strings and onCreateLoader passes
 * them on. The cast result goes to the handler under "resultHanlder", and failures go to the one
 * under "errorHandler". The strings are written to the instance state Bundle and read back on
 * recreation, and the dialog's window is passed through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Sends pan, pinChannel and phoneNo to SetCardPinChannelTask and expects an StatusResponse4.
 */
public class PinChannelExecutor extends LoaderDialogFragment {
    /**
     * Each is null until setPinChannelArguments or onCreate fills it, and the task receives
     * whatever is held when onCreateLoader runs.
     */
    private String pan;
    private String pinChannel;
    private String phoneNo;

    @Override
    protected boolean handleException(ClientException clientException) {
        PinChannelErrorHandler handler = findTarget("errorHandler", PinChannelErrorHandler.class);
        return (handler != null && handler.handleError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        deliverResult((StatusResponse4) resultValue);
    }

    protected void deliverResult(StatusResponse4 result) {
        PinChannelResultHandler handler = findTarget("resultHanlder", PinChannelResultHandler.class);
        if (handler != null) handler.onResult(result);
    }

    /**
     * Sets all three at once, so each call replaces every field, including with null; returns this
     * for chaining.
     */
    public PinChannelExecutor setPinChannelArguments(String pan, String pinChannel, String phoneNo) {
        this.pan = pan;
        this.pinChannel = pinChannel;
        this.phoneNo = phoneNo;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new SetCardPinChannelTask(getActivity(), pan, pinChannel, phoneNo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Keys match the field names and those written in onSaveInstanceState; a missing key
            // restores null.
            pan = savedInstanceState.getString("pan");
            pinChannel = savedInstanceState.getString("pinChannel");
            phoneNo = savedInstanceState.getString("phoneNo");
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
        out.putString("pinChannel", pinChannel);
        out.putString("phoneNo", phoneNo);
    }

    public interface PinChannelErrorHandler {
        boolean handleError(ClientException clientException);
    }

    public interface PinChannelResultHandler {
        void onResult(StatusResponse4 result);
    }
}
