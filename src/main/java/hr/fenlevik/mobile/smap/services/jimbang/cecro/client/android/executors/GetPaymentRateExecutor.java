/*
 * Runs getPaymentRate in a loader, keeping one product code and returning the answer or the caught
 * Exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that passes productCode, unchecked and possibly null, to getPaymentRate on the ServiceApi
 * resolved under "getPaymentRate".
 */
public class GetPaymentRateExecutor extends ClientLoader {

    private String productCode;

    public GetPaymentRateExecutor(Context context, String productCode) {
        super(context);
        this.productCode = productCode;
    }

    @Override
    public ClientResult createClient() {
        // No Exception leaves createClient: errors from resolveStorage, the cast or getPaymentRate
        // all come back as the result.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "getPaymentRate");
            return new ClientResult(storage.getPaymentRate(productCode));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
