/*
 * Holds a size string, creates the image executor from it in onCreateLoader, and hands outcomes to
 * the ResultCallback or ErrorCallback looked up by key. The size is written to the saved state and
 * read back in onCreate, so a recreated fragment requests the same size.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ImageLink;

/**
 * Runs GetPreloginImageExecutor for one size string and delivers a ImageLink. There is no dialog override, so
 * the base dialog is used.
 */
public class SizeFragment extends LoaderDialogFragment {
    private String size;

    public interface ResultCallback {
        void onResult(ImageLink result);
    }

    public interface ErrorCallback {
        boolean onError(ClientException error);
    }

    protected void deliverResult(ImageLink result) {
        // With no callback under the key, the ImageLink is dropped without notice.
        ResultCallback targetHandler = findTarget("resultHanlder", ResultCallback.class);
        if (targetHandler != null) {
            targetHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorCallback target = findTarget("errorHandler", ErrorCallback.class);
        // Returns false when no ErrorCallback is found, and otherwise whatever onError returns.
        return target != null && target.onError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        // A null value passes the cast and reaches the callback as null.
        deliverResult((ImageLink) result);
    }

    public SizeFragment withSize(String size) {
        this.size = size;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GetPreloginImageExecutor(this.getActivity(), this.size);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on first creation, when the bundle is null, so the value from withSize is kept.
        if (savedInstanceState != null) {
            this.size = savedInstanceState.getString("size");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("size", this.size);
    }
}
