/*
 * Fetches the blocked amounts for one account through ServiceApi. The outcome comes back as a
 * ClientResult that holds either the call's value or the exception it raised.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class BlockedAmountsExecutor extends ClientLoader {

    /**
     * Set once in the constructor and passed unchanged to getBlockedAmounts; a null id is not
     * checked here.
     */
    private String accountId;

    public BlockedAmountsExecutor(Context context, String accountId) {
        super(context);
        this.accountId = accountId;
    }

    @Override
    public ClientResult createClient() {
        try {
            // ServiceApi is resolved under the key "getBlockedAmounts" on every call. Any
            // Exception from resolving, casting or calling is wrapped in a ClientResult, so it is
            // never thrown out of createClient.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"getBlockedAmounts")).getBlockedAmounts(accountId));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
