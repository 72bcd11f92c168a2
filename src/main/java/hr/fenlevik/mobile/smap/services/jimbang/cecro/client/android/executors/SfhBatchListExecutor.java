/*
 * Loads an sfhBatchList result from ServiceApi for four strings given at construction. It wraps
 * that result, or any Exception thrown on the way, in a ClientResult, so createClient returns a
 * result object instead of throwing.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * This class is used to execute service operation.
 */

public class SfhBatchListExecutor extends ClientLoader {
    private String branchCode;
    private String terminalId;
    private String batchDate;
    private String batchNumber;


    /**
     * All four values are stored unchanged and passed to sfhBatchList in the same order.
     */
    public SfhBatchListExecutor(final Context context, final String branchCode, final String terminalId,
                                final String batchDate, final String batchNumber) {
        super(context);
        this.branchCode = branchCode;
        this.terminalId = terminalId;
        this.batchDate = batchDate;
        this.batchNumber = batchNumber;
    }


    @Override
    public ClientResult createClient() {
        try {

            // The ServiceApi instance comes from resolveStorage with the key "sfhBatchList". A
            // failed lookup or cast is caught below in the same way as a service failure.
            ServiceApi client = (ServiceApi) resolveStorage(ServiceApi.class, "sfhBatchList");
            return new ClientResult(client.sfhBatchList(branchCode, terminalId, batchDate, batchNumber));

        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
