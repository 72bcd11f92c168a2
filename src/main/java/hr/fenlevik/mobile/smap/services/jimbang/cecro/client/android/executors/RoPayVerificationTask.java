/*
 * Requests verification of one payment intent through the service as a loader, and returns the
 * reply or any exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that sends the payment intent id to roPayVerificationPaymentIntent through "roPayVerificationPaymentIntent".
 */
public class RoPayVerificationTask extends ClientLoader {
    private String paymentIntentId;

    /**
     * The payment intent id is kept exactly as given and forwarded each time createClient runs.
     */
    public RoPayVerificationTask(Context context, String paymentIntentId) {
        super(context);
        this.paymentIntentId = paymentIntentId;
    } // RoPayVerificationTask

    @Override
    public ClientResult createClient() {
        // Errors from resolving the storage, casting it or making the call are caught here and
        // returned, not rethrown.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "roPayVerificationPaymentIntent"))
                    .roPayVerificationPaymentIntent(paymentIntentId));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // RoPayVerificationTask
