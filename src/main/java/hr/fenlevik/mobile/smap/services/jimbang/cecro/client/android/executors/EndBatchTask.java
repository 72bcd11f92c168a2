/*
 * Sends a personal id and a Batch to ServiceApi.sfhEndBatch, holding both from construction until
 * createClient runs, and returns the service response or the caught Exception as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Batch;

public class EndBatchTask extends ClientLoader {
    public EndBatchTask(Context context, String personalId, Batch batchRq) {
        super(context);
        this.personalId = personalId;
        this.batchRq = batchRq;
    }

    @Override
    public ClientResult createClient() {
        try {
            // Resolution is keyed by the operation name; if it fails, the Exception is wrapped
            // below and sfhEndBatch is never called.
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "sfhEndBatch");
            // Both values go to sfhEndBatch in constructor order; either may be null, since
            // neither is checked.
            return new ClientResult(svc.sfhEndBatch(this.personalId, this.batchRq));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }

    private String personalId;
    private Batch batchRq;
}
