/*
 * Lists refund transactions for an account between two dates as a loader, with the reply or the
 * failure wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that passes accountId, fromDate and toDate, in that order, to getRefundTransactionsList through
 * "getRefundTransactionsList". The dates are Strings, forwarded unchanged.
 */
public class RefundTransactionsTask extends ClientLoader {
    private String accountId;
    private String fromDate;
    private String toDate;

    /**
     * All three parameters are Strings, so dates passed in the wrong order would still compile;
     * nothing here parses or compares them before they reach the service.
     */
    public RefundTransactionsTask(Context context, String accountId, String fromDate, String toDate) {
        super(context);
        this.accountId = accountId;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public ClientResult createClient() {
        // Any exception from the lookup, the cast or the call ends up inside the returned
        // ClientResult.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "getRefundTransactionsList"))
                    .getRefundTransactionsList(accountId, fromDate, toDate));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // RefundTransactionsTask
