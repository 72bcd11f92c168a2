/*
 * Changes a bill-presentment subscription for a biller as a loader: it sends the biller,
 * subscription, reference, status and amount, and wraps the reply or the exception in a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls modifyBillPresentmentSubscription under "modifyBillPresentmentSubscription". Its five values
 * go in constructor order.
 */
public class ModifyBillPresentmentTask extends ClientLoader {
    private String billerId;
    private String subscriptionId;
    private String reference;
    private String status;
    /**
     * Boxed Double, so the amount may be null; no default is put in its place before the call.
     */
    private Double amount;

    public ModifyBillPresentmentTask(Context context, String billerId, String subscriptionId, String reference, String status, Double amount) {
        super(context);
        this.billerId = billerId;
        this.subscriptionId = subscriptionId;
        this.reference = reference;
        this.status = status;
        this.amount = amount;
    }

    @Override
    public ClientResult createClient() {
        // Any failure is caught and returned in the ClientResult, including an exception raised
        // while the arguments are handed to the service.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "modifyBillPresentmentSubscription"))
                    .modifyBillPresentmentSubscription(billerId, subscriptionId, reference, status, amount));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // ModifyBillPresentmentTask
