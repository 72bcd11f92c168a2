/*
 * Sends a print request through a loader-backed dialog fragment and passes what comes back to
 * handlers found by key. The ReportRequest given to setPrintRequest is saved and restored under
 * "printRequest" and handed to a new PrintTask in onCreateLoader. The loaded value is cast to
 * ContentRequest for the ResultHandler, and a ClientException goes to the ErrorHandler.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;

public class PrintExecutor extends LoaderDialogFragment {

    public interface ResultHandler {
        void handleResult(hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentRequest request);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException e);
    }

    /**
     * Null until the setter or a restored state fills it; it is the task's input and is not used
     * for the result type.
     */
    private hr.fenlevik.mobile.smap.services.groupama.client.android.data.ReportRequest printRequest;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // False when no "errorHandler" target exists; otherwise the handler's return value is
        // passed back.
        return handler != null && handler.handleError(e);
    }

    @Override
    protected void onResultValue(Object value) {
        // The loader's value must be a ContentRequest, or this cast throws ClassCastException.
        deliverResult((hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentRequest) value);
    }

    protected void deliverResult(hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentRequest request) {
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        if (handler != null) {
            handler.handleResult(request);
        }
    }

    public PrintExecutor setPrintRequest(hr.fenlevik.mobile.smap.services.groupama.client.android.data.ReportRequest printRequest) {
        // Returns this so it can be chained; it must run before onCreateLoader builds the task.
        this.printRequest = printRequest;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new PrintTask(getActivity(), printRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            printRequest = (hr.fenlevik.mobile.smap.services.groupama.client.android.data.ReportRequest) savedInstanceState
                    .getParcelable("printRequest");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("printRequest", printRequest);
    }
}
