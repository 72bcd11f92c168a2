/*
 * Cancels one payment intent through the service as a loader, with the outcome or failure wrapped
 * in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls cancelPaymentIntent with the payment intent id on the storage resolved under
 * "cancelPaymentIntent".
 */
public class CancelPaymentIntentTask extends ClientLoader {
    private String paymentIntentId;

    /**
     * The id is stored unchecked, so a null or empty id is passed on to cancelPaymentIntent as is.
     */
    public CancelPaymentIntentTask(Context context, String paymentIntentId) {
        super(context);
        this.paymentIntentId = paymentIntentId;
    } // CancelPaymentIntentTask

    @Override
    public ClientResult createClient() {
        // Lookup, cast and remote call all sit in one try, so a failure at any step becomes a
        // ClientResult holding that exception instead of escaping the loader.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "cancelPaymentIntent"))
                    .cancelPaymentIntent(paymentIntentId));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // CancelPaymentIntentTask
