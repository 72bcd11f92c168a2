package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CompressionResult;

/**
 * Dialog fragment that runs ImageUploadExecutor for one image in a session batch and passes the
 * CompressionResult to a ResultListener.
 */
public class DocumentUploadExecutor extends LoaderDialogFragment {
    private String sessionId;
    private Long batchId;
    private String image;


    public DocumentUploadExecutor() {
    }

    /**
     * Returns false when no ErrorListener is found, otherwise the handler's answer.
     */
    @Override
    protected boolean handleException(ClientException exception) {
        ErrorListener errorHandler =
                findTarget("errorHandler",
                            ErrorListener.class);
            return errorHandler != null &&
                    errorHandler.onDocumentUploadError(exception);
    }

    @Override
    protected void onResultValue(@NonNull Object value) {
        deliverResult((CompressionResult) value);
    }

    protected void deliverResult(@NonNull CompressionResult result) {
        ResultListener resultHandler =
                findTarget("resultHanlder",
                        ResultListener.class);
        if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }
    /**
     * Call before the loader is created, because onCreateLoader reads all three fields.
     */
    public DocumentUploadExecutor setSession(String sid, Long bid, String img) {
        sessionId = sid;
        batchId = bid;
        image = img;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ImageUploadExecutor(getActivity(), sessionId, batchId, image);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getString("sessionID");
            // The cast to Long must match the type putNumber stored under "batchId".
            batchId = (Long) getNumber(savedInstanceState, "batchId");
            image = savedInstanceState.getString("image");
        }
    }

    /**
     * Keys must match onCreate exactly, including the case of "sessionID".
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sessionID", sessionId);
        putNumber(outState, "batchId", batchId);
        outState.putString("image", image);
    }


    public interface ResultListener {
        void handleResult(CompressionResult result);
    }

    public interface ErrorListener {
        boolean onDocumentUploadError(ClientException exception);
    }

}
