/*
 * Submits a ValidatedPayment through ServiceApi.setExchange, resolved for "setExchange". The
 * ValidatedPaymentResponse reply, or any caught exception, is returned in a ClientResult;
 * ExchangeDialog creates this loader with the payment it holds.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;

public class SetExchangeLoader extends ClientLoader {

    /**
     * The caller's object is kept by reference, not copied.
     */
    private ValidatedPayment exchangeData;

    public SetExchangeLoader(Context context, ValidatedPayment exchangeData) {
        super(context);
        this.exchangeData = exchangeData;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "setExchange");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse response = client.setExchange(exchangeData);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
