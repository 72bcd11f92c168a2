/*
 * Fetches the products offered for applying, with no parameters: createClient resolves ServiceApi
 * under "getProductsForApplying" and wraps the returned value in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class ProductsForApplyingLoader extends ClientLoader {

    public ProductsForApplyingLoader(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getProductsForApplying")).getProductsForApplying());
        } catch (Exception e) {

            // Any exception is returned as the result instead of being thrown.
            return new ClientResult(e);
        }
    }
}
