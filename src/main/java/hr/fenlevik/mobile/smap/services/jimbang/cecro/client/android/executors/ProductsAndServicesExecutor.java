/*
 * Fetches the products and services list through ServiceApi, with no inputs. The result or the
 * failure is returned inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class ProductsAndServicesExecutor extends ClientLoader {

    public ProductsAndServicesExecutor(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            // Resolves ServiceApi under "getProductsAndServices" on each call. Any Exception from
            // the lookup, the cast or the request is wrapped rather than thrown.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"getProductsAndServices")).getProductsAndServices());
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
