/*
 * Runs a PushNotifStatusTask over a list of IBANs as the loader of a LoaderDialogFragment and
 * delivers the resulting IbanResponse to the handler under "resultHanlder". setIbans stores the
 * list and onCreateLoader passes it to the task. Failures go to the handler under "errorHandler"
 * through handleIbanListError. The list is saved and restored under the Bundle key "iban".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import java.util.ArrayList;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanResponse;

public class IbanListExecutor extends LoaderDialogFragment {
    /**
     * Held as a raw ArrayList but saved and restored with the Bundle's String-list methods, so its
     * elements are expected to be Strings.
     */
    private ArrayList ibans;

    @Override
    protected boolean handleException(ClientException clientException) {
        IbanListErrorHandler handler = findTarget("errorHandler", IbanListErrorHandler.class);
        return (handler != null && handler.handleIbanListError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        deliverResult((IbanResponse) resultValue);
    }

    protected void deliverResult(IbanResponse result) {
        IbanListResultHandler handler = findTarget("resultHanlder", IbanListResultHandler.class);
        if (handler != null) handler.onIbanListResult(result);
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes before the loader is
     * created reach the task.
     */
    public IbanListExecutor setIbans(ArrayList ibans) {
        this.ibans = ibans;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new PushNotifStatusTask(getActivity(), ibans);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ibans = savedInstanceState.getStringArrayList("iban");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putStringArrayList("iban", ibans);
    }

    public interface IbanListErrorHandler {
        boolean handleIbanListError(ClientException clientException);
    }

    public interface IbanListResultHandler {
        void onIbanListResult(IbanResponse result);
    }
}
