/*
 * Sends an apply-for-product request for one product code. It resolves the ServiceApi client for
 * the "applyForProduct" operation and returns the StatusResponse4 reply, or the caught exception,
 * wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class ApplyForProductLoader extends ClientLoader {

    /**
     * Product code passed unchanged to applyForProduct; it is fixed when the loader is built.
     */
    private String productCode;

    public ApplyForProductLoader(Context context, String productCode) {
        super(context);
        this.productCode = productCode;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "applyForProduct");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4 response = client.applyForProduct(productCode);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
