/*
 * Looks up a ServiceApi under the name "setMoneyTransfer", calls setMoneyTransfer with the details
 * given at construction, and wraps either its return value or any Exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentDetails;

/**
 * Runs the ServiceApi call for the stored payment details inside the loader.
 */
public class MoneyTransferExecutor extends ClientLoader {
    private PaymentDetails paymentDetails;

    public MoneyTransferExecutor(Context context, PaymentDetails paymentDetails) {
        super(context);
        this.paymentDetails = paymentDetails;
    }

    @Override
    public hr.telleza.android.stub.ClientResult createClient() {
        ServiceApi client;
        try {
            // The cast sits inside the try, so a resolved object of another type also ends up as
            // an error ClientResult.
            client = (ServiceApi) resolveStorage(ServiceApi.class,
                    "setMoneyTransfer");
            return new ClientResult(client.setMoneyTransfer(paymentDetails));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
