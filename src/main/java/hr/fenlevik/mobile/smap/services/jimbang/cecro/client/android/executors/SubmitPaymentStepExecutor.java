/*
 * Submits one payment step when the loader runs, returning the service reply, or any Exception
 * thrown while resolving or calling, as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionRequest;

/**
 * Loader that passes the SessionRequest to submitPaymentStep on the ServiceApi resolved under
 * "submitPaymentStep". ParcelDataFragment uses it.
 */
public class SubmitPaymentStepExecutor extends ClientLoader {

    /**
     * Only the reference is held, so changes made to the SessionRequest before createClient runs
     * are the ones submitted.
     */
    private SessionRequest paymentStep;

    public SubmitPaymentStepExecutor(Context context, SessionRequest paymentStep) {
        super(context);
        this.paymentStep = paymentStep;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "submitPaymentStep")).submitPaymentStep(paymentStep));
        } catch (Exception e) {
            // Nothing is rethrown; a failure is a result value.
            return new ClientResult(e);
        }
    }
}
