package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Stub fragment
 */
public class SkillTokenDialogFragment extends LoaderDialogFragment {
    // The error handler declares no callbacks, so errors are never consumed here
    @Override
    protected boolean handleException(ClientException ex) {
        this.findTarget("errorHandler", ErrorHandler.class);
        // Returning false always reports the exception as not handled, whatever target is found.
        return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // A null value passes the cast; a value of any other type throws ClassCastException here.
        deliverResult((StatusResponse4) value);
    }

    protected void deliverResult(StatusResponse4 data) {
        ResultHandler handler = (ResultHandler) this.findTarget("resultHanlder", ResultHandler.class);
        // With no result handler found, the result is dropped.
        if (handler != null) {
            handler.handleResult(data);
        }
    }

    // The client invocation should be preceded with setXXX calls that pass the required input parameters
    // Those setter methods should be reflected in the constructor and state saving logic
    // Important! Always return self (i.e. 'this')
    public SkillTokenDialogFragment setParams(String clientId, String skill, String tempToken) {
        // All three must be set before the loader is created, since onCreateLoader reads them only
        // at that moment.
        this.clientId = clientId;
        this.skill = skill;
        this.tempToken = tempToken;
        return this;
    }

    // This method should instantiate the client
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Arguments go in the order clientId, skill, tempToken; swapping them changes what the
        // executor receives.
        return new ExchangeTokenExecutor(getActivity(), clientId, skill, tempToken);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Restore the state of the properties previously saved by the onSaveInstanceState
        if (bundle != null) {
            // Keys must match those written in onSaveInstanceState; any missing key restores as
            // null.
            this.clientId = bundle.getString("clientId");
            this.skill = bundle.getString("skill");
            this.tempToken = bundle.getString("tempToken");
        }
    }

    // The home of the parameters used by the client
    private String clientId;
    private String skill;
    private String tempToken;

    // Customize dialog look-n-feel here
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Dialog dialog = super.onCreateDialog(savedInstance);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save parameters also to survive potential activity recreation, so the fragment
        // can recreate its state upon return to the top activity
        outState.putString("clientId", this.clientId);
        outState.putString("skill", this.skill);
        outState.putString("tempToken", this.tempToken);
    }

    public interface ResultHandler {
        public void handleResult(StatusResponse4 data);
    }
    public interface ErrorHandler {
    }
}
