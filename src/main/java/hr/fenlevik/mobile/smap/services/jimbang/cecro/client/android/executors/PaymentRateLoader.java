/*
 * Calls setPaymentRate on the service for one account key and one flag: createClient resolves
 * ServiceApi under "setPaymentRate" and wraps the reply, or any exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class PaymentRateLoader extends ClientLoader {

    private String accountKey;

    /**
     * This is a boxed Boolean, so null can be stored and is passed to setPaymentRate as it is.
     */
    private Boolean enabled;

    public PaymentRateLoader(Context context, String accountKey, Boolean enabled) {
        super(context);

        this.accountKey = accountKey;
        this.enabled = enabled;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setPaymentRate")).setPaymentRate(accountKey, enabled));
        } catch (Exception e) {

            return new ClientResult(e);
        }
    }
}
