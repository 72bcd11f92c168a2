/*
 * Uploads a ReaderSession by running an EloUploadTask as the loader of a LoaderDialogFragment and
 * delivers the EloUploadResponse to the handler under "resultHanlder". setUploadRequest stores the
 * session and onCreateLoader hands it to the task. ClientException failures go to the handler
 * under "errorHandler". The session is kept across recreation as a Parcelable in the instance
 * state Bundle.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EloUploadResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ReaderSession;

public class EloUploadExecutor extends LoaderDialogFragment {
    private ReaderSession uploadRequest;

    @Override
    protected boolean handleException(ClientException clientException) {
        EloUploadErrorHandler handler = findTarget("errorHandler", EloUploadErrorHandler.class);
        return (handler != null && handler.handleError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        deliverResult((EloUploadResponse) resultValue);
    }

    protected void deliverResult(EloUploadResponse result) {
        EloUploadResultHandler handler = findTarget("resultHanlder", EloUploadResultHandler.class);
        if (handler != null) handler.onResult(result);
    }

    public EloUploadExecutor setUploadRequest(ReaderSession uploadRequest) {
        this.uploadRequest = uploadRequest;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new EloUploadTask(getActivity(), uploadRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key is "eloUploadRequest", not the field name; getParcelable returns null when
            // the key is absent, which leaves uploadRequest null for the task.
            uploadRequest = savedInstanceState.getParcelable("eloUploadRequest");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // putParcelable only accepts a Parcelable, so ReaderSession must implement it for this
        // line to compile.
        out.putParcelable("eloUploadRequest", uploadRequest);
    }

    public interface EloUploadErrorHandler {
        boolean handleError(ClientException clientException);
    }

    public interface EloUploadResultHandler {
        void onResult(EloUploadResponse result);
    }
}
