/*
 * Submits a validated payment: createClient resolves the stored service under its own key, calls
 * setPaymentMac with the payment from the constructor and wraps the returned value, or any caught
 * Exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;

/**
 * Loader used by PaymentMacDialogFragment. It resolves the ServiceApi stored as "setPayment_mac"
 * and passes the ValidatedPayment to setPaymentMac.
 */
public class SetPaymentMacTask extends ClientLoader
{
    /**
     * Held by reference, so the service receives the payment's state at the time createClient
     * runs.
     */
    private ValidatedPayment payment;

    public SetPaymentMacTask(Context context, ValidatedPayment payment) {
        super(context);
        this.payment = payment;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "setPayment_mac"))
                        .setPaymentMac(payment));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
