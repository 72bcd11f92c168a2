/*
 * Fetches the document list for a session id and batch id via ServiceApi.sfhDocumentsForBatch,
 * resolved under "sfhDocumentsForBatch". The DocumentListResponse, or any caught exception, comes
 * back in a ClientResult; BatchDocumentsDialog builds this loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SfhDocumentsLoader extends ClientLoader {

    private String sessionId;
    /**
     * Boxed Long, so null can be passed through from the dialog when no batch was set.
     */
    private Long batchId;

    public SfhDocumentsLoader(Context context, String sessionId, Long batchId) {
        super(context);
        this.sessionId = sessionId;
        this.batchId = batchId;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "sfhDocumentsForBatch");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentListResponse response = client.sfhDocumentsForBatch(sessionId,batchId);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
