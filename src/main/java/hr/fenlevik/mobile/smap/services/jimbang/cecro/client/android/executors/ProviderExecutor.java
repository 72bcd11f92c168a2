/*
 * Sends a provider id and an enabled flag through a SetContractProvisionsReplyExecutor loader. It
 * routes the StatusResponse4 to a ProviderResultHandler, or a ClientException to a
 * ProviderErrorHandler, each looked up by key. Both values are set together by
 * setProviderAndEnabled, saved in onSaveInstanceState and restored in onCreate. ErrorHandler and
 * ResultHandler extend the two handler interfaces without adding methods, so a screen implementing
 * either name is an instance of the type the findTarget lookups ask for.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class ProviderExecutor extends LoaderDialogFragment {

    private String providerId;
    private Boolean enabled;

    /**
     * Android recreates fragments reflectively and needs a public no-argument constructor, which
     * is why this empty one exists.
     */
    public ProviderExecutor() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are restored before super.onCreate runs, so they are already set while the
        // base class's onCreate executes.
        if (savedInstanceState != null) {
            this.providerId = savedInstanceState.getString("providerId");
            // getSerializable returns null for a missing or null entry, and the Boolean cast keeps
            // that null, so a null enabled survives the round trip.
            this.enabled = (Boolean) savedInstanceState.getSerializable("enabled");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("providerId", this.providerId);
        // The Boolean is stored with putSerializable rather than putBoolean so that a null value
        // can be kept.
        outState.putSerializable("enabled", this.enabled);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    protected void onResultValue(Object resultValue) {
        StatusResponse4 result = (StatusResponse4) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(StatusResponse4 result) {
        ProviderResultHandler resultHandler = findTarget("resultHanlder", ProviderExecutor.ProviderResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }

    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        ProviderErrorHandler errorHandler = findTarget("errorHandler", ProviderExecutor.ProviderErrorHandler.class);
        // Handlers here implement onContractProvisionsError. Returns false when none is found.
        return errorHandler != null && errorHandler.onContractProvisionsError(e);
    }

    public ProviderExecutor setProviderAndEnabled(String providerId, Boolean enabled) {
        this.providerId = providerId;
        this.enabled = enabled;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetContractProvisionsReplyExecutor(getActivity(), this.providerId, this.enabled);
    }

    public interface ProviderResultHandler {
        void onResult(StatusResponse4 result);
    }

    public interface ProviderErrorHandler {
        boolean onContractProvisionsError(Storage.ClientException e);
    }

    /** The name some screens implement; the same callback as {@link ProviderErrorHandler}. */
    public interface ErrorHandler extends ProviderErrorHandler {
    }

    /** The name some screens implement; the same callback as {@link ProviderResultHandler}. */
    public interface ResultHandler extends ProviderResultHandler {
    }
}
