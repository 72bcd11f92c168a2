/*
 * Passes a unique id string to a RoPayVerificationTask behind a loader dialog fragment and
 * delivers the AntifraudResultReader or ClientException to handler targets found by key.
 * withParams must set the id before the loader is created, and the id is saved and restored when
 * the fragment is recreated. The base class dialog is used without changes.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AntifraudResultReader;

public class UniqueIdExecutor extends LoaderDialogFragment {
    private String uniqueId;

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no error handler is found; otherwise the handler decides.
        return errorHandler != null && errorHandler.handleVerificationError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast throws ClassCastException for any other loaded type.
        deliverResult((AntifraudResultReader) result);
    }

    protected void deliverResult(AntifraudResultReader result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null)
            resultHandler.handleResult(result);
    }

    public UniqueIdExecutor withParams(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new RoPayVerificationTask(getActivity(), uniqueId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A null bundle means a fresh instance, so the withParams value is kept.
            uniqueId = savedInstanceState.getString("uniqueId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uniqueId", uniqueId);
    }

    public interface ResultHandler {
        void handleResult(AntifraudResultReader result);
    }

    public interface ErrorHandler {
        boolean handleVerificationError(ClientException ex);
    }
}
