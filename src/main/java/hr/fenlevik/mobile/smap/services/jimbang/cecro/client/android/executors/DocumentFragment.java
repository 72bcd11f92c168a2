/*
 * Downloads one document by id through DmsDownloadDocumentTask in a loader-backed dialog and
 * passes the DocumentAttachment, or a ClientException, to targets found through findTarget.
 * withDocumentId sets the id, which is saved to and restored from the instance-state Bundle so a
 * recreated fragment still knows what to fetch. The dialog is used as the base class builds it,
 * with no window changes here.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentAttachment;

public class DocumentFragment extends LoaderDialogFragment {
    public interface ErrorHandler {
        boolean shouldHandleError(ClientException error);
    }

    public interface ResultHandler {
        void onResult(DocumentAttachment attachment);
    }

    private String documentId;

    @Override
    protected boolean handleException(ClientException error) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // Returns true only when the "errorHandler" target exists and agrees to handle the error.
        if (handler != null && handler.shouldHandleError(error)) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((DocumentAttachment) value);
    }

    protected void deliverResult(DocumentAttachment result) {
        // Results arrive as a DocumentAttachment. With no matching target under this key, the
        // attachment is not passed on.
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    public DocumentFragment withDocumentId(String documentId) {
        this.documentId = documentId;
        return this;
    }

    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        // A null documentId reaches the task unchanged if neither withDocumentId nor a restored
        // Bundle supplied one.
        return new DmsDownloadDocumentTask(getActivity(), this.documentId);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        if (instanceState != null) {
            documentId = instanceState.getString("documentId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("documentId", documentId);
    }

}
