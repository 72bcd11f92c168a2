/*
 * Runs sfhOpenBatch in a loader, sending the stored session id and DocumentCount to the service
 * and returning the answer or a caught Exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentCount;

/**
 * Loader used by OpenBatchFragment. It passes the session id and the DocumentCount to
 * sfhOpenBatch on the ServiceApi resolved under "sfhOpenBatch".
 */
public class OpenBatchExecutor extends ClientLoader {

    private String sessionId;
	/**
	 * The DocumentCount is held by reference and read only when createClient runs, so changes made
	 * to it in between are sent.
	 */
	private DocumentCount openBatchRequest;

    public OpenBatchExecutor(Context context, String sessionId, DocumentCount openBatchRequest) {
        super(context);
        this.sessionId = sessionId;
		this.openBatchRequest = openBatchRequest;
    }

    @Override
    public ClientResult createClient() {
        // A failure at any step becomes the result.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "sfhOpenBatch");
            return new ClientResult(storage.sfhOpenBatch(sessionId, openBatchRequest));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
