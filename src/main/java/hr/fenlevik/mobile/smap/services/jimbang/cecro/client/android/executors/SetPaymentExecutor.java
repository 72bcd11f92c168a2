package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.telleza.android.stub.ClientLoader;

/**
 * A ClientLoader like the other executors here (ServiceClientLoader was its older name).
 * createClient resolves ServiceApi under the "setPayment" key.
 */
public class SetPaymentExecutor extends ClientLoader {

    private hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment payment;

    public SetPaymentExecutor(Context context, hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment payment) {
        super(context);
        this.payment = payment;
    }

    @Override
    public ClientResult createClient() {
        // The stored ValidatedPayment reference is forwarded as is. Any exception is returned wrapped in a
        // ClientResult.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"setPayment")).setPayment(payment));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
