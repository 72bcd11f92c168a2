/*
 * Runs transactionCheck on a ServiceApi resolved under the key "transactionCheck", passing the
 * TransactionRecord given to the constructor. It wraps the response, or any caught Exception, in a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionRecord;

public class TransactionCheckExecutor extends ClientLoader {
    private TransactionRecord transactionRequest;

    public TransactionCheckExecutor(Context context, TransactionRecord transactionRequest) {
        super(context);
        this.transactionRequest = transactionRequest;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) resolveStorage(ServiceApi.class, "transactionCheck");
            // Any Exception, including one from resolveStorage or the cast, becomes a ClientResult
            // rather than propagating.
            return new ClientResult(client.transactionCheck(transactionRequest));

        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
