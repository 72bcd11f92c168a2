/*
 * Runs paymentIntentRegistration in a loader, handing the stored PaymentOrder2 to the service and
 * returning its answer or a caught Exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOrder2;

/**
 * Loader that sends one PaymentOrder2 to paymentIntentRegistration on the ServiceApi resolved under
 * "paymentIntentRegistration".
 */
public class PaymentIntentRegistrationExecutor extends ClientLoader {

    /**
     * Kept by reference and sent as it is when createClient runs, so edits made after construction
     * go out too.
     */
    private PaymentOrder2 request;

    public PaymentIntentRegistrationExecutor(Context context, PaymentOrder2 request) {
        super(context);
        this.request = request;
    }

    @Override
    public ClientResult createClient() {
        // Errors are returned, not thrown.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "paymentIntentRegistration");
            return new ClientResult(storage.paymentIntentRegistration(request));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
