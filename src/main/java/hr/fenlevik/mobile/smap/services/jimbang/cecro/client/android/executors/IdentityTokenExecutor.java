/*
 * Requests an identity token through ServiceApi, with no inputs. The token or the raised exception
 * comes back inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class IdentityTokenExecutor extends ClientLoader {

    public IdentityTokenExecutor(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            // ServiceApi is resolved under "getIdentityToken" each time createClient runs. Any
            // Exception in that chain is returned wrapped instead of propagating.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"getIdentityToken")).getIdentityToken());
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
