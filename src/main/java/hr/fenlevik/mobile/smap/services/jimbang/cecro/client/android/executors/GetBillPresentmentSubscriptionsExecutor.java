/*
 * Fetches bill presentment subscriptions for one account through a loader. The two constructor
 * values are stored and forwarded in their original order, and the outcome, either the reply or an
 * Exception, comes back as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionSearchFilter;

/**
 * Loader that passes accountNumber and the TransactionSearchFilter to getBillPresentmentSubscriptions on the
 * ServiceApi resolved under "getBillPresentmentSubscriptions".
 */
public class GetBillPresentmentSubscriptionsExecutor extends ClientLoader {

    private String accountNumber;
    /**
     * Only the reference is kept, so changes made to the filter after construction and before
     * createClient runs are what gets sent.
     */
    private TransactionSearchFilter billRequest;

    public GetBillPresentmentSubscriptionsExecutor(Context context, String accountNumber, TransactionSearchFilter billRequest) {
        super(context);
        this.accountNumber = accountNumber;
        this.billRequest = billRequest;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getBillPresentmentSubscriptions")).getBillPresentmentSubscriptions(accountNumber, billRequest));
        } catch (Exception e) {
            // Failures never escape createClient; they become the result.
            return new ClientResult(e);
        }
    }
}
