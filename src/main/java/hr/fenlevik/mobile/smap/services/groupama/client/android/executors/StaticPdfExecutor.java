/*
 * Requests getStaticPdf for a file name through a loader-backed dialog fragment and hands the
 * content to handlers found by key. The name from setFileName is saved and restored as a plain
 * string under "fileName" and passed to a new StaticPdfTask in onCreateLoader. Results are cast to
 * ContentResponse, and a ClientException goes to the ErrorHandler's handleStaticPdfError.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;

public class StaticPdfExecutor extends LoaderDialogFragment {

    public interface ResultHandler {
        void handleResult(hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentResponse response);
    }

    public interface ErrorHandler {
        /**
         * Handlers must implement handleStaticPdfError by this exact name.
         */
        boolean handleStaticPdfError(ClientException e);
    }

    /**
     * Being a String, it is stored with putString rather than as a Parcelable; it is null until
     * set or restored.
     */
    private String fileName;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no "errorHandler" target is found, and the handler's answer
        // otherwise.
        return handler != null && handler.handleStaticPdfError(e);
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentResponse) value);
    }

    protected void deliverResult(hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentResponse response) {
        // Uses the key "resultHanlder" as written; with no handler, the response is dropped.
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        if (handler != null) {
            handler.handleResult(response);
        }
    }

    public StaticPdfExecutor setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new StaticPdfTask(getActivity(), fileName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Runs only when the fragment is recreated; on a first start the setter's value stays.
            fileName = savedInstanceState.getString("fileName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileName", fileName);
    }
}
