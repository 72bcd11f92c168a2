/*
 * Fetches payment details for one payment id via ServiceApi.roPayPaymentDetails, resolved under
 * "roPayPaymentDetails". The PaymentMessage2 reply, or any caught exception, is returned inside a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class RoPayPaymentDetailsLoader extends ClientLoader {

    /**
     * The id is set once in the constructor and sent unchanged.
     */
    private String paymentId;

    public RoPayPaymentDetailsLoader(Context context, String paymentId) {
        super(context);
        this.paymentId = paymentId;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "roPayPaymentDetails");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage2 response = client.roPayPaymentDetails(paymentId);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
