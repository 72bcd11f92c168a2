package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.telleza.android.stub.ClientResult;

/**
 * Loader that sends the exchange payment under "setExchangePayment".
 */
public class ExchangePaymentTask extends ClientLoader {

    private final ValidatedPayment payment;

    public ExchangePaymentTask(Context context, ValidatedPayment payment) {
        super(context);
        this.payment = payment;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setExchangePayment")).submitExchangePayment(payment));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
