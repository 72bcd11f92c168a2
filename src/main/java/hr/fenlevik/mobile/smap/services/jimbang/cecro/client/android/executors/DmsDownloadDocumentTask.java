/*
 * Runs one document download: createClient resolves the stored service, calls it with the id
 * captured at construction and wraps the returned value in a ClientResult. Any Exception on that
 * path is returned wrapped rather than thrown.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves the ServiceApi stored as "dmsDownloadDocument" and calls dmsDownloadDocument
 * with documentId.
 */
public class DmsDownloadDocumentTask extends ClientLoader
{
    /**
     * Set only by the constructor and passed on unchecked, so a null id reaches the service call
     * as it is.
     */
    private String documentId;

    public DmsDownloadDocumentTask(Context context, String documentId) {
        super(context);
        this.documentId = documentId;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "dmsDownloadDocument"))
                        .dmsDownloadDocument(documentId));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
